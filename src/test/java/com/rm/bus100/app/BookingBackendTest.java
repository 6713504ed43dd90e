package com.rm.bus100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.rm.bus100.TestSupport;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.rm.bus100.utils.sort.DiscountComparator;

import backend.State;
import de.greenrobot.event.EventBus;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in's booking rules, through the app's requests. Each test books as its own member. */
@RunWith(RobolectricTestRunner.class)
public class BookingBackendTest {
    private static final String DATE = LocalDate.now().plusDays(2).toString();
    private BaseResponseBean answer;

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BusShiftListResponseBean evt) {
        answer = evt;
    }

    public void onEventMainThread(TicketInfoResponseBean evt) {
        answer = evt;
    }

    public void onEventMainThread(SubmitOrderResponseBean evt) {
        answer = evt;
    }

    public void onEventMainThread(CancelOrderResponseBean evt) {
        answer = evt;
    }

    public void onEventMainThread(DiscountResponseBean evt) {
        answer = evt;
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseResponseBean> T await(Runnable request) {
        answer = null;
        request.run();
        TestSupport.waitFor(() -> answer != null);
        return (T) answer;
    }

    /** Logs in as a new member mId. */
    private static void loginAs(String mId) {
        State.Account account = new State.Account();
        account.mId = mId;
        TestSupport.server().state().accounts.add(account);
        AppPreferences.getInstance().setMId(mId);
        AppPreferences.getInstance().setCertNo("110105194912310029");
    }

    private BusShiftInfo firstShift(String portName) {
        BusShiftListResponseBean list = await(() -> BusRequestSender.getInstance().queryBusShifts(this, "2101", "沈阳",
                DATE, 1, portName, null, null, null, null, null, null));
        return list.shiftList.get(0);
    }

    private int seatsLeft(BusShiftInfo shift) {
        TicketInfoResponseBean info = await(() -> BusRequestSender.getInstance().queryTicketInfo(this,
                shift.getCityId(), shift.getShiftId()));
        return Integer.parseInt(info.leftSeatNum);
    }

    private SubmitOrderResponseBean submit(BusShiftInfo shift) {
        return await(() -> BusRequestSender.getInstance().submitOrder("王五", "13700000003", shift, this));
    }

    @Test
    public void anOrderTakesSeatsASecondUnpaidOneIsRefusedAndCancelFreesTheSeats() {
        loginAs("MB01");
        BusShiftInfo shift = firstShift("鞍山");
        int left = seatsLeft(shift);

        SubmitOrderResponseBean first = submit(shift);
        assertTrue(first.isSucess());
        assertEquals(left - 1, seatsLeft(shift));

        SubmitOrderResponseBean second = submit(shift);
        assertFalse(second.isSucess());
        assertEquals("您有未支付的订单，请先支付或取消", second.error);
        assertEquals(first.orderId, second.order.getOrderId());

        CancelOrderResponseBean cancelled = await(() -> BusRequestSender.getInstance().cancelOrder(this, first.orderId));
        assertTrue(cancelled.isSucess());
        assertEquals(left, seatsLeft(shift));
        assertTrue(TestSupport.server().state().memberOrders("MB01").isEmpty());
    }

    @Test
    public void aPaidOrderCannotBeCancelledAndNoLongerBlocksTheNext() {
        loginAs("MB02");
        BusShiftInfo shift = firstShift("鞍山");
        SubmitOrderResponseBean paid = submit(shift);
        TestSupport.server().state().markPaid(paid.orderId);

        CancelOrderResponseBean cancel = await(() -> BusRequestSender.getInstance().cancelOrder(this, paid.orderId));
        assertFalse(cancel.isSucess());
        assertEquals("订单已支付，不能取消", cancel.error);
        assertTrue(submit(shift).isSucess());
    }

    private static ContactInfo passenger(String name, String tckType, String insured) {
        ContactInfo contact = new ContactInfo();
        contact.setTckName(name);
        contact.setTckType(tckType);
        contact.setInsureStatus(insured);
        return contact;
    }

    private SubmitOrderResponseBean submitForm(BusShiftInfo shift, List<ContactInfo> passengers) {
        SubmitOrderRequestBean bean = new SubmitOrderRequestBean();
        bean.cityId = shift.getCityId();
        bean.shiftId = shift.getShiftId();
        bean.passenger = new Gson().toJson(passengers);
        bean.ticketPassword = "";
        return await(() -> HttpRequestManager.getInstance().request(2, ApiUrls.getSubmitOrderUrl(), bean,
                SubmitOrderResponseBean.class, this));
    }

    @Test
    public void anOrderIsPricedByTicketTypeChargeAndChosenInsuranceWithinTheSaleLimit() {
        loginAs("MB03");
        BusShiftInfo shift = firstShift("大连");
        List<ContactInfo> six = new ArrayList<ContactInfo>(Collections.nCopies(6, passenger("赵六", "全票", "0")));
        SubmitOrderResponseBean tooMany = submitForm(shift, six);
        assertEquals("每单最多购买5张", tooMany.error);

        SubmitOrderResponseBean ok = submitForm(shift, Arrays.asList(passenger("赵六", "全票", "1"),
                passenger("赵小六", "儿童票", "0")));

        assertTrue(ok.isSucess());
        OrderInfoResponseBean order = TestSupport.server().state().unpaidOrder("MB03");
        assertEquals(ok.orderId, order.getOrderId());
        // 128.00 + 2.00 service + 3.00 insurance, 64.00 + 2.00 service
        assertEquals("19900", order.getTotPrice());
        ContactInfo adult = order.getDetailList().get(0);
        ContactInfo child = order.getDetailList().get(1);
        assertEquals(Arrays.asList("12800", "300", "1"), Arrays.asList(adult.getPrice(), adult.getInsurFee(), adult.insurStatus));
        assertEquals(Arrays.asList("6400", "0", "0"), Arrays.asList(child.getPrice(), child.getInsurFee(), child.insurStatus));
        assertNotEquals(adult.getSeatNO(), child.getSeatNO());
    }

    @Test
    public void couponsOfferedAreThoseTheOrderPriceReachesBestFirst() {
        AppPreferences.getInstance().setMId("M0001");
        BusShiftInfo shift = firstShift("大连");

        DiscountResponseBean fitting = await(() -> BusRequestSender.getInstance().queryDiscounts(true, shift, false, null, this));
        Collections.sort(fitting.data, new DiscountComparator());
        List<String> ids = new ArrayList<String>();
        for (Discount discount : fitting.data) {
            ids.add(discount.did);
        }
        assertEquals(Arrays.asList("C0002", "C0001"), ids);
        DiscountResponseBean all = await(() -> BusRequestSender.getInstance().queryDiscounts(false, null, false, null, this));
        assertEquals(3, all.data.size());
    }
}
