/*
 * Sends an order id together with its insured users as one JSON string.
 */
package com.rm.bus100.entity.request;

public class CacheTongChengRequestBean extends BaseRequestBean {
	public String tcOrderId;
	/** Gson JSON of the insured users. */
	public String tcUser;
}
