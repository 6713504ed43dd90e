/*
 * Names one order by id, plus the inherited member id.
 */
package com.rm.bus100.entity.request;

public class DeleteOrderRequestBean extends BaseRequestBean {
	public String orderId;
}
