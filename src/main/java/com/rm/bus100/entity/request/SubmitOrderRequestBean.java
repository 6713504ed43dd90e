/*
 * Places an order on one shift. It carries the contact's name and mobile, the passengers as JSON,
 * the payment and insurance choices, a ticket password and the SMS flag.
 */
package com.rm.bus100.entity.request;

public class SubmitOrderRequestBean extends BaseRequestBean {
	public String cityId;
	public String shiftId;
	/** Gson JSON of the passengers (a list of ContactInfo). */
	public String passenger;
	public String name;
	public String mobile;
	public String payTypeName;
	public String terminalType;
	public String ticketPassword;
	/** "@smsOne", or "@smsAll:" followed by the mobiles to notify, comma separated. */
	public String smsFlag;
	public String insureCompany;
}
