/*
 * Reads a digit string such as "0110" and exposes one show flag per position.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.JsonUtils;

import org.json.JSONObject;

public class BottomButton  extends BaseBean {
/**
 *         "showBottomBtn":"0110"
 */
	public  String  showBottomBtn ;
	public  String [] btns ;
	
	public static BottomButton formJo(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}else{
			BottomButton bottomButton = JsonUtils.fromJson(jsonObject.toString(), BottomButton.class);
			// split("") gives no leading "" on this runtime: the " " keeps button 1 at btns[1].
			bottomButton.btns = (" " + bottomButton.showBottomBtn.trim()).split("");
			return bottomButton;
		}
	}
	
	public boolean isShowBtn1(){
		// Any character other than '0' shows the button. For example, "0110" gives btns ["
		// ","0","1","1","0"], so button 1 is hidden and button 2 is shown.
		return ! "0".equals(btns[1]);
	}
	
	public boolean isShowBtn2(){
		return !"0".equals(btns[2]);
	}
	
	public boolean isShowBtn3(){
		return !"0".equals(btns[3]);
	}
	
	public boolean isShowBtn4(){
		return !"0".equals(btns[4]);
	}
	
	public boolean isShowBtn5(){
		return !"0".equals(btns[5]);
	}
	
	
	
}
