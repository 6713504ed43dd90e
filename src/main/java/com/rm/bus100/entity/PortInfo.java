/*
 * Read-only holder of one stop's name; nothing in this class sets portName.
 */
package com.rm.bus100.entity;

/**
 * 中间站 (a stop on the way), element of BusShiftInfo.portList and OrderInfoResponseBean.portList.
 */
public class PortInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String portName;

	public String getPortName() {
		return portName;
	}
}
