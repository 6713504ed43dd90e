/*
 * Turns banner JSON into BannerInfo objects, one field per key, using optString and optInt so that
 * absent keys yield "" or 0 instead of failing. The array form parses each element in order
 * through the single-object form.
 */
package com.rm.bus100.entity;

import com.rm.bus100.app.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo extends BaseBean {

	public String aid;
	public String fid;
	public String aurl;
	public String endtime;
	public String starttime;
	public String activitytype;
	public String isdel;
	public String money;
	public String text;
	public String title;
	public String usecase;
	public String usetype;
	public String url;
	public int num;
	public String sharetitle;
	public String sharetext;
	public String shareurl;
	public String surl;
	
	public static BannerInfo parse(JSONObject jo) throws JSONException{
		if (jo == null) {
			return null;
		}

		BannerInfo bannerInfo = new BannerInfo();
		bannerInfo.aid = jo.optString("aid");
		bannerInfo.fid = jo.optString("fid");
		bannerInfo.endtime = jo
				.optString("endtime");
		bannerInfo.starttime = jo
				.optString("starttime");
		bannerInfo.activitytype = jo
				.optString("activitytype");
		bannerInfo.isdel = jo.optString("isdel");
		bannerInfo.money = jo.optString("money");
		bannerInfo.num = jo.optInt("num");
		bannerInfo.text = jo.optString("text");
		bannerInfo.title = jo.optString("title");
		// Absent url, aurl or shareurl keys get fixed fallbacks; the last two read AppPreferences,
		// so it must be initialized before parsing.
		bannerInfo.url = jo.optString("url",
				"http://203.0.113.10:81/images/20150602/20150602134010281.jpg");
		bannerInfo.usecase = jo.optString("usecase");
		bannerInfo.usetype = jo.optString("usetype");
		bannerInfo.aurl = jo.optString("aurl",AppPreferences.getInstance().getAppShareUrl());
		bannerInfo.shareurl = jo.optString("shareurl",AppPreferences.getInstance().getAppShareUrl());
		
		// sharetitle, sharetext and surl are never filled here and stay null.
		return bannerInfo;
	}
	
	public static List<BannerInfo> parse(JSONArray ja) throws JSONException{
		if (ja == null) {
			return null;
		}

		List<BannerInfo> list = new ArrayList<BannerInfo>();
		for(int i=0,j=ja.length();i<j;i++ ){
			// getJSONObject throws JSONException if an element is not an object, which ends the
			// whole parse.
			JSONObject jo = ja.getJSONObject(i);
			BannerInfo bannerInfo = parse(jo);
			list.add(bannerInfo);
		}
		return list;
	}
	public boolean isDiscountAcitvity(){
		// Only an fid of exactly "-1" counts; a missing fid parses to "" and so returns false.
		return "-1".equals(fid);
	}
}
