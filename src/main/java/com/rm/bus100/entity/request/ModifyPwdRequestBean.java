/*
 * Old and new password as plain strings; like every field, they travel inside the encrypted query.
 */
package com.rm.bus100.entity.request;

public class ModifyPwdRequestBean extends BaseRequestBean {
	public String oldPassword;
	public String newPassword;
}
