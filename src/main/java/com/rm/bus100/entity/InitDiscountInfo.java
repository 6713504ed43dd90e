/*
 * Flag record whose isUse() is true only for the exact string "1".
 */
package com.rm.bus100.entity;

public class InitDiscountInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	/** "1" when the member has coupons to use. */
	public String isUse;

	public boolean isUse() {
		return "1".equals(isUse);
	}
}
