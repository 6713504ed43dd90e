/*
 * Builds every backend endpoint URL by appending a fixed path to the base URL. Nothing is cached:
 * each getter calls getBaseUrl, so setting the bus.api system property affects URLs built
 * afterwards. Strings already handed out keep the old base. The getters only concatenate text and
 * add no query, encoding or separator.
 */
package com.rm.bus100.utils;

/**
 * Every backend URL: the base URL (system property "bus.api", read on each call) followed by the
 * getter name without "get" and "Url", first letter lower-cased.
 */
public class ApiUrls {

    /**
     * Returns the property, or the local default when it is unset. The result is used as a prefix
     * with no separator added, so a configured value must end with '/'. A base of B/ makes
     * getLoginUrl return B/login, while B without the slash would give Blogin.
     */
    public static String getBaseUrl() {
        return System.getProperty("bus.api", "http://localhost:8080/");
    }

    public static String getAddPassengerUrl() {
        return getBaseUrl() + "addPassenger";
    }

    public static String getAddRiderUrl() {
        return getBaseUrl() + "addRider";
    }

    public static String getBusShiftUrl() {
        return getBaseUrl() + "busShift";
    }

    public static String getBusShiftListUrl() {
        return getBaseUrl() + "busShiftList";
    }

    public static String getCacheTongChengUrl() {
        return getBaseUrl() + "cacheTongCheng";
    }

    public static String getCancelOrderUrl() {
        return getBaseUrl() + "cancelOrder";
    }

    /**
     * A separate endpoint from cancelOrder, not a parameter of it: the two getters differ only in
     * the path they append.
     */
    public static String getCancelOrderSimpleUrl() {
        return getBaseUrl() + "cancelOrderSimple";
    }

    public static String getCertSupportUrl() {
        return getBaseUrl() + "certSupport";
    }

    public static String getChangePhoneUrl() {
        return getBaseUrl() + "changePhone";
    }

    public static String getChangeTicketUrl() {
        return getBaseUrl() + "changeTicket";
    }

    public static String getCheckMobileUrl() {
        return getBaseUrl() + "checkMobile";
    }

    public static String getContentUrl() {
        return getBaseUrl() + "content";
    }

    public static String getDeleteOrderUrl() {
        return getBaseUrl() + "deleteOrder";
    }

    public static String getDiscountUrl() {
        return getBaseUrl() + "discount";
    }

    public static String getEndCityUrl() {
        return getBaseUrl() + "endCity";
    }

    public static String getGiveUpOrderUrl() {
        return getBaseUrl() + "giveUpOrder";
    }

    public static String getInitDiscountUrl() {
        return getBaseUrl() + "initDiscount";
    }

    public static String getInitVerifyUrl() {
        return getBaseUrl() + "initVerify";
    }

    /**
     * The getter name maps to the path as the class rule says: IsSetPwd becomes isSetPwd, and the
     * inner capitals are kept.
     */
    public static String getIsSetPwdUrl() {
        return getBaseUrl() + "isSetPwd";
    }

    public static String getLoginUrl() {
        return getBaseUrl() + "login";
    }

    public static String getModifyPassengerUrl() {
        return getBaseUrl() + "modifyPassenger";
    }

    public static String getModifyPwdUrl() {
        return getBaseUrl() + "modifyPwd";
    }

    public static String getModifyRiderUrl() {
        return getBaseUrl() + "modifyRider";
    }

    public static String getNationSupportUrl() {
        return getBaseUrl() + "nationSupport";
    }

    public static String getOrderDetailUrl() {
        return getBaseUrl() + "orderDetail";
    }

    public static String getOrderInfoUrl() {
        return getBaseUrl() + "orderInfo";
    }

    public static String getOrderListUrl() {
        return getBaseUrl() + "orderList";
    }

    public static String getProtocolUrl() {
        return getBaseUrl() + "protocol";
    }

    public static String getRefundAllUrl() {
        return getBaseUrl() + "refundAll";
    }

    public static String getRefundInfoUrl() {
        return getBaseUrl() + "refundInfo";
    }

    public static String getRegisterUrl() {
        return getBaseUrl() + "register";
    }

    public static String getRiderUrl() {
        return getBaseUrl() + "rider";
    }

    public static String getSaveUserInfoUrl() {
        return getBaseUrl() + "saveUserInfo";
    }

    public static String getShareUrl() {
        return getBaseUrl() + "share";
    }

    public static String getStartCityUrl() {
        return getBaseUrl() + "startCity";
    }

    public static String getSubmitOrderUrl() {
        return getBaseUrl() + "submitOrder";
    }

    public static String getTicketInfoUrl() {
        return getBaseUrl() + "ticketInfo";
    }

    /**
     * TicketInfoByBean gives ticketInfoByBean, a path of its own next to ticketInfo.
     */
    public static String getTicketInfoByBeanUrl() {
        return getBaseUrl() + "ticketInfoByBean";
    }

    public static String getTodayTravelUrl() {
        return getBaseUrl() + "todayTravel";
    }

    public static String getVerifyCodeUrl() {
        return getBaseUrl() + "verifyCode";
    }
}
