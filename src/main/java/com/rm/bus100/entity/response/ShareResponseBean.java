/*
 * Response whose single string must be parsed as JSON before use.
 */
package com.rm.bus100.entity.response;

public class ShareResponseBean extends BaseResponseBean {
	/** JSON object text with title, content, path and link (see ShareContent). */
	public String loadShareProperties;
}
