/*
 * Response carrying the shift list as BusShiftInfo entries.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.BusShiftInfo;
import java.util.List;

public class BusShiftListResponseBean extends BaseResponseBean {
	public List<BusShiftInfo> shiftList;
}
