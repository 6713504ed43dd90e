/*
 * Shift search query. Every field is a string, so page numbers and flags go out as text, and
 * fields left null are not sent.
 */
package com.rm.bus100.entity.request;

public class BusShiftRequestBean extends BaseRequestBean {
	public String cityId;
	public String cityName;
	public String sendDate;
	public String pageNo;
	public String pageSize;
	public String portName;
	public String stationIds;
	public String sendTimes;
	public String companyNames;
	public String brandId;
	public String isExpressway;
	public String showRemainOnly;
}
