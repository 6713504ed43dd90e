/*
 * Its only field, stationId, stays null until setStationId is called; nothing here reads it back.
 */
package com.zalbetix.entity.request;

import com.zalbetix.entity.CommonRequestEntity;

/**
 * Asks which certificate types a station accepts ("" for all stations).
 */
public class CSupportEntity extends CommonRequestEntity {
	private static final long serialVersionUID = 1L;
	private String stationId;

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
}
