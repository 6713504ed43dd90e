/*
 * seatNos picks the passengers and shiftId names the target shift; for example, seatNos "3,4"
 * covers two seats.
 */
package com.rm.bus100.entity.request;

/**
 * Changes the tickets of the chosen passengers of an order to another shift of its route.
 */
public class ChangeTicketRequestBean extends BaseRequestBean {
	public String orderId;
	/** Seat numbers joined by commas. */
	public String seatNos;
	public String shiftId;
}
