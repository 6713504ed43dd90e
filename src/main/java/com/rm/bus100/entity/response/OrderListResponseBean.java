package com.rm.bus100.entity.response;

import java.util.List;

/**
 * One page of the member's orders, newest first.
 */
public class OrderListResponseBean extends BaseResponseBean {
	/** The page of orders asked for. */
	public List<OrderInfoResponseBean> data;
}
