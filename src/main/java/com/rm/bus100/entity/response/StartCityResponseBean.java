/*
 * Response listing start cities; each City pairs an ID with a display name.
 */
package com.rm.bus100.entity.response;

import java.util.List;

public class StartCityResponseBean extends BaseResponseBean {
	public List<City> data;

	public static class City {
		public String cityId;
		public String cityName;
	}
}
