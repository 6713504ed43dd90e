/*
 * Sends proName together with one certificate type and number.
 */
package com.rm.bus100.entity.request;

public class SaveUserInfoRequestBean extends BaseRequestBean {
	public String proName;
	public String certNo;
	public String certType;
}
