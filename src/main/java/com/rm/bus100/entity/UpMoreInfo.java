/*
 * Mutable row filled through setters and read by TicketDetailAdapter, where a count of 0 hides the
 * count text.
 */
package com.rm.bus100.entity;

/**
 * One row of the price breakdown: a ticket type (or 保险, 服务费), its price and how many.
 */
public class UpMoreInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String type;
	private String price;
	/**
	 * Defaults to 0, so a row whose count is never set shows no count.
	 */
	private int count;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
