/*
 * Response carrying one content string beside the base status and error.
 */
package com.rm.bus100.entity.response;

public class ProtocolReonpseBean extends BaseResponseBean {
	public String content;
}
