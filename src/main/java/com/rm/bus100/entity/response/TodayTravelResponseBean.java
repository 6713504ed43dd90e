/*
 * Today's trips response: the date, a total count kept as text, and a list of time entries.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.TodayTravelTimeList;
import java.util.List;

public class TodayTravelResponseBean extends BaseResponseBean {
	/** yyyy-MM-dd */
	public String sendDate;
	public String total;
	public List<TodayTravelTimeList> data;
}
