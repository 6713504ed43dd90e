/*
 * Plain public fields; the flag and limit values stay strings, so readers compare isForceUpdate
 * with "1" themselves, and loadProperties must be parsed as JSON before any switch is read.
 */
package com.rm.bus100.entity.response;

/**
 * Start-up configuration: version and update data, booking days, share URL and the server switches.
 */
public class InitVerifyInfoResponseBean extends BaseResponseBean {
	public int bookDays;
	public String url;
	public String version;
	public String versionDesc;
	public String versionTime;
	/** "1" forces the update. */
	public String isForceUpdate;
	public String defaultDateLimit;
	public String appShareUrl;
	public int count;
	/** JSON object text: A20A, P20A, E20A, D20A, B10B, B10C are objects, B10A is an array. */
	public String loadProperties;
}
