/*
 * Response wrapper whose payload is the list of supported certificate types.
 */
package com.zalbetix.entity.response;

import com.zalbetix.entity.CommonResponseEntity;

import java.util.List;

public class CertificateSupportResponseEntity extends CommonResponseEntity {
	/**
	 * Null until setResponse is called.
	 */
	private List<CertSupportEntity> response;

	public List<CertSupportEntity> getResponse() {
		return response;
	}

	public void setResponse(List<CertSupportEntity> response) {
		this.response = response;
	}

}
