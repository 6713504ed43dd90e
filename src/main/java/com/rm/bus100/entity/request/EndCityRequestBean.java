/*
 * Request carrying one city id besides the inherited member id.
 */
package com.rm.bus100.entity.request;

public class EndCityRequestBean extends BaseRequestBean {
	public String cityId;
}
