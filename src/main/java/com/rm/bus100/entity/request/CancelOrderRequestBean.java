/*
 * Cancels an order by id; notes left null are not sent.
 */
package com.rm.bus100.entity.request;

public class CancelOrderRequestBean extends BaseRequestBean {
	public String orderId;
	public String notes;
}
