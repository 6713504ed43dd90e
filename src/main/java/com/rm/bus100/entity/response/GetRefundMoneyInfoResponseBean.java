/*
 * Response with the refund charge fee as text and the discount fee as a double.
 */
package com.rm.bus100.entity.response;

public class GetRefundMoneyInfoResponseBean extends BaseResponseBean {
	public String refundChargeFee;
	public double refundDiscountFee;
}
