/*
 * Walks the order form from a tapped shift through to payment; each test seeds a member,
 * passengers and coupons into the backend state before opening screens. tapShift opens the shift
 * list three days ahead and returns the intent its row tap starts. form builds the order form from
 * that intent and waits for coupons. addPassengers runs the contact picker and hands its result
 * back, while tap clears the click guard before each press and waits out the progress dialog.
 * Totals are checked after every change, and the two event handlers record a cancellation and any
 * subscriber exception.
 */
package com.rm.bus100.activity;

import static com.rm.bus100.TestSupport.waitFor;
import static com.rm.bus100.activity.PassengerTestSupport.assertToast;
import static com.rm.bus100.activity.PassengerTestSupport.rider;
import static com.rm.bus100.activity.PassengerTestSupport.riders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.State;
import bus.app.data.event.CancelOrderEvent;
import de.greenrobot.event.SubscriberExceptionEvent;

import com.bus100.paysdk.activity.PayHomeActivity;
import com.bus100.paysdk.activity.PayResultActivity;
import com.ecx.ln.bus.R;
import com.google.gson.Gson;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.utils.StringUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class OrderInquiryActivityTest extends AccountTestBase {
    /**
     * Three days ahead keeps every booked departure in the future whatever day the suite runs.
     */
    private static final String DAY = LocalDate.now().plusDays(3).toString();
    private static final String ID_CARD = "110101199003077651";
    private static final String DALIAN = "2101 沈阳 大连";
    /**
     * Set by the CancelOrderEvent handler; it stays null until a cancel answers.
     */
    private CancelOrderEvent cancelled;
    /**
     * Holds any exception a subscriber threw; tests expect it to stay empty after a departure
     * change.
     */
    private SubscriberExceptionEvent thrown;

    public void onEventMainThread(CancelOrderEvent event) {
        cancelled = event;
    }

    public void onEvent(SubscriberExceptionEvent event) {
        thrown = event;
    }

    /** The form's intent after a tap on row of the day's shifts of "cityId city port". */
    private Intent tapShift(String route, int row) {
        Application app = RuntimeEnvironment.getApplication();
        // The route must hold three space-separated parts, read as id, city and port.
        String[] r = route.split(" ");
        BusShiftActivity.start(app, r[0], r[1], r[2], DAY);
        BusShiftActivity shifts = open(BusShiftActivity.class, shadowOf(app).getNextStartedActivity());
        ListView list = shifts.findViewById(R.id.lv_shift);
        // Waits until the list holds more than row entries, so row must be a valid position among
        // the day's shifts.
        waitFor(() -> list.getCount() > row);
        // No view is passed; the list's click listener receives only the position and id.
        list.performItemClick(null, row, row);
        // The tap starts the order form. Its queued intent is returned unopened, so a test can
        // inspect or alter its extras before building the form.
        return next(shifts);
    }

    /** The form, once the member's coupons are in. */
    private OrderInquiryActivity form(Intent intent) {
        OrderInquiryActivity form = open(OrderInquiryActivity.class, intent);
        // Returns only once the member's discounts have reached AppPreferences, so coupon
        // preselection is done before any assertion.
        waitFor(() -> !AppPreferences.getInstance().getDiscounts().isEmpty());
        return form;
    }

    /** A logged-in member with these passengers, on a shift's form. */
    private OrderInquiryActivity memberForm(String mobile, String route, int row, FriendInfo... passengers) {
        // The passengers are stored under the logged-in member's id before the shift is tapped, so
        // the picker finds them later.
        riders(loggedIn(mobile, "123123", "1").mId, passengers);
        return form(tapShift(route, row));
    }

    private static Intent next(Activity activity) {
        // Peeking waits for a queued intent without taking it; getNextStartedActivity then removes
        // it, so the next call sees the following one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A user's tap (the form drops one within 0.5 s of the last), then its answer. */
    private static void tap(Activity activity, int id) {
        try {
            // StringUtils keeps the time of the last accepted click in a static field. Zeroing it
            // before each press stops consecutive taps from being dropped as repeats.
            java.lang.reflect.Field last = StringUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
        // The wait ends when the latest dialog is not a progress dialog or has closed, which means
        // the request started by the press has answered.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Picks all count passengers of the member for the form. */
    private void addPassengers(OrderInquiryActivity form, int count) {
        tap(form, R.id.rl_add_ride);
        Intent pick = next(form);
        SelectContactActivity picker = open(SelectContactActivity.class, pick);
        ListView list = picker.findViewById(R.id.listview);
        // Holds until the picker lists exactly count rows, so count must equal the member's
        // passenger total.
        waitFor(() -> list.getCount() == count);
        for (int i = 0; i < count; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        picker.findViewById(R.id.btn_ok).performClick();
        // The picker's result is handed to the form by hand, matched against the pick intent it
        // was opened with, because the two activities are built separately.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static View row(Activity form, int i, int id) {
        ListView list = form.findViewById(R.id.lv_contact);
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    private static String total(Activity form) {
        return text(form, R.id.tv_total_price);
    }

    private static List<OrderInfoResponseBean> orders(String mobile) {
        // Members are keyed as T plus the mobile number, matching the stored member id.
        return state().memberOrders("T" + mobile);
    }

    private static void coupon(String mobile, String did, String aid, String money) {
        // Gson's fromJson accepts the single-quoted names and values in this string.
        String json = "{did:'" + did + "',aid:'" + aid + "',money:'" + money + "',produceType:'1',minPrice:'0'}";
        // computeIfAbsent creates the member's list on the first coupon, so later calls append to
        // it.
        state().coupons.computeIfAbsent("T" + mobile, k -> new ArrayList<State.Coupon>())
                .add(new Gson().fromJson(json, State.Coupon.class));
    }

    private static FriendInfo passenger(String id, String name, String certNo) {
        // The phone is derived from the id: R9601 gives 1370000 plus 9601, which is 13700009601.
        return rider(id, name, "1370000" + id.substring(1), "1", certNo, null);
    }

    @Test
    public void aShiftTapOpensTheFormWithItsShiftPriceSeatsLimitAgreementsAndRoute() {
        loggedIn("13900000501", "123123", "1");
        Intent intent = tapShift(DALIAN, 1);
        BusShiftInfo shift = (BusShiftInfo) intent.getSerializableExtra("KEY_busshiftINfo");
        TicketInfoResponseBean ticket = (TicketInfoResponseBean) intent.getSerializableExtra("KEY_TICKET_INFO");
        // The ticket carries its price in hundredths: 12800 is shown as 128.00.
        assertEquals("12800", ticket.price);

        OrderInquiryActivity form = form(intent);
        assertEquals("09:00", text(form, R.id.tv_time));
        assertEquals("128.00", text(form, R.id.tv_unit_price));
        assertEquals("余票" + state().shift(shift.getShiftId()).getLeftSeatNum() + "张", text(form, R.id.order_info_surplus_count));
        // With enough seats left, the limit is five passengers.
        assertEquals("(最多5人)", text(form, R.id.tv_limit));
        tap(form, R.id.iv_add);
        Intent pick = next(form);
        // The picker receives the same limit and the prompt to show when it is exceeded.
        assertEquals(5, pick.getIntExtra("LIMIT_NUMBER", 0));
        assertEquals("超过限制人数", pick.getStringExtra("promptStr"));
        tap(form, R.id.tv_destination_city);
        assertEquals("购票须知", shadowOf(getLatestAlertDialog()).getTitle());
        tap(form, R.id.insure_protecl);
        assertEquals("保险须知", shadowOf(getLatestAlertDialog()).getTitle());
        tap(form, R.id.order_info_map);
        Intent map = next(form);
        assertEquals(WayMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("大连", map.getStringExtra("endCityName"));

        shift.setLeftSeatNum("3"); // as the stand-in answers once 42 seats are sold
        ticket.leftSeatNum = "3";
        // Reopening from the edited intent gives a limit of 3, the seats left, instead of 5. The
        // picker's prompt also changes from the limit message to the one about too few seats.
        OrderInquiryActivity fewSeats = form(intent);
        assertEquals("(最多3人)", text(fewSeats, R.id.tv_limit));
        tap(fewSeats, R.id.rl_add_ride);
        assertEquals("余票不足", next(fewSeats).getStringExtra("promptStr"));
    }

    @Test
    public void passengersNeedLoginThatBringsTheCouponAndEachChangeOfThemChangesTheTotal() {
        riders(member("13900000502", null).mId, passenger("R9601", "甲", ID_CARD), passenger("R9602", "乙", "210102198501011239"));
        coupon("13900000502", "C21", "1", "1");
        // No member is logged in yet, so the passenger button opens login instead of the picker.
        OrderInquiryActivity form = form(tapShift(DALIAN, 0));
        tap(form, R.id.rl_add_ride);
        LoginActivity login = open(LoginActivity.class, next(form));
        type(login, R.id.edt_login_phone, "13900000502");
        type(login, R.id.edt_login_pwd, "abc123");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // Logging in from the form fetches the member's 1 yuan coupon and shows it as the
        // discount.
        waitFor(() -> "  -¥1.00".equals(text(form, R.id.tv_discount)));

        addPassengers(form, 2);
        assertEquals("265.00", total(form)); // 2 x (12800 fare + 300 insurance + 200 service) - 100
        row(form, 0, R.id.cb_contact_insure).performClick();
        // Unticking row 0's insurance removes 300: 26500 - 300 = 26200.
        assertEquals("262.00", total(form));
        row(form, 1, R.id.tv_contact_type).performClick();
        // Item 1 of the ticket-type dialog makes row 1 a child ticket at half fare, 6400: 26200 -
        // 6400 = 19800.
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        assertEquals("198.00", total(form)); // 12800 + 6400 + 300 + 2 x 200 - 100
        tap(form, R.id.insure_switch);
        // The switch turns insurance off for the row still insured: 19800 - 300 = 19500.
        assertEquals("195.00", total(form));
        row(form, 0, R.id.tv_contact_remove).performClick();
        assertEquals("65.00", total(form)); // 6400 + 200 - 100
        tap(form, R.id.fl_time_kuang); // another departure keeps 乙's 儿童票
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("65.00", total(form));
        for (int i = 0; i < 5; i++) {
            // Five copies of the remaining row are attempted; four fit under the limit of 5, and
            // the fifth raises the toast.
            row(form, 0, R.id.tv_contact_copy).performClick();
        }
        assertToast("超过限制人数");
        assertEquals("329.00", total(form)); // 5 x (6400 + 200) - 100
        row(form, 0, R.id.tv_contact_remove).performClick(); // a copy: the other rows keep its id
        // 4 x (6400 + 200) - 100 = 26300.
        assertEquals("263.00", total(form));
        tap(form, R.id.insure_switch);
        // Switching insurance back on adds 300 for each of the four rows: 26300 + 1200 = 27500.
        assertEquals("275.00", total(form));
        tap(form, R.id.fl_time_kuang);
        shadowOf(getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Reports the subscriber's exception, if one was posted, as the failure message.
        assertNull(thrown == null ? null : thrown.throwable);
        assertEquals("儿童票", ((TextView) row(form, 3, R.id.tv_contact_type)).getText().toString());
        assertEquals("275.00", total(form)); // 4 x (6400 + 300 + 200) - 100
    }

    @Test
    public void theBestCouponIsPreselectedAndTheCouponScreenChangesOrClearsIt() {
        coupon("13900000503", "C31", "1", "5");
        coupon("13900000503", "C32", "2", "10");
        OrderInquiryActivity form = memberForm("13900000503", DALIAN, 0, passenger("R9603", "丙", ID_CARD));
        // Of the 5 and 10 yuan coupons, the larger one is preselected.
        assertEquals("  -¥10.00", text(form, R.id.tv_discount));
        addPassengers(form, 1);
        assertEquals("123.00", total(form)); // 12800 + 300 + 200 - 1000

        tap(form, R.id.rl_upmore);
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_price_details).getVisibility());
        assertEquals("3份", text(form, R.id.tv_baoxian_tcount)); // fare, insurance and service rows
        tap(form, R.id.rl_upmore);
        assertEquals(View.GONE, form.findViewById(R.id.rl_price_details).getVisibility());

        tap(form, R.id.ll_discount_container);
        Intent choose = next(form);
        DisCountActivity coupons = open(DisCountActivity.class, choose);
        ((ListView) coupons.findViewById(R.id.lv_discount)).performItemClick(null, 1, 1);
        // Row 1 of the coupon list is the 5 yuan coupon; 13300 - 500 = 12800.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("128.00", total(form)); // the 5 yuan coupon
        tap(form, R.id.ll_discount_container);
        choose = next(form);
        coupons = open(DisCountActivity.class, choose);
        coupons.findViewById(R.id.tv_no_discount).performClick();
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("不使用优惠券", text(form, R.id.tv_discount));
        // With no coupon, the full 12800 + 300 + 200 = 13300 is charged.
        assertEquals("133.00", total(form));
    }

    @Test
    public void anotherDepartureKeepsThePassengersAndTheOrderGoesToPayThenToItsDetail() {
        coupon("13900000504", "C41", "1", "5");
        OrderInquiryActivity form = memberForm("13900000504", DALIAN, 0, passenger("R9604", "丁", ID_CARD));
        addPassengers(form, 1);
        tap(form, R.id.fl_time_kuang);
        // Item 1 is the 09:00 departure, which the placed order confirms below.
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // 13300 - 500 with the 5 yuan coupon; changing the departure leaves it unchanged.
        assertEquals("128.00", total(form));

        tap(form, R.id.tv_submit);
        Intent pay = next(form);
        // The order is read back from the backend state to tie the pay intent to it.
        OrderInfoResponseBean order = orders("13900000504").get(0);
        assertEquals("09:00", order.getSendTime());
        assertEquals(order.getOrderId(), pay.getStringExtra("orderId"));
        // The pay screen receives the id and product type of the applied coupon.
        assertEquals("C41", pay.getStringExtra("discountId"));
        assertEquals("1", pay.getStringExtra("produceType"));
        tap(form, R.id.fl_time_kuang); // back on the form, whose seat registry the order cleared
        shadowOf(getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(thrown == null ? null : thrown.throwable);
        assertEquals("128.00", total(form));

        PayHomeActivity cashier = open(PayHomeActivity.class, pay);
        assertEquals("0", order.getOrderStateNew());
        PayHomeActivity.markPaid(order.getOrderId());
        // After markPaid, the cashier's next started screen is the payment result.
        PayResultActivity result = open(PayResultActivity.class, next(cashier));
        click(result, R.id.btn_pay_result_done);
        Intent trans = next(result);
        assertEquals(TransActivity.class.getName(), trans.getComponent().getClassName());
        assertEquals(order.getOrderId(), trans.getStringExtra("key_orderId"));
    }

    @Test
    public void noPassengerOrAnInvalidIdNumberSendsNothing() {
        OrderInquiryActivity form = memberForm("13900000505", DALIAN, 2, passenger("R9605", "戊", "210102199003071234"));
        tap(form, R.id.tv_submit);
        assertToast("请添加乘车人");
        addPassengers(form, 1);
        tap(form, R.id.tv_submit);
        assertToast("请输入正确的身份证号");
        assertTrue(orders("13900000505").isEmpty());
    }

    @Test
    public void anUnpaidOrderCanBeCancelledOrPaidFromThePrompt() {
        OrderInquiryActivity form = memberForm("13900000506", DALIAN, 3, passenger("R9606", "己", ID_CARD));
        addPassengers(form, 1);
        tap(form, R.id.tv_submit);
        // The first submit places the order and opens payment. That intent is taken, so what
        // follows the second submit is its prompt.
        next(form);
        tap(form, R.id.tv_submit);
        // The negative button cancels the unpaid order, and the CancelOrderEvent handler records
        // the answer.
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> cancelled != null);
        assertTrue(cancelled.isSuccess);
        assertTrue(orders("13900000506").isEmpty());

        tap(form, R.id.tv_submit);
        next(form);
        tap(form, R.id.tv_submit);
        // The positive button opens payment for the existing order rather than placing another.
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = next(form);
        assertEquals(orders("13900000506").get(0).getOrderId(), pay.getStringExtra("orderId"));
        // No coupon applies here, so both labels are followed by empty values.
        assertEquals("优惠券：　产品类型：", text(open(PayHomeActivity.class, pay), R.id.tv_pay_discount));
    }

    @Test
    public void insuranceByTongChengIsConfirmedAtTheInsurerBeforeTheOrderIsSent() {
        OrderInquiryActivity form = memberForm("13900000507", "2102 大连 沈阳", 0, passenger("R9607", "庚", ID_CARD));
        addPassengers(form, 1);
        // The cache is swapped out and restored around one submit, so only that submit meets the
        // failure.
        Map<String, String> cache = state().tongChengCache;
        state().tongChengCache = Collections.emptyMap(); // the insurer's cache fails
        tap(form, R.id.tv_submit);
        state().tongChengCache = cache;
        // A failed insurer step starts no screen.
        assertNull(shadowOf(form).getNextStartedActivity());
        tap(form, R.id.tv_submit);
        Intent insurer = next(form);
        assertEquals(TongChengWebViewActivity.class.getName(), insurer.getComponent().getClassName());
        String url = insurer.getStringExtra("url");
        // tempOrderId= is 12 characters long; the rest of the URL is the key under which the
        // passenger's data was cached.
        assertTrue(state().tongChengCache.get(url.substring(url.indexOf("tempOrderId=") + 12)).contains("\"userName\":\"庚\""));
        // Nothing is ordered until the insurer's page returns.
        assertTrue(orders("13900000507").isEmpty());

        // RESULT_OK from the insurer's page sends the order and opens payment.
        shadowOf(form).receiveResult(insurer, Activity.RESULT_OK, null);
        String paid = next(form).getStringExtra("orderId");
        assertEquals(orders("13900000507").get(0).getOrderId(), paid);
    }

    @Test
    public void profileCompletionSubmitsTheOrderForThePassedShiftThenOpensPayment() {
        loggedIn("13900000508", "123123", "1");
        // A shift taken directly from the state at 13:30, not one picked from the list.
        BusShiftInfo shift = state().shift("S2101A", "大连", DAY, "13:30");
        UserDetailActivity activity = open(UserDetailActivity.class, new Intent()
                .putExtra("key_fromBusShift", "value_fromBusShift").putExtra("KEY_busshiftINfo", shift));
        click(activity, R.id.et_userIdentity);
        type(activity, R.id.et_userName_lzc, "辛八");
        // Saving a profile opened with the value_fromBusShift marker submits an order for the
        // passed shift, with the entered name as the ticket name.
        click(activity, R.id.tv_save);
        waitFor(activity::isFinishing);
        OrderInfoResponseBean order = orders("13900000508").get(0);
        assertEquals("13:30", order.getSendTime());
        assertEquals("辛八", order.getDetailList().get(0).getTckName());
        assertEquals(order.getOrderId(), shadowOf(activity).getNextStartedActivity().getStringExtra("orderId"));
    }
}
