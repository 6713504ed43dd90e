/*
 * Request with a mobile number and a terminal type, both sent as strings.
 */
package com.rm.bus100.entity.request;

public class IsSetPwdRequestBean extends BaseRequestBean {
	public String mobile;
	public String terminalType;
}
