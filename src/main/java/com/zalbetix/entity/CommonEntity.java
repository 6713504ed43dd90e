/*
 * Serializable with a fixed serialVersionUID, which every subclass also declares.
 */
package com.zalbetix.entity;

import java.io.Serializable;

/**
 * Base of the entities of this API family.
 */
public class CommonEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
