/*
 * Response whose isRegisted() is true only for the exact string "1"; null gives false.
 */
package com.rm.bus100.entity.response;

public class CheckMobileResponseBean extends BaseResponseBean {
	/** "1" when the mobile is already registered. */
	public String isRegisted;

	public boolean isRegisted() {
		return "1".equals(isRegisted);
	}
}
