/*
 * Reads the flag with optString, so a missing key becomes "" rather than null and never throws.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Server switch "B10B" of loadProperties: {"isShowTodayTrip":"1"} turns on the today's-trip
 * overlay of the home screen.
 */
public class TravelAndHistory extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String isShowTodayTrip;

	public static TravelAndHistory fromJo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		TravelAndHistory travelAndHistory = new TravelAndHistory();
		travelAndHistory.isShowTodayTrip = jsonObject.optString("isShowTodayTrip");
		return travelAndHistory;
	}

	/**
	 * Only the exact string "1" turns the overlay on; "", "0" or any other value leaves it off.
	 */
	public boolean isShowTodayTrip() {
		return "1".equals(isShowTodayTrip);
	}
}
