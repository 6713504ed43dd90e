/*
 * Asks for one order's details by id, plus the inherited member id.
 */
package com.rm.bus100.entity.request;

public class OrderInfoRequestBean extends BaseRequestBean {
	public String orderId;
}
