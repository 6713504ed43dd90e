/*
 * Static fields holding process-wide state. They are not persisted, so they return to their
 * defaults whenever the process restarts.
 */
package com.rm.bus100.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared by several screens while the process runs.
 */
public class ContactSeatRegistry {
	/** Last position fix (0 until the first one). */
	public static double latitude;
	/**
	 * Longitude of the same fix as latitude, also 0 until the first fix is set.
	 */
	public static double longitude;
	/** Screen width in pixels, set at start by ComponentInitializer. */
	public static int screenWidth;
	/**
	 * Ticket type chosen for each passenger of the order being filled: contact id to the index
	 * in the shift's price list. Written by the passenger picker, read by the order form.
	 */
	public static final Map<String, Integer> priceIndexMap = new HashMap<String, Integer>();
}
