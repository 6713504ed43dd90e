/*
 * Registration response with mId, proName, userName, mobile and certNo, all strings.
 */
package com.rm.bus100.entity.response;

public class RegResponseBean extends BaseResponseBean {
	public String mId;
	public String proName;
	public String userName;
	public String mobile;
	public String certNo;
}
