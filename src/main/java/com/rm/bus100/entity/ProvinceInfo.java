/*
 * Holds a province name, read through getProvinceName; nothing here sets it.
 */
package com.rm.bus100.entity;

public class ProvinceInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String provinceName;

	public String getProvinceName() {
		return provinceName;
	}
}
