/*
 * Carries one bus departure's data for display. The JSON constructor copies twenty-five server
 * fields as strings, and the remaining fields, such as the port list, coordinates and station
 * contacts, are filled later through setters. Display helpers turn raw codes and numbers into
 * screen text, returning "" when a value is empty or zero so the view shows nothing. All numeric
 * values stay strings, so no parsing happens in this class.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 汽车班次信息类
 */
public class BusShiftInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String shiftId; // 班次id
	private String cityId; // 开始城市ID
	private String cityName; // 开始城市名称
	private String stationId; // 开始站id
	private String stationName; // 开始站名称
	private String isTakeForPassword;
	private String maxSellNum; // 最大可出售票数
	private String shiftNum; // 车次号
	private String sendDate; // 发车日期
	private String sendTime; // 发车时间
	private String busType; // 汽车类型
	private String isFlow; // 是否可以流水排队
	private String leftSeatNum; // 剩余座位数
	private String lineId; // 线路ID
	private String lineName; // 行程线路
	private String kilometer; // 里程
	private String approvePrice; // 参考票价
	private String price; // 票价
	private String portId; // 中间站ID
	private String portName; // 中间站名称
	private String companyName; // 客运公司名称
	private String portStationCode; // 中间站编码
	private String runTime; // 行程运行时间，单位：分钟
	private String isExpressway; // 是否高速
	/**
	 * The JSON constructor does not read this; only setPortList fills it.
	 */
	private List<PortInfo> portList; // 中间站列表
	private String providerId; // 所属商家
	/**
	 * Neither constructor reads the fields from here down, so they stay null, and isShowPorts
	 * stays false, until their setters run.
	 */
	private String stationLat;
	private String stationLon;
	private String expectArriveTime;
	private String stationTel;
	private String stationAddr;
	private boolean isShowPorts;

	/**
	 * Leaves every field null and isShowPorts false, for building the object through setters
	 * alone.
	 */
	public BusShiftInfo() {
		super();
	}

	/**
	 * result must not be null. optString turns each absent key into "", so every field assigned
	 * here is non-null afterwards, even when the server omits it.
	 */
	public BusShiftInfo(JSONObject result) {
		this.shiftId = result.optString("shiftId");
		this.cityId = result.optString("cityId");
		this.cityName = result.optString("cityName");
		this.stationId = result.optString("stationId");
		this.stationName = result.optString("stationName");
		this.isTakeForPassword = result.optString("isTakeForPassword");
		this.maxSellNum = result.optString("maxSellNum");
		this.shiftNum = result.optString("shiftNum");
		this.sendDate = result.optString("sendDate");
		this.sendTime = result.optString("sendTime");
		this.busType = result.optString("busType");
		this.isFlow = result.optString("isFlow");
		this.leftSeatNum = result.optString("leftSeatNum");
		this.lineId = result.optString("lineId");
		this.lineName = result.optString("lineName");
		this.kilometer = result.optString("kilometer");
		this.approvePrice = result.optString("approvePrice");
		this.price = result.optString("price");
		this.portId = result.optString("portId");
		this.portName = result.optString("portName");
		this.companyName = result.optString("companyName");
		this.portStationCode = result.optString("portStationCode");
		this.runTime = result.optString("runTime");
		this.isExpressway = result.optString("isExpressway");
		this.providerId = result.optString("providerId");
	}

	public String getApprovePrice() {
		return approvePrice;
	}

	public String getBusType() {
		return busType;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getExpectArriveTime() {
		return expectArriveTime;
	}

	public String getExpresswayStr() {
		// Only the exact string "1" yields the marker; any other value, including an empty one,
		// gives "".
		if (!StringUtils.isEmpty(isExpressway) && "1".equals(isExpressway)) {
			return "(高速)";
		}
		return "";
	}

	public String getIsExpressway() {
		return isExpressway;
	}

	public String getIsFlow() {
		return isFlow;
	}

	public String getIsTakeForPassword() {
		return isTakeForPassword;
	}

	public String getKilometer() {
		return kilometer;
	}

	public String getKilometerStr() {
		// For example, "35" becomes "35KM". "" and "0" both return "" so an unknown distance shows
		// nothing, while any other text, even "0.0", gets the suffix.
		if (StringUtils.isEmpty(kilometer) || "0".equals(kilometer)) {
			return "";
		}
		return kilometer + "KM";
	}

	/**
	 * Returned as the raw string, so callers must parse it themselves to compare seat counts.
	 */
	public String getLeftSeatNum() {
		return leftSeatNum;
	}

	public String getLineId() {
		return lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public String getMaxSellNum() {
		return maxSellNum;
	}

	public String getPortId() {
		return portId;
	}

	public List<PortInfo> getPortList() {
		return portList;
	}

	public String getPortName() {
		return portName;
	}

	public String getPortStationCode() {
		return portStationCode;
	}

	/**
	 * Raw text from the server, or "" when the key is absent in the JSON; no currency formatting
	 * is applied.
	 */
	public String getPrice() {
		return price;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getRunTime() {
		return runTime;
	}

	// 给出行时间加上"分"
	public String getRunTimeStr() {
		// For example, "90" becomes "90分": the minutes are shown as stored, with no conversion to
		// hours, and "0" or "" give "".
		if (StringUtils.isEmpty(runTime) || "0".equals(runTime)) {
			return "";
		}
		return runTime + "分";
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getShiftId() {
		return shiftId;
	}

	public String getShiftNum() {
		return shiftNum;
	}

	public String getStationAddr() {
		return stationAddr;
	}

	public String getStationId() {
		return stationId;
	}

	public String getStationLat() {
		return stationLat;
	}

	public String getStationLon() {
		return stationLon;
	}

	public String getStationName() {
		return stationName;
	}

	/**
	 * With isShow true, names longer than 12 characters are cut to their first 10 plus "...", so a
	 * 15-character name becomes 13 characters. Names of 12 or fewer characters, and empty ones,
	 * come back as given. With isShow false, the name is returned unchanged.
	 */
	public String getStationName(boolean isShow) {
		if (isShow) {
			if (StringUtils.isEmpty(stationName) || stationName.length() <= 12) {
				return stationName;
			} else {
				return stationName.substring(0, 10) + "...";
			}
		} else {
			if (StringUtils.isEmpty(stationName) || stationName.length() <= 9) {
				return stationName;
			} else {
               return stationName;
			}
		}
	}

	public String getStationTel() {
		return stationTel;
	}

	/**
	 * Same rule as getExpresswayStr: true only for the exact string "1", false for every other
	 * value.
	 */
	public boolean isFlow() {
		if (!StringUtils.isEmpty(isFlow) && "1".equals(isFlow)) {
			return true;
		}
		return false;
	}

	public boolean isShowPorts() {
		return isShowPorts;
	}

	public void setApprovePrice(String approvePrice) {
		this.approvePrice = approvePrice;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setExpectArriveTime(String expectArriveTime) {
		this.expectArriveTime = expectArriveTime;
	}

	public void setIsExpressway(String isExpressway) {
		this.isExpressway = isExpressway;
	}

	public void setIsFlow(String isFlow) {
		this.isFlow = isFlow;
	}

	public void setIsTakeForPassword(String isTakeForPassword) {
		this.isTakeForPassword = isTakeForPassword;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public void setLeftSeatNum(String leftSeatNum) {
		this.leftSeatNum = leftSeatNum;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setMaxSellNum(String maxSellNum) {
		this.maxSellNum = maxSellNum;
	}

	public void setPortId(String portId) {
		this.portId = portId;
	}

	public void setPortList(List<PortInfo> portList) {
		// Keeps the caller's list itself, so later changes to that list show up through
		// getPortList.
		this.portList = portList;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setPortStationCode(String portStationCode) {
		this.portStationCode = portStationCode;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public void setShiftNum(String shiftNum) {
		this.shiftNum = shiftNum;
	}

	/**
	 * The only way to change isShowPorts; neither constructor sets it to true.
	 */
	public void setShowPorts(boolean isShowPorts) {
		this.isShowPorts = isShowPorts;
	}

	public void setStationAddr(String stationAddr) {
		this.stationAddr = stationAddr;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public void setStationLon(String stationLon) {
		this.stationLon = stationLon;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setStationTel(String stationTel) {
		this.stationTel = stationTel;
	}

	@Override
	public String toString() {
		return "BusShiftInfo [shiftId=" + shiftId + ", stationId=" + stationId
				+ ", cityId=" + cityId + ", cityName=" + cityName
				+ ", stationName=" + stationName + ", isTakeForPassword="
				+ isTakeForPassword + ", maxSellNum=" + maxSellNum
				+ ", shiftNum=" + shiftNum + ", sendDate=" + sendDate
				+ ", sendTime=" + sendTime + ", busType=" + busType
				+ ", isFlow=" + isFlow + ", leftSeatNum=" + leftSeatNum
				+ ", lineId=" + lineId + ", lineName=" + lineName
				+ ", kilometer=" + kilometer + ", approvePrice=" + approvePrice
				+ ", price=" + price + ", portId=" + portId + ", portName="
				+ portName + ", companyName=" + companyName
				+ ", portStationCode=" + portStationCode + ", runTime="
				+ runTime + ", isExpressway=" + isExpressway + ", portList="
				+ portList + ", providerId=" + providerId + ", stationLat="
				+ stationLat + ", stationLon=" + stationLon + ", stationTel="
				+ stationTel + ", stationAddr=" + stationAddr
				+ ", isShowPorts=" + isShowPorts + "]";
	}

}
