/*
 * Builds and sends the app's server calls for cities, bus shifts, tickets, orders, discounts,
 * riders, passwords and verification codes. Each method creates a request bean and fills it from
 * its arguments and, where needed, from AppPreferences (member id, phone, certificate number). It
 * then passes the bean to HttpRequestManager with the endpoint from ApiUrls, a response bean class
 * and the caller's listener. The methods return nothing and keep no state of their own beyond the
 * singleton.
 */
package com.rm.bus100.app;

import android.content.Context;

import com.google.gson.Gson;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.BusShiftRequestBean;
import com.rm.bus100.entity.request.CancelOrderRequestBean;
import com.rm.bus100.entity.request.DeleteOrderRequestBean;
import com.rm.bus100.entity.request.DiscountRequestBean;
import com.rm.bus100.entity.request.EndCityRequestBean;
import com.rm.bus100.entity.request.IsSetPwdRequestBean;
import com.rm.bus100.entity.request.ModifyPwdRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.OrderListRequestBean;
import com.rm.bus100.entity.request.RiderRequestBean;
import com.rm.bus100.entity.request.SaveUserInfoRequestBean;
import com.rm.bus100.entity.request.StartCityRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.request.TicketInfoAndInsuranceRequestBean;
import com.rm.bus100.entity.request.TicketInfoRequestBean;
import com.rm.bus100.entity.request.TicketInfoRequestBean2;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.EndCityNewResponseBean;
import com.rm.bus100.entity.response.GiveUpOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.StartCityResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoAndInsuranceResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.entity.response.TodayTravelResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.http.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

public class BusRequestSender {
    private static BusRequestSender instance = null;

    /**
     * Set from BusApplication.instance only on the first getInstance call, so it stays null if
     * that call happens before the application's onCreate has run.
     */
    private static Context appContext = null;

    public static BusRequestSender getInstance() {
        if (instance == null) {
            instance = new BusRequestSender();
            appContext = BusApplication.instance;
        }
        return instance;
    }
    /**
     * 更新内容
     *
     * @param listener
     */
    public void requestContent(Object listener) {
        BaseRequestBean reqBean = new BaseRequestBean();

        // A bare BaseRequestBean is sent, so no request field is set here.
        HttpRequestManager.getInstance().request(2, ApiUrls.getContentUrl(), reqBean,
                ContentResponseBean.class, listener);
    }
    /**
     * 添加乘车人
     *
     * @param listener
     */
    public void addRider(Object listener,FriendInfo info) {
        AddRiderRequestBean reqBean = new AddRiderRequestBean();
        reqBean.mfName=info.getMfName();
        reqBean.mfMobile=info.getMfMobile();
        reqBean.mfCertType=info.getMfCertType();
        reqBean.mfCertNo = info.getMfCertNo();
        // mfType is always "0" for riders added here; modifyRider sends the same value.
        reqBean.mfType="0";

        HttpRequestManager.getInstance().request(2, ApiUrls.getAddRiderUrl(), reqBean,
                CancelOrderResponseBean.class, listener);
    }

    public void queryBusShifts(Object listener, String cityId, String cityName, String sendDate, int pageNo,
                               String portName, String stationIds, String sendTimes,
    String companyNames, String brandId, String isExpressway, String showRemainOnly) {
        BusShiftRequestBean reqBean = new BusShiftRequestBean();
        reqBean.cityId = cityId;
        reqBean.cityName = cityName;
        reqBean.sendDate = sendDate;
        // The page number goes out as a string (pageNo 2 becomes "2"), and the page size is fixed
        // at "15" whatever the caller wants.
        reqBean.pageNo = pageNo + "";
        reqBean.pageSize = "15";
        reqBean.portName = portName;
        reqBean.stationIds = stationIds;
        reqBean.sendTimes = sendTimes;
        reqBean.companyNames = companyNames;
        reqBean.brandId = brandId;
        reqBean.isExpressway = isExpressway;
        // The filter arguments are copied unchanged, so a null filter is sent as null.
        reqBean.showRemainOnly = showRemainOnly;
        HttpRequestManager
                .getInstance()
                .request(2, ApiUrls.getBusShiftUrl(), reqBean,
                        BusShiftListResponseBean.class, listener);
    }

    public void cancelOrder(Object listener, String orderId) {
        CancelOrderRequestBean reqBean = new CancelOrderRequestBean();
        reqBean.mId = AppPreferences.getInstance().getMId();
        // Unlike cancelOrderSimple, this sends an explicit empty notes field and posts to the full
        // cancel endpoint.
        reqBean.notes = "";
        reqBean.orderId = orderId;

        HttpRequestManager.getInstance().request(2, ApiUrls.getCancelOrderUrl(), reqBean,
                CancelOrderResponseBean.class, listener);
    }

    public void cancelOrderSimple(Object listener, String orderId) {
        CancelOrderRequestBean reqBean = new CancelOrderRequestBean();
        reqBean.mId = AppPreferences.getInstance().getMId();
        reqBean.orderId = orderId;

        // Same bean as cancelOrder but without notes, sent to a different endpoint.
        HttpRequestManager.getInstance().request(2, ApiUrls.getCancelOrderSimpleUrl(), reqBean,
                CancelOrderResponseBean.class, listener);
    }

    public void deleteOrder(Object listener, String orderId) {
        DeleteOrderRequestBean reqBean = new DeleteOrderRequestBean();
        reqBean.orderId = orderId;
        // The caller supplies only the order id; the member id comes from the stored preferences.
        reqBean.mId = AppPreferences.getInstance().getMId();

        HttpRequestManager.getInstance().request(2, ApiUrls.getDeleteOrderUrl(), reqBean,
                DeleteOrderResponseBean.class, listener);
    }

    public void queryDiscounts(Boolean isBuyAll, BusShiftInfo shift, boolean isModify, OrderInfoResponseBean orderInfo, Object listener) {
        // isBuyAll is a Boolean unboxed here, so passing null throws NullPointerException.
        if (isBuyAll) {
            DiscountRequestBean reqBean = new DiscountRequestBean();
            reqBean.type = "available";
            reqBean.phone = AppPreferences.getInstance().getUserPhone();

            String price = "";
            // When isModify is false only shift is read and orderInfo may be null; when true only
            // orderInfo is read and shift may be null. Both branches fill the same fields, with
            // the price taken from the shift's price or from the order's total price.
            if (!isModify) {
                reqBean.cityId = shift.getCityId();
                reqBean.cityName = shift.getCityName();
                reqBean.stationId = shift.getStationId();
                reqBean.stationName = shift.getStationName(true);
                reqBean.portName = shift.getPortName();
                reqBean.sendTime = shift.getSendTime();
                reqBean.sendDate = shift.getSendDate();
                reqBean.shiftNum = shift.getShiftNum();
                price = shift.getPrice();
            } else {
                reqBean.cityId = orderInfo.getSendCityId();
                reqBean.cityName = orderInfo.getSendCityName();
                reqBean.stationId = orderInfo.getStationId();
                reqBean.stationName = orderInfo.getSendStationName();
                // For an existing order the port name comes from its end port.
                reqBean.portName = orderInfo.getEndPortName();
                reqBean.sendTime = orderInfo.getSendTime();
                reqBean.sendDate = orderInfo.getSendDate();
                reqBean.shiftNum = orderInfo.getShiftNum();
                price = orderInfo.getTotPrice();
            }

            reqBean.price = price;

            HttpRequestManager.getInstance().request(2, ApiUrls.getDiscountUrl(), reqBean,
                        DiscountResponseBean.class, listener);

        } else {
            DiscountRequestBean reqBean = new DiscountRequestBean();
            // With isBuyAll false, only type "all" and the stored phone are sent; shift, isModify
            // and orderInfo are ignored.
            reqBean.type = "all";
            reqBean.phone = AppPreferences.getInstance().getUserPhone();

            HttpRequestManager.getInstance().request(2, ApiUrls.getDiscountUrl(), reqBean,
                    DiscountResponseBean.class, listener);

        }

    }

    public void queryEndCities(Object listener, String startCityId) {
        EndCityRequestBean reqBean = new EndCityRequestBean();
        // The start city's id travels in the cityId field.
        reqBean.cityId = startCityId;

        HttpRequestManager.getInstance().request(2, ApiUrls.getEndCityUrl(), reqBean,
                EndCityNewResponseBean.class, listener);
    }

    public void giveUpOrder(Object listener, String orderId) {
        CancelOrderRequestBean reqBean = new CancelOrderRequestBean();
        reqBean.mId = AppPreferences.getInstance().getMId();
        // giveUpOrder sends the same bean shape as cancelOrderSimple, member and order id only, to
        // its own endpoint.
        reqBean.orderId = orderId;

        HttpRequestManager.getInstance().request(2, ApiUrls.getGiveUpOrderUrl(), reqBean,
                GiveUpOrderResponseBean.class, listener);
    }

    public void checkPasswordSet(Object listener) {
        IsSetPwdRequestBean requestBean = new IsSetPwdRequestBean();
        // The check is keyed by the stored phone rather than the member id, with terminal type
        // "L1".
        requestBean.mobile = AppPreferences.getInstance().getUserPhone();
        requestBean.terminalType = "L1";
        HttpRequestManager.getInstance().request(2, ApiUrls.getIsSetPwdUrl(), requestBean,
                IsSetPwdResponseBean.class, listener);
    }

    public void modifyPassword(String oldPwd, String newPwd, Object listener) {
        ModifyPwdRequestBean requestBean = new ModifyPwdRequestBean();
        requestBean.oldPassword = oldPwd;
        requestBean.newPassword= newPwd;
        // Both passwords are sent exactly as given, and the member id comes from preferences.
        requestBean.mId = AppPreferences.getInstance().getMId();

        HttpRequestManager.getInstance().request(2, ApiUrls.getModifyPwdUrl(), requestBean,
                DeleteOrderResponseBean.class, listener);
    }

    public void modifyRider(Object listener, ContactInfo contact) {
        AddRiderRequestBean requestBean = new AddRiderRequestBean();
        requestBean.mfName = contact.getTckName();
        requestBean.mfMobile = contact.getTckMobile();
        requestBean.mfCertType = contact.getCertType();
        requestBean.mfCertNo = contact.getCertNO();
        // Same fields as addRider plus mfId, which names the existing rider to change; the name,
        // mobile and certificate values come from the contact's ticket getters.
        requestBean.mfId = contact.getId();
        requestBean.mfType = "0";

        HttpRequestManager.getInstance().request(2, ApiUrls.getModifyRiderUrl(), requestBean,
                ModifyUserInfoResponseBean.class, listener);
    }

    public void saveUserInfo(String proName, String certNo, String certType, Object listener) {
        SaveUserInfoRequestBean requestBean = new SaveUserInfoRequestBean();
        requestBean.proName = proName;
        requestBean.certNo = certNo;
        requestBean.certType = certType;
        // Only the three given fields are set, and no member id is added here.
        HttpRequestManager.getInstance().request(2, ApiUrls.getSaveUserInfoUrl(), requestBean,
                DeleteOrderResponseBean.class, listener);
    }

    public void queryOrderInfo(String orderId, Object listener) {
        OrderInfoRequestBean reqBean = new OrderInfoRequestBean();
        reqBean.orderId = orderId;
        HttpRequestManager.getInstance().request(2, ApiUrls.getOrderInfoUrl(), reqBean,
                OrderInfoResponseBean.class, listener);
    }

    public void queryOrderList(int pageIndex, int pageSize, String orderState, String beginTime, String endTime, Object listener) {
        OrderListRequestBean reqBean = new OrderListRequestBean();
        reqBean.mId = AppPreferences.getInstance().getMId();
        // Page index and size are sent as strings (page 1 of 10 becomes "1" and "10"), and the
        // state and date range are passed through unchanged.
        reqBean.pageNo = pageIndex + "";
        reqBean.pageSize = pageSize + "";
        reqBean.orderState = orderState;
        reqBean.orderDateStart=beginTime;
        reqBean.orderDateEnd=endTime;
        HttpRequestManager.getInstance().request(2, ApiUrls.getOrderListUrl(), reqBean,
                OrderListResponseBean.class, listener);
    }
    public void queryRiders(Object listener) {
        // An empty RiderRequestBean is sent; queryTodayTravel reuses the same bean type.
        RiderRequestBean reqBean = new RiderRequestBean();
        HttpRequestManager.getInstance().request(2, ApiUrls.getRiderUrl(), reqBean,
                MyRiderResponseBean.class, listener);
    }

    public void queryStartCities(Object listener,String brandId) {
        StartCityRequestBean reqBean = new StartCityRequestBean();
        // brandId is the only field set on this request.
        reqBean.brandId = brandId;
        HttpRequestManager.getInstance().request(2, ApiUrls.getStartCityUrl(), reqBean,
                StartCityResponseBean.class, listener);
    }
    public void submitOrder(String tickerName, String tickerMobile, BusShiftInfo shift, Object listener) {
        // The order carries one passenger: the stored certificate number with type "1", ticket
        // type "@buyOne", and the given name and mobile.
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        ContactInfo contact = new ContactInfo();
        contact.setCertNO(AppPreferences.getInstance().getCertNo());
        contact.setCertType("1");
        contact.setTckType("@buyOne");
        contact.setTckName(tickerName);
        contact.setTckMobile(tickerMobile);

        contacts.add(contact);

        SubmitOrderRequestBean reqBean = new SubmitOrderRequestBean();
        reqBean.cityId = shift.getCityId();
        reqBean.shiftId = shift.getShiftId();
        // Gson turns the one-element list into a JSON array string, such as [{...}] holding the
        // contact's fields, which travels in passenger.
        reqBean.passenger = new Gson().toJson(contacts);
        reqBean.mId = AppPreferences.getInstance().getMId();
        reqBean.name = tickerName;
        reqBean.mobile = tickerMobile;
        // The pay type, terminal type, ticket password and SMS flag are fixed values and are not
        // taken from the caller.
        reqBean.payTypeName = "wap";
        reqBean.terminalType= "L1";
        reqBean.ticketPassword="";
        reqBean.smsFlag="@smsOne";

        HttpRequestManager.getInstance().request(2, ApiUrls.getSubmitOrderUrl(), reqBean,
                SubmitOrderResponseBean.class, listener);
    }

    public void queryTicketInfo(Object listener, String cityId, String shiftId) {
        TicketInfoRequestBean reqBean = new TicketInfoRequestBean();
        reqBean.cityId = cityId;
        reqBean.shiftId = shiftId;

        HttpRequestManager.getInstance().request(2, ApiUrls.getTicketInfoUrl(), reqBean,
                TicketInfoResponseBean.class, listener);
    }
    public void queryTicketInfoByBean(Object listener, TicketInfoRequestBean2 request) {

        // The caller builds the whole request bean, and it is sent as is.
        HttpRequestManager.getInstance().request(2, ApiUrls.getTicketInfoByBeanUrl(), request,
                TicketInfoResponseBean.class, listener);
    }

    public void queryTicketInsurance(Object listener, String stationId, String sendDate,
                                String sendTime, String portName, String shiftNum, String lineId) {
        TicketInfoAndInsuranceRequestBean reqBean = new TicketInfoAndInsuranceRequestBean();
        reqBean.stationID = stationId;
        reqBean.sendDate = sendDate;
        reqBean.sendTime = sendTime;
        reqBean.portName = portName;
        reqBean.shiftNum = shiftNum;
        reqBean.lineID = lineId;

        // This posts to the same ticket-info URL as queryTicketInfo, but with station, date, time,
        // port, shift number and line id instead of city and shift id, and it names the insurance
        // response type.
        HttpRequestManager.getInstance().request(2, ApiUrls.getTicketInfoUrl(), reqBean,
                TicketInfoAndInsuranceResponseBean.class, listener);
    }
    /**
     * 今日出行
     *
     * @param listener
     */
    public void queryTodayTravel(Object listener) {
        // An empty RiderRequestBean is sent, so nothing in the body set here identifies the user.
        RiderRequestBean reqBean = new RiderRequestBean();
        HttpRequestManager.getInstance().request(2, ApiUrls.getTodayTravelUrl(), reqBean,
                TodayTravelResponseBean.class, listener);
    }

    public void sendVerifyCode(String phoneNum, String type, Object listener) {
        VerifyCodeRequestBean requestBean = new VerifyCodeRequestBean();
        requestBean.mobile = phoneNum;
        // Both the phone number and the type are forwarded unchanged.
        requestBean.type = type;

        HttpRequestManager.getInstance().request(2, ApiUrls.getVerifyCodeUrl(), requestBean,
                DeleteOrderResponseBean.class, listener);
    }


}
