/*
 * Ticket info response: price, seats, fees and insurance settings arrive as strings, plus a
 * PriceInfo list. Readers must parse the numeric fields themselves, and isInsureFlag is plain
 * text.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.PriceInfo;
import java.util.List;

public class TicketInfoResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 1L;
	public String price;
	public String seats;
	public String chargeFee;
	public String insurFee;
	public String planCode;
	public String insureCompany;
	public String insureDefault;
	public String insureProtocol;
	/** "1" or "0": whether insurance can be chosen. */
	public String isInsureFlag;
	public String leftSeatNum;
	public String maxSellNum;
	public String protocol;
	public String remind;
	public List<PriceInfo> prices;
}
