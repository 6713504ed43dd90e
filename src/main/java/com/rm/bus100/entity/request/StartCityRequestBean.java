/*
 * Request carrying a brandId besides the inherited member id.
 */
package com.rm.bus100.entity.request;

public class StartCityRequestBean extends BaseRequestBean {
	public String brandId;
}
