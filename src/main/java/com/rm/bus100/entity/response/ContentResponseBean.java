/*
 * Response carrying one text field beside the base status and error.
 */
package com.rm.bus100.entity.response;

public class ContentResponseBean extends BaseResponseBean {
	/** The notice text. */
	public String content;
}
