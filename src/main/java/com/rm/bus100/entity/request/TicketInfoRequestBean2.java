/*
 * Request with start ID, station ID, send date and time, shift and port.
 */
package com.rm.bus100.entity.request;

public class TicketInfoRequestBean2 extends BaseRequestBean {
	public String startId;
	public String stationId;
	public String sendDate;
	public String sendTime;
	public String shiftNum;
	public String portName;
}
