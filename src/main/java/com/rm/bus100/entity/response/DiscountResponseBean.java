/*
 * Response carrying a list of Discount entries and a remarks string.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.Discount;
import java.util.List;

public class DiscountResponseBean extends BaseResponseBean {
	public List<Discount> data;
	public String discountremarks;
}
