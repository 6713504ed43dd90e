/*
 * Saved rider whose fields are private and read through getters. It converts to and from
 * ContactInfo through each class's constructor, carrying the id, name, mobile, certificate and
 * nation.
 */
package com.rm.bus100.entity;

/**
 * 常用乘车人 (a saved rider of the member).
 */
public class FriendInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String mfId;
	private String mfName;
	private String mfMobile;
	private String mfCertType;
	private String mfCertNo;
	public String mNation; // nation code, for certificate type "6"

	public FriendInfo() {
	}

	/**
	 * Copies only the rider fields and drops the passenger's ticket, seat and order data. A null
	 * contactInfo throws NullPointerException.
	 */
	public FriendInfo(ContactInfo contactInfo) {
		this.mfId = contactInfo.getId();
		this.mfName = contactInfo.getTckName();
		this.mfMobile = contactInfo.getTckMobile();
		this.mfCertType = contactInfo.getCertType();
		this.mfCertNo = contactInfo.getCertNO();
		this.mNation = contactInfo.nation;
	}

	public String getMfId() {
		return mfId;
	}

	public String getMfName() {
		return mfName;
	}

	public String getMfMobile() {
		return mfMobile;
	}

	public String getMfCertType() {
		return mfCertType;
	}

	public String getMfCertNo() {
		return mfCertNo;
	}
}
