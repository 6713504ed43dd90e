/*
 * fromJo only tells absent from present: a null object gives null, and any object gives a new
 * empty instance.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Server switch "D20A" of loadProperties (coupons). Nothing of it is read yet.
 */
public class DisCountCtrl extends BaseBean {
	private static final long serialVersionUID = 1L;

	public static DisCountCtrl fromJo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return new DisCountCtrl();
	}
}
