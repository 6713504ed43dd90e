/*
 * Request carrying a mobile number and a type, both as strings.
 */
package com.rm.bus100.entity.request;

public class VerifyCodeRequestBean extends BaseRequestBean {
	public String mobile;
	public String type;
}
