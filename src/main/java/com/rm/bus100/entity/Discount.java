/*
 * Coupon record with public string fields, kept exactly as received, with no checks.
 */
package com.rm.bus100.entity;

/**
 * 优惠券 (coupon).
 */
public class Discount extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String did; // coupon id
	public String aid; // activity id; "2" and the rest show different icons
	public String money; // amount off, in yuan
	public String produceType;
}
