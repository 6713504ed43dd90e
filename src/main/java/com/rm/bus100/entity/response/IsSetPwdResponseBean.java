/*
 * Response holding a single flag string beside the base status and error.
 */
package com.rm.bus100.entity.response;

public class IsSetPwdResponseBean extends BaseResponseBean {
	/** "1" when the pay password is not set yet. */
	public String flag;
}
