/*
 * Request carrying station ID, send date and time, port name, shift number and line ID.
 */
package com.rm.bus100.entity.request;

public class TicketInfoAndInsuranceRequestBean extends BaseRequestBean {
	public String stationID;
	public String sendDate;
	public String sendTime;
	public String portName;
	public String shiftNum;
	public String lineID;
}
