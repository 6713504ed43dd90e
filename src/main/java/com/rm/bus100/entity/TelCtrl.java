/*
 * fromJo only tells absent from present: a null object gives null, and any object gives a new
 * empty instance.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Server switch "E20A" of loadProperties (phone service). Nothing of it is read yet.
 */
public class TelCtrl extends BaseBean {
	private static final long serialVersionUID = 1L;

	public static TelCtrl fromJo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return new TelCtrl();
	}
}
