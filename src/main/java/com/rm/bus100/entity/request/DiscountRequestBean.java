/*
 * Trip details for a coupon query, all as strings: route, station, time, shift and price. Fields
 * left null are not sent.
 */
package com.rm.bus100.entity.request;

public class DiscountRequestBean extends BaseRequestBean {
	public String type;
	public String phone;
	public String cityId;
	public String cityName;
	public String stationId;
	public String stationName;
	public String portName;
	public String sendTime;
	public String sendDate;
	public String shiftNum;
	public String price;
}
