/*
 * Adds no fields; it only marks a class as a request body.
 */
package com.zalbetix.entity;

/**
 * Base of the request bodies; their non-null fields are sent as the encrypted query string.
 */
public class CommonRequestEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
}
