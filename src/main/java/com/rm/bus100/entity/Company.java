/*
 * Holds a company name and derives a display form: getConpanyNameStr cuts names longer than 8
 * characters to 8 plus "..." and caches the result in companyNameStr.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

public class Company extends BaseBean {
  public String companyName;
  public String companyNameStr;
 
  
  public String getConpanyNameStr(){
	  if(StringUtils.isEmpty(companyName)){
		  this.companyNameStr = companyName;
	  }else if(companyName.length() <= 8){
		  this.companyNameStr = companyName;
	  }else{
		  
		  this.companyNameStr = companyName.substring(0,8)+"...";
	  }
	  return companyNameStr;
  }

}
