/*
 * Wraps the app's single SharedPreferences file, "config", behind typed getters and setters. Each
 * accessor is tied to one key and has a default that is returned when that key was never written.
 * One shared instance comes from getInstance, and initialize must run on it before any getter or
 * setter, because the preferences handle and the context used by getUversion stay null until then.
 * Every setter opens its own editor and commits one key synchronously, so related values are
 * written as separate commits and never as one unit. Passwords pass through hashPassword, so only
 * a salted hash is stored.
 */
package com.rm.bus100.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.rm.bus100.utils.AppUtil;
import com.rm.bus100.utils.StringUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class AppPreferences {
	/**
	 * These are public so other classes can reuse the same strings. Of this group, only
	 * KEY_SOURCE, KEY_LOCATION_FAIL, KEY_USE_DISCOUNT, KEY_IS_SET_PWD and, through an equal
	 * literal, KEY_DISCOUNTS serve as storage keys inside this class.
	 */
	public static final String KEY_USE_DISCOUNT = "useDisCount";
	public static final String KEY_SOURCE="source";
	public static final String KEY_DISCOUNTS = "discounts";
	public static final String KEY_IS_SET_PWD ="issetpwd";
	public static final String KEY_LOCATION_FAIL ="islocationFail";
	public static final String VALUE_FROM_BUS_SHIFT="value_fromBusShift";
	public static final String VALUE_FROM_INQUIRY = "value_frominquiry";
	public static final String KEY_FROM_BUS_SHIFT= "key_fromBusShift";
	public static final String KEY_HISTORY_DATA="key_historydata";
	public static final String KEY_HOT_DATA = "key_hotdata";
	public static final String KEY_CURRENT_CITY="key_currentCity";
	public static final String KEY_ORDER_ID = "key_orderId";
	public static final String ROB_ORDER_STATUS_KEY ="KEY_ROB_ORDER_STATUS";
	public static final String KEY_HISTORY="key_History";
	public static final String KEY_NEXT_PAGE ="key_nextpage";
	public static final String VALUE_USER_DETAIL="value_userDetial";
	public static final String KEY_BUS_SHIFT_INFO="KEY_busshiftINfo";
	public static final String KEY_TICKET_INFO="KEY_TICKET_INFO";
	
	public static final String KEY_FROM = "key_from";
	public static final String VALUE_FROM_ORDER_LIST = "VALUE_FROM_ORDERLIST";
	public static final String VALUE_FROM_TRAVEL_KEY  = "VALUE_FROM_TRAVEL";
	public static final String VALUE_FROM_ROB = "VALUE_FROM_ROB";
	public static final String VALUE_FROM_MAIN = "VALUE_FROM_Main";
	public static final String KEY_END_PORT = "KEY_ENDPORT";
	/**
	 * Name of the preferences file that initialize opens; every key in this class lives in this
	 * one file.
	 */
	private static String PREF_FILE_NAME = "config";
	public static final String NEWS_READ_ITEM_ID= "NEWSREADITEMID";
	public static final String INDEX_READ_ITEM_ID= "INDEX_REDITEMID";

	private static final String USER_ACCOUNT_KEY = "user_account";
	private static final String USER_PHONE_KEY = "user_phone";
	private static final String USER_PWD_KEY = "user_pwd";
	private static final String VERIFY_CODE_KEY = "verify_code";
	private static final String M_ID_KEY = "mId";
	private static final String USER_NAME_KEY = "user_name";
	private static final String PRO_NAME_KEY = "pro_name";
	private static final String CERT_NO_KEY = "cert_no";
	private static final String CERT_TYPE_KEY = "cert_type";
	private static final String IS_FIRST_RUN_KEY = "is_frist";
	private static final String NOTICE_LAST_TIME_KEY = "notice_last_time";
	private static final String SHOW_REMAIN_ONLY_KEY = "showRemainOnly";
	private static final String EXPRESSWAY_KEY = "Expressway";
	private static final String VERSION_URL_KEY = "version_url";
	private static final String UVERSION_KEY = "uversion";
	private static final String VERSION_DESC_KEY = "version_desc";
	private static final String VERSION_TIME_KEY = "version_time";
	private static final String NOTICE_COUNT_KEY = "notice_count";
	private static final String BOOK_DAYS_KEY = "bookdays";
	private static final String DEFAULT_DATE_LIMIT_KEY = "default_date_limit";
	private static final String APP_SHARE_URL_KEY = "app_share_url";
	private static final String LAST_VERSION_KEY = "last_version";
	/**
	 * Created lazily by getInstance; it holds no usable state until initialize has been called on
	 * it.
	 */
	private static AppPreferences instance;

	/**
	 * Nineteen hour labels from 5:00 through 23:00 in one-hour steps, kept as display text, not as
	 * parsed times.
	 */
	public static final String[] TIME_SLOTS = { "5:00", "6:00", "7:00",
			"8:00", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00",
			"15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00",
			"22:00", "23:00" };

	/**
	 * Both stay null until initialize runs, so any accessor called earlier throws a
	 * NullPointerException.
	 */
	private Context context = null;
	private SharedPreferences preferences = null;
	
	public String getProName(){
		return preferences.getString(PRO_NAME_KEY, "");
	}
	public void setProvinceId(String value){
		// This key is a literal, as are several keys below, so a getter and its setter must spell
		// it identically or the getter only ever sees its default.
		preferences.edit().putString("ProvinceId", value).commit();
	}
	public String getProvinceId(){
		return preferences.getString("ProvinceId", "");
	}
	public void setShiftLayer(boolean value){
		preferences.edit().putBoolean("isShiftLayer", value).commit();
	}
	public boolean isShowRemainOnly(){
		// Defaults to true, so the setting is on for a user who never chose one.
		return preferences.getBoolean(SHOW_REMAIN_ONLY_KEY, true);
	}
	public void setShowRemainOnly(boolean value){
		preferences.edit().putBoolean(SHOW_REMAIN_ONLY_KEY, value).commit();
	}
	public boolean isShowShareTip(){
		return preferences.getBoolean("IsShowShareTip", true);
	}
	/**
	 * Unlike most setters here, this returns commit's result, which is true only once the value
	 * has been written to storage.
	 */
	public boolean setShowShareTip(boolean value){
		return preferences.edit().putBoolean("IsShowShareTip", value).commit();
	}
	public String getSource(){
		return preferences.getString(KEY_SOURCE, "");
	}
	public void setSource(String value){
		preferences.edit().putString(KEY_SOURCE, value).commit();
	}
	public String getUversion() {
		// When StringUtils.isEmpty reports the stored value empty, this falls back to
		// AppUtil.getVersionName(context). The fallback is returned but not saved, and it needs
		// the context kept by initialize.
		String uversion = preferences.getString(UVERSION_KEY, "");
		if(StringUtils.isEmpty(uversion)){
			uversion = AppUtil.getVersionName(context);
		}
		return uversion;
	}

	public void setUversion(String uversion) {
		preferences.edit().putString(UVERSION_KEY, uversion).commit();
	}

	public String getVersionDesc() {
		return preferences.getString(VERSION_DESC_KEY, "");
	}

	public void setVersionDesc(String versionDesc) {
		preferences.edit().putString(VERSION_DESC_KEY, versionDesc).commit();
	}

	public String getVersionTime() {
		return preferences.getString(VERSION_TIME_KEY, "");
	}

	public void setVersionTime(String versionTime) {
		preferences.edit().putString(VERSION_TIME_KEY, versionTime).commit();
	}

	public String getVersionUrl() {
		return preferences.getString(VERSION_URL_KEY, "");
	}

	public void setVersionUrl(String versionUrl) {
		preferences.edit().putString(VERSION_URL_KEY, versionUrl).commit();
	}

	public String getUserAccount() {
		return preferences.getString(USER_ACCOUNT_KEY, "");
	}

	public void setUserAccount(String account) {
		preferences.edit().putString(USER_ACCOUNT_KEY, account).commit();
	}

	public String getUserName() {
		return preferences.getString(USER_NAME_KEY, "");
	}

	public void setUserName(String userName) {
		preferences.edit().putString(USER_NAME_KEY, userName).commit();
	}
	public String getUserPhone() {
		return preferences.getString(USER_PHONE_KEY, "");
	}

	public void setUserPhone(String phone) {
		preferences.edit().putString(USER_PHONE_KEY, phone).commit();
	}

	/** The salted hash that setUserPwd keeps ("salt:hash", Base64), or "". */
	public String getUserPwd() {
		return preferences.getString(USER_PWD_KEY, "");
	}

	/** Keeps a salted PBKDF2 hash of the password, never the password itself; "" clears it. */
	public void setUserPwd(String pwd) {
		// When StringUtils.isEmpty accepts pwd, the key is set to "" instead of a hash, so
		// getUserPwd returns "" both after clearing and when no password was ever set.
		preferences.edit().putString(USER_PWD_KEY, StringUtils.isEmpty(pwd) ? "" : hashPassword(pwd)).commit();
	}

	/**
	 * Builds "salt:hash" from a fresh 16-byte SecureRandom salt and 10000 PBKDF2-HmacSHA1 rounds
	 * producing 256 bits; Base64 of 16 bytes is 24 chars and of 32 bytes is 44, so the result is
	 * 69 chars. Because the salt is new on every call, hashing the same password twice gives
	 * different strings, so a check must split at ':', decode the salt and rerun the same
	 * parameters. ':' never appears in Base64 output, so that split is unambiguous.
	 */
	private static String hashPassword(String pwd) {
		try {
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Wraps the checked exception, raised if the algorithm or the key spec is rejected, so
			// setUserPwd callers get an unchecked error and nothing is stored.
			throw new IllegalStateException(e);
		}
	}

	public String getVerifyCode() {
		return preferences.getString(VERIFY_CODE_KEY, "");
	}

	public void setVerifyCode(String verifyCode) {
		preferences.edit().putString(VERIFY_CODE_KEY, verifyCode).commit();
	}

	public void initialize(Context context) {
		this.context = context;
		// MODE_PRIVATE limits the file to this app. The context is kept for getUversion's
		// fallback.
		preferences = context.getSharedPreferences(PREF_FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public boolean isClickMyPoint() {
		return preferences.getBoolean("sClickMyPoint", false);
	}

	public boolean isClickUseCenterDiscountItem() {
		return preferences.getBoolean("ClickUseCenterDiscountItem", false);
	}

	public boolean isFirstRun() {
		// Reads the literal key "isFristRun", the same key that disableFirstRun writes; it returns
		// true until disableFirstRun has committed false.
		return preferences.getBoolean("isFristRun", true);
	}

	public boolean isGetDiscountOnSplash() {
		return preferences.getBoolean("GetDiscountOnSplash", false);
	}

	public boolean isShiftLayer() {
		return preferences.getBoolean("isShiftLayer", false);
	}

	public void setAppDownloadUrl(String url) {
		preferences.edit().putString("AppDownloadURL", url).commit();
	}

	public void setAppShareUrl(String url) {
		preferences.edit().putString(APP_SHARE_URL_KEY, url).commit();
	}

	public void setBookDays(int days) {
		preferences.edit().putInt(BOOK_DAYS_KEY, days).commit();
	}

	public void setCertNo(String certNo) {
		preferences.edit().putString(CERT_NO_KEY, certNo).commit();
	}

	public void setCertType(String certType) {
		preferences.edit().putString(CERT_TYPE_KEY, certType).commit();
	}

	public String getAppDownloadUrl() {
		return preferences.getString("AppDownloadURL", "");
	}

	public void setClickMyPoint(boolean b) {
		preferences.edit().putBoolean("sClickMyPoint", b).commit();
	}

	public String getAppShareUrl() {
		// When no share address was stored, this returns a fixed default address; BannerInfo.parse
		// uses the result as the fallback for its aurl and shareurl fields.
		return preferences.getString(APP_SHARE_URL_KEY,
				"http://www.coach-booking.example/html/");
	}

	public void setClickUseCenterDiscountItem(boolean b) {
		preferences.edit().putBoolean("ClickUseCenterDiscountItem", b)
				.commit();
	}

	public int getBookDays() {
		// Defaults to 40 when setBookDays was never called.
		return preferences.getInt(BOOK_DAYS_KEY, 40);
	}

	public void setDefaultDateLimit(String dateLimit) {
		preferences.edit().putString(DEFAULT_DATE_LIMIT_KEY, dateLimit)
				.commit();
	}

	public String getCertNo() {
		return preferences.getString(CERT_NO_KEY, "");
	}

	public void setDiscounts(String discounts) {
		preferences.edit().putString("discounts", discounts).commit();
	}

	public String getCertType() {
		// Defaults to "1", not "" as the other string getters here do.
		return preferences.getString(CERT_TYPE_KEY, "1");
	}

	public void setExpressway(boolean flag) {
		preferences.edit().putBoolean(EXPRESSWAY_KEY, flag).commit();
	}

	public String getDefaultDateLimit() {
		// Defaults to "16:00", in the same hour:minute text form as the TIME_SLOTS entries.
		return preferences.getString(DEFAULT_DATE_LIMIT_KEY, "16:00");
	}

	public void disableFirstRun() {
		preferences.edit().putBoolean("isFristRun", false).commit();
	}

	public String getDiscounts() {
		// Uses the literal key "discounts", shared with setDiscounts and equal to KEY_DISCOUNTS.
		return preferences.getString("discounts", "");
	}

	public void enableDiscountOnSplash() {
		preferences.edit().putBoolean("GetDiscountOnSplash", true).commit();
	}

	public boolean isExpressway() {
		return preferences.getBoolean(EXPRESSWAY_KEY, true);
	}

	public void setLocationFail(String locationFail) {
		preferences.edit().putString(KEY_LOCATION_FAIL, locationFail).commit();
	}

	public String getLocationFail() {
		return preferences.getString(KEY_LOCATION_FAIL, "");
	}
	public void markIndexRead(String itemId){
		// Builds one key per item by appending itemId to the prefix: for example, item "42"
		// becomes key "INDEX_REDITEMID42" with value "yes". This class removes none of these
		// entries, so one accumulates for every item marked.
		preferences.edit().putString(INDEX_READ_ITEM_ID+itemId, "yes").commit();
	}
	public String isIndexRead(String itemId){
		// Returns "yes" for a marked item and "" otherwise, so callers compare strings instead of
		// testing a boolean.
		return preferences.getString(INDEX_READ_ITEM_ID+itemId, "");
	}
	public void setUseDiscount(boolean useDiscount) {
		preferences.edit().putBoolean(KEY_USE_DISCOUNT, useDiscount).commit();
	}

	public boolean isUseDiscount() {
		return preferences.getBoolean(KEY_USE_DISCOUNT, true);
	}

	public boolean setForce(boolean b) {
		// Returns commit's result, like setShowShareTip.
		return preferences.edit().putBoolean("isforce", b).commit();
	}

	public boolean isForce() {
		return preferences.getBoolean("isforce", false);
	}

	public void setIssetPwd(String issetPwd) {
		preferences.edit().putString(KEY_IS_SET_PWD, issetPwd).commit();
	}

	public String getIssetPwd() {
		return preferences.getString(KEY_IS_SET_PWD, "");
	}

	public void setLastCity(String lastCity) {
		preferences.edit().putString("LastCity", lastCity).commit();
	}

	public String getLastCity() {
		return preferences.getString("LastCity", "");
	}

	public void setLastQueryCity(String lastCity) {
		preferences.edit().putString("lastqueryCity", lastCity).commit();
	}

	public String getLastQueryCity() {
		return preferences.getString("lastqueryCity", "");
	}

	public void setLastRobTime(String lastRobTime) {
		preferences.edit().putString("LastRobTime", lastRobTime).commit();
	}

	public String getLastRobTime() {
		return preferences.getString("LastRobTime", "");
	}

	public void setLastVersion(String lastVersion) {
		preferences.edit().putString(LAST_VERSION_KEY, lastVersion).commit();
	}

	public String getLastVersion() {
		return preferences.getString(LAST_VERSION_KEY, "");
	}

	public void setLocationCity(String locationCity) {
		preferences.edit().putString("LocationCity", locationCity).commit();
	}

	public String getLocationCity() {
		return preferences.getString("LocationCity", "");
	}

	public void setLocationProvince(String locationProvince) {
		preferences.edit().putString("LocationProvince", locationProvince)
				.commit();
	}

	public String getLocationProvince() {
		return preferences.getString("LocationProvince", "");
	}

	public void setLoginTime(String loginTime) {
		preferences.edit().putString("login_time", loginTime).commit();
	}

	public String getLoginTime() {
		return preferences.getString("login_time", "");
	}

	public void setMId(String mId) {
		preferences.edit().putString(M_ID_KEY, mId).commit();
	}

	public String getMId() {
		return preferences.getString(M_ID_KEY, "");
	}

	public void setNewCount(int newcount) {
		preferences.edit().putInt("Newcount", newcount).commit();
	}

	public int getNewCount() {
		return preferences.getInt("Newcount", 0);
	}

	public void markNewsRead(String newsId){
		// Same scheme as markIndexRead but with the NEWSREADITEMID prefix, so a news id and an
		// index id with the same value get separate keys.
		preferences.edit().putString(NEWS_READ_ITEM_ID+newsId, "yes").commit();
	}
	public String isNewsRead(String newsId){
		return preferences.getString(NEWS_READ_ITEM_ID+newsId, "");
	}
	
	public void setNoticeCount(int noticeCount) {
		preferences.edit().putInt(NOTICE_COUNT_KEY, noticeCount).commit();
	}

	public int getNoticeCount() {
		return preferences.getInt(NOTICE_COUNT_KEY, 0);
	}

	public void setNoticeLastTime(String noticeTime) {
		preferences.edit().putString(NOTICE_LAST_TIME_KEY, noticeTime).commit();
	}

	public String getNoticeLastTime() {
		// Before any value is stored, this returns a fixed timestamp string in "yyyy-MM-dd
		// HH:mm:ss" layout instead of "".
		return preferences
				.getString(NOTICE_LAST_TIME_KEY, "2015-04-01 00:00:00");
	}

	public void setPhotoUrl(String url) {
		preferences.edit().putString("PhotoUrl", url).commit();
	}

	public String getPhotoUrl() {
		return preferences.getString("PhotoUrl", "");
	}

	public void setProName(String proName) {
		preferences.edit().putString(PRO_NAME_KEY, proName).commit();
	}

	public void setAdCode(String adCode) {
		preferences.edit().putString("AdCode", adCode).commit();
	}

	public void setChannelId(String channelId) {
		preferences.edit().putString("ChannelId", channelId).commit();
	}

	public void setLoginStatus(String loginStatus) {
		preferences.edit().putString("LoginStatus", loginStatus).commit();
	}

	/**
	 * Creates the instance on the first call; the object must still be passed to initialize before
	 * its accessors work.
	 */
	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}

		return instance;
	}
}
