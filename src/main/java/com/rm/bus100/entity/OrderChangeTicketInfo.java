/*
 * Read-only record of the replacement ticket's date, time, shift number and price. The
 * four-argument constructor sets these fields, and the empty constructor leaves every one null.
 */
package com.rm.bus100.entity;

/**
 * The ticket a passenger's ticket was changed to.
 */
public class OrderChangeTicketInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String sendDate;
	private String sendTime;
	private String shiftNumber;
	private String price;

	public OrderChangeTicketInfo() {
	}

	public OrderChangeTicketInfo(String sendDate, String sendTime, String shiftNumber, String price) {
		this.sendDate = sendDate;
		this.sendTime = sendTime;
		this.shiftNumber = shiftNumber;
		this.price = price;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getShiftNumber() {
		return shiftNumber;
	}

	public String getPrice() {
		return price;
	}
}
