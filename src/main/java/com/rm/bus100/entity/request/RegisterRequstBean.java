/*
 * Registration fields sent as strings; the password travels inside the encrypted query like every
 * other field.
 */
package com.rm.bus100.entity.request;

public class RegisterRequstBean extends BaseRequestBean {
	public String mobile;
	public String password;
	public String verifyCode;
	public String creditId;
	public String credittype;
	public String username;
	public String truename;
}
