/*
 * Request carrying only a station id besides the inherited member id.
 */
package com.rm.bus100.entity.request;

public class CertificateSupportRequestBean extends BaseRequestBean {
	public String stationId;
}
