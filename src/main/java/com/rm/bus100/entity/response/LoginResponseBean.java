/*
 * Extends the registration response, so mId, proName, userName, mobile and certNo come along.
 */
package com.rm.bus100.entity.response;

/**
 * The logged-in member: the registration answer plus the certificate type and the pay-password
 * flag ("1" when a pay password is set).
 */
public class LoginResponseBean extends RegResponseBean {
	public String certType;
	public String isSetPwd;
}
