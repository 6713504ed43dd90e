/*
 * Saved-rider fields, sent under the same mf* names that FriendInfo uses.
 */
package com.rm.bus100.entity.request;

public class AddRiderRequestBean extends BaseRequestBean {
	public String mfName;
	public String mfMobile;
	public String mfCertType;
	public String mfCertNo;
	public String mfId;
	public String mfType;
}
