/*
 * Read-only ticket type with its name, a price string, the insurance fee as an int, and an
 * optional nested Charge that holds the service fee string.
 */
package com.rm.bus100.entity;

/**
 * One ticket type of a shift (全票, 半票...) with its price and insurance fee, in fen.
 */
public class PriceInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String tckTypeName;
	private String price;
	private int insureFee;
	private Charge charge; // service charge; null when there is none

	public String getTckTypeName() {
		return tckTypeName;
	}

	public String getPrice() {
		return price;
	}

	public int getInsureFee() {
		return insureFee;
	}

	public Charge getCharge() {
		return charge;
	}

	/**
	 * Carries the service fee as its own object. Callers must check getCharge() for null before
	 * calling getChargeFee().
	 */
	public static class Charge extends BaseBean {
		private static final long serialVersionUID = 1L;
		private String chargeFee;

		public String getChargeFee() {
			return chargeFee;
		}
	}
}
