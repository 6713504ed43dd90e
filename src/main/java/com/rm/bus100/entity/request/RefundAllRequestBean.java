/*
 * Names an order and the comma-joined seats the request applies to.
 */
package com.rm.bus100.entity.request;

public class RefundAllRequestBean extends BaseRequestBean {
	public String orderId;
	/** Seat numbers joined by commas. */
	public String seatNos;
}
