/*
 * Declares no fields and sends only the inherited member id.
 */
package com.rm.bus100.entity.request;

public class RiderRequestBean extends BaseRequestBean {
}
