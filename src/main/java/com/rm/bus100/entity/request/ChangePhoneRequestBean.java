/*
 * Pairs a new mobile number with its verify code, plus the inherited member id.
 */
package com.rm.bus100.entity.request;

/**
 * New phone number of the logged-in member, with the SMS code sent to it.
 */
public class ChangePhoneRequestBean extends BaseRequestBean {
	public String mobile;
	public String verifyCode;
}
