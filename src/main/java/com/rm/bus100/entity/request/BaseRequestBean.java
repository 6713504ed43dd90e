/*
 * Supplies the member id field that every request bean inherits.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.app.AppPreferences;

/**
 * Base of every request bean. Its non-null public fields become the "&key=value" query string
 * that is sent encrypted, so the server sees the logged-in member in mId ("" or null when nobody
 * is logged in). Subclasses must not declare mId again (Gson rejects a repeated field name).
 */
public class BaseRequestBean {
	/**
	 * Read when the bean is constructed, so a bean built before a login or logout keeps the old
	 * member id.
	 */
	public String mId = AppPreferences.getInstance().getMId();
}
