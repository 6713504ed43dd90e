/*
 * Request carrying a city ID and a shift ID, both strings.
 */
package com.rm.bus100.entity.request;

public class TicketInfoRequestBean extends BaseRequestBean {
	public String cityId;
	public String shiftId;
}
