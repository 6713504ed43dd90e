/*
 * Serializable holder for one alternative departure: its city, shift id, time and the full
 * BusShiftInfo of that shift, all set and read through plain accessors.
 */
package com.rm.bus100.entity;

/**
 * Another departure of the same line the user can change to.
 */
public class ChangeTimeInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String cityId;
	private String shiftId;
	private String mTime; // departure time, e.g. "08:30"
	/**
	 * Serialized with this object, so a non-null value must itself be Serializable or writing
	 * fails with NotSerializableException.
	 */
	private BusShiftInfo busShiftInfo;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getShiftId() {
		return shiftId;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public BusShiftInfo getBusShiftInfo() {
		return busShiftInfo;
	}

	public void setBusShiftInfo(BusShiftInfo busShiftInfo) {
		this.busShiftInfo = busShiftInfo;
	}
}
