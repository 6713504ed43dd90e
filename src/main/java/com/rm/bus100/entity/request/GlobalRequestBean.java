/*
 * The only constructor requires the property name, so every instance names the set it asks for.
 */
package com.rm.bus100.entity.request;

/**
 * Asks for one named set of global properties, e.g. "loadShareProperties"; the answer carries the
 * set under a field of the same name.
 */
public class GlobalRequestBean extends BaseRequestBean {
	public String propertyName;

	public GlobalRequestBean(String propertyName) {
		this.propertyName = propertyName;
	}
}
