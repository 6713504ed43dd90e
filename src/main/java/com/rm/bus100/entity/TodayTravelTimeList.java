/*
 * Groups the tickets that share one sendTime; TravelTimeAdapter shows that sendTime as a single
 * cell.
 */
package com.rm.bus100.entity;

import java.util.List;

/**
 * Today's tickets leaving at one time, one page each.
 */
public class TodayTravelTimeList extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String sendTime;
	public List<ContactInfo> data;
}
