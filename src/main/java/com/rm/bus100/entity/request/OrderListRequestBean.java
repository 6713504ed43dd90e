/*
 * Paged order query filtered by state and by a date range, with every value sent as a string.
 */
package com.rm.bus100.entity.request;

public class OrderListRequestBean extends BaseRequestBean {
	public String pageNo;
	public String pageSize;
	public String orderState;
	public String orderDateStart;
	public String orderDateEnd;
}
