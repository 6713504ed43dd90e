/*
 * Returns an order ID plus an optional held Order; the nested Order is Serializable and read only
 * through getOrderId.
 */
package com.rm.bus100.entity.response;

import java.io.Serializable;

public class SubmitOrderResponseBean extends BaseResponseBean {
	public String orderId;
	/** On failure, an unpaid order the member already holds, if any. */
	public Order order;

	public static class Order implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderId;

		public String getOrderId() {
			return orderId;
		}
	}
}
