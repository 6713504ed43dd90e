/*
 * Same orderId and comma-joined seatNos fields as RefundAllRequestBean.
 */
package com.rm.bus100.entity.request;

public class GetRefundInfoRequestBean extends BaseRequestBean {
	public String orderId;
	/** Seat numbers joined by commas. */
	public String seatNos;
}
