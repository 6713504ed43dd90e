/*
 * Holds one ad record. fromJo returns null for a null object; otherwise it passes the object's
 * JSON text to JsonUtils.fromJson to fill the fields.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.JsonUtils;

import org.json.JSONObject;

public class AdNew extends BaseBean {
	// "path":"banner/adv3.jpg",
	// "endDate":"2015-05-30",
	// "showSecond":3,
	// "startDate":"2015-05-01",

	public String path;
	public String endDate;
	public String showSecond;
	public String startDate;
	public String link;

	public static AdNew fromJo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}

		return JsonUtils.fromJson(jsonObject.toString(), AdNew.class);
	}
}
