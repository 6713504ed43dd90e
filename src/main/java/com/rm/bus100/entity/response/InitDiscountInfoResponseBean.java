/*
 * Response carrying a list of InitDiscountInfo entries.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.InitDiscountInfo;
import java.util.List;

public class InitDiscountInfoResponseBean extends BaseResponseBean {
	public List<InitDiscountInfo> data;
}
