/*
 * Holds one order as private fields behind getters: IDs, states, prices, permission flags, station
 * and route details, passengers and stops. The flags isHasDiscount, isAllowChange and
 * isAllowRefund are stored as text and exposed as booleans that are true only for "1". The copy
 * constructor duplicates every field, including the base status, error and currentClass. After
 * construction, only the two states and the passenger list can be changed through setters.
 * MyTravelFragment reads the route and station getters to turn an order into a BusShiftInfo.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PortInfo;

import java.util.List;

/**
 * One order with its passengers (detailList); also handed between screens as an order entity.
 */
public class OrderInfoResponseBean extends BaseResponseBean {
	/**
	 * A fixed serialVersionUID keeps a serialized order readable by this class as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String subOrderId;
	private String orderState; // P1..P8 for rob-ticket orders
	private String orderStateNew; // "0" unpaid, "1" issuing, "2" issue failed, "4" issued
	private String payType;
	/**
	 * Amounts are kept as strings exactly as received; nothing in this class parses or sums them.
	 */
	private String totPrice;
	private String settleAmount;
	private String discountAmount;
	private String isHasDiscount; // "1" when a coupon was used
	private String isAllowChange; // "1" when the order may be changed
	private String isAllowRefund; // "1" when the order may be refunded
	private String protocol;
	private String tckPassword;
	private String sendCityId;
	private String sendCityName;
	private String stationId;
	private String sendStationName;
	private String endPortName;
	private String sendDate;
	private String sendTime;
	private String shiftNum;
	private String companyName;
	private String kilometer;
	private String runTime;
	private String isExpressway;
	private String expectArriveTime;
	/**
	 * Coordinates arrive as strings as well; nothing here converts them to numbers.
	 */
	private String stationLat;
	private String stationLon;
	private String stationTel;
	private String stationAddr;
	/**
	 * Passengers of the order; getDetailList hands out this list itself, so changes made through
	 * it show in every copy sharing it.
	 */
	private List<ContactInfo> detailList;
	/**
	 * Stops of the route; toShift in MyTravelFragment passes this same list on to the
	 * BusShiftInfo.
	 */
	private List<PortInfo> portList;

	public OrderInfoResponseBean() {
	}

	/**
	 * Copies every field; the lists are shared until setDetailList gives the copy its own.
	 */
	public OrderInfoResponseBean(OrderInfoResponseBean other) {
		// Base fields are copied as well, so a copy still matches the subscriber that currentClass
		// names.
		this.is_success = other.is_success;
		this.error = other.error;
		this.currentClass = other.currentClass;
		this.orderId = other.orderId;
		this.subOrderId = other.subOrderId;
		this.orderState = other.orderState;
		this.orderStateNew = other.orderStateNew;
		this.payType = other.payType;
		this.totPrice = other.totPrice;
		this.settleAmount = other.settleAmount;
		this.discountAmount = other.discountAmount;
		this.isHasDiscount = other.isHasDiscount;
		this.isAllowChange = other.isAllowChange;
		this.isAllowRefund = other.isAllowRefund;
		this.protocol = other.protocol;
		this.tckPassword = other.tckPassword;
		this.sendCityId = other.sendCityId;
		this.sendCityName = other.sendCityName;
		this.stationId = other.stationId;
		this.sendStationName = other.sendStationName;
		this.endPortName = other.endPortName;
		this.sendDate = other.sendDate;
		this.sendTime = other.sendTime;
		this.shiftNum = other.shiftNum;
		this.companyName = other.companyName;
		this.kilometer = other.kilometer;
		this.runTime = other.runTime;
		this.isExpressway = other.isExpressway;
		this.expectArriveTime = other.expectArriveTime;
		this.stationLat = other.stationLat;
		this.stationLon = other.stationLon;
		this.stationTel = other.stationTel;
		this.stationAddr = other.stationAddr;
		// Editing passengers through the copy without first giving it a new list would also change
		// the source order.
		this.detailList = other.detailList;
		this.portList = other.portList;
	}

	public String getCompanyName() {
		return companyName;
	}

	public List<ContactInfo> getDetailList() {
		return detailList;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public String getEndPortName() {
		return endPortName;
	}

	public String getExpectArriveTime() {
		return expectArriveTime;
	}

	public String getIsExpressway() {
		return isExpressway;
	}

	public String getKilometer() {
		return kilometer;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getOrderStateNew() {
		return orderStateNew;
	}

	public String getPayType() {
		return payType;
	}

	public List<PortInfo> getPortList() {
		return portList;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getRunTime() {
		return runTime;
	}

	public String getSendCityId() {
		return sendCityId;
	}

	public String getSendCityName() {
		return sendCityName;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendStationName() {
		return sendStationName;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getSettleAmount() {
		return settleAmount;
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

	public String getStationTel() {
		return stationTel;
	}

	public String getSubOrderId() {
		return subOrderId;
	}

	public String getTckPassword() {
		return tckPassword;
	}

	public String getTotPrice() {
		return totPrice;
	}

	/**
	 * Null, "0" or any other text gives false, and a null field never throws because the literal
	 * is the receiver.
	 */
	public boolean isAllowChange() {
		return "1".equals(isAllowChange);
	}

	public boolean isAllowRefund() {
		return "1".equals(isAllowRefund);
	}

	public boolean isHasDiscount() {
		return "1".equals(isHasDiscount);
	}

	/**
	 * Apart from the copy constructor, these three setters are the only code here that writes a
	 * field after construction.
	 */
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public void setOrderStateNew(String orderStateNew) {
		this.orderStateNew = orderStateNew;
	}

	public void setDetailList(List<ContactInfo> detailList) {
		this.detailList = detailList;
	}
}
