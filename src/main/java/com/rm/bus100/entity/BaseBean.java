/*
 * Root of the entity classes. The fixed serialVersionUID stops Java serialization from deriving
 * one from the class's members.
 */
package com.rm.bus100.entity;

import java.io.Serializable;

/**
 * Base of the entities; Serializable so they can travel in Intent extras and Bundles.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
