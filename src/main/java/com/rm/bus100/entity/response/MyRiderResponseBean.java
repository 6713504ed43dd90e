/*
 * Response carrying a list of FriendInfo entries as friendList.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.FriendInfo;
import java.util.List;

public class MyRiderResponseBean extends BaseResponseBean {
	public List<FriendInfo> friendList;
}
