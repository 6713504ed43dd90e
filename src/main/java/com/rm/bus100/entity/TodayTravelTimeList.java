package com.rm.bus100.entity;

import com.rm.bus100.entity.response.OrderInfoResponseBean;

import java.util.List;

/**
 * Today's orders leaving at one time.
 */
public class TodayTravelTimeList extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String sendTime;
	public List<OrderInfoResponseBean> data;
}
