/*
 * Request body for adding a passenger. It holds the passenger's details as strings filled in one
 * by one through setters, plus an identifier read from the app's stored preferences when the
 * object is created.
 */
package com.zalbetix.entity.request;

import com.rm.bus100.app.AppPreferences;
import com.zalbetix.entity.CommonRequestEntity;

public class PassengerAddEntity extends CommonRequestEntity {
	private String mfId, mfName, mfType, mfMobile, mfCertType, mfCertNo;
	/**
	 * Read once at construction from the AppPreferences singleton, so an existing object keeps
	 * that value unless setmId is called.
	 */
	private String mId = AppPreferences.getInstance().getMId();
	/**
	 * Public with no getter or setter, unlike the other fields, so callers assign it directly.
	 */
	public String mNation;

	public String getMfCertNo() {
		return mfCertNo;
	}

	public String getMfCertType() {
		return mfCertType;
	}

	public String getMfId() {
		return mfId;
	}

	public String getMfMobile() {
		return mfMobile;
	}

	public String getMfName() {
		return mfName;
	}

	public String getMfType() {
		return mfType;
	}

	public String getmId() {
		return mId;
	}

	public void setMfCertNo(String mfCertNo) {
		this.mfCertNo = mfCertNo;
	}

	public void setMfCertType(String mfCertType) {
		this.mfCertType = mfCertType;
	}

	public void setMfId(String mfId) {
		this.mfId = mfId;
	}

	public void setMfMobile(String mfMobile) {
		this.mfMobile = mfMobile;
	}

	public void setMfName(String mfName) {
		this.mfName = mfName;
	}

	public void setMfType(String mfType) {
		this.mfType = mfType;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

}
