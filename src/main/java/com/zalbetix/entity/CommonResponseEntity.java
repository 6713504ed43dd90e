/*
 * Both fields are private with getters only, so they are filled by deserialization; a missing
 * is_success reads as 0 and a missing error as null.
 */
package com.zalbetix.entity;

/**
 * Base of the answers: is_success is 1 on success, error holds the reason otherwise. Subclasses
 * carry their data under "response".
 */
public class CommonResponseEntity extends CommonEntity {
	private static final long serialVersionUID = 1L;
	private int is_success;
	private String error;

	public int getIs_success() {
		return is_success;
	}

	public String getError() {
		return error;
	}
}
