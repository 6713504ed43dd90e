/*
 * Response listing destinations as PortInfo; IndexFragment shows their port names for picking.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.PortInfo;
import java.util.List;

public class EndCityNewResponseBean extends BaseResponseBean {
	public List<PortInfo> data;
}
