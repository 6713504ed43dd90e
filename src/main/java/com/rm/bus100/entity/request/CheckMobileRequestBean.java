/*
 * Request carrying one mobile number besides the inherited member id.
 */
package com.rm.bus100.entity.request;

public class CheckMobileRequestBean extends BaseRequestBean {
	public String mobile;
}
