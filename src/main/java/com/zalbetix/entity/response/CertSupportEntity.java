/*
 * Holds one certificate type as a code and its display name. It serves as an element of the
 * certificate support response list.
 */
package com.zalbetix.entity.response;

import com.zalbetix.entity.CommonEntity;

public class CertSupportEntity extends CommonEntity {
	private String idcardType;
	private String idcardTypeName;

	public CertSupportEntity(String idcardType, String idcardTypeName) {
		this.idcardType = idcardType;
		this.idcardTypeName = idcardTypeName;
	}

	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public CertSupportEntity() {
	}

	public String getIdcardType() {
		return idcardType;
	}

	public String getIdcardTypeName() {
		return idcardTypeName;
	}

	public void setIdcardType(String idcardType) {
		this.idcardType = idcardType;
	}

	public void setIdcardTypeName(String idcardTypeName) {
		this.idcardTypeName = idcardTypeName;
	}

}
