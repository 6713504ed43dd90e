/*
 * Response wrapper whose payload is a list of NationSupportEntity code and name pairs.
 */
package com.zalbetix.entity.response;

import com.zalbetix.entity.CommonResponseEntity;

import java.util.List;

public class NationSupportResponseEntity extends CommonResponseEntity {
	/**
	 * Null until setResponse is called.
	 */
	private List<NationSupportEntity> response;

	public List<NationSupportEntity> getResponse() {
		return response;
	}

	public void setResponse(List<NationSupportEntity> response) {
		this.response = response;
	}

}
