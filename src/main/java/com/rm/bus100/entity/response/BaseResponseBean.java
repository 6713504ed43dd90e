/*
 * Shared base of every response bean; isSucess is true only when is_success equals 1, and
 * currentClass, being transient, is left out of serialization.
 */
package com.rm.bus100.entity.response;

import java.io.Serializable;

/**
 * Common part of every answer: is_success (1 ok, 0 failed) and the error text. currentClass is
 * not part of the answer; HttpRequestManager sets it to the class of the listener that sent the
 * request, so each subscriber can pick out its own replies.
 */
public class BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int is_success;
	public String error;
	public transient Class<?> currentClass;

	public boolean isSucess() {
		return is_success == 1;
	}
}
