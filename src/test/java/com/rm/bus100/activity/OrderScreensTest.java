/*
 * Drives the order screens under Robolectric against the backend that TestSupport.server() starts
 * once for the whole class, and checks both what the screens show and what the backend state holds
 * afterwards. Each test logs in as its own member id and books through the app's HTTP path via
 * send. It may then change stored orders directly with markPaid or storeCopy to reach states the
 * app does not make by itself. Screens are opened through start, which keeps every controller so
 * unregister can destroy them. Answers and refresh events arrive over EventBus between register
 * and unregister, and many checks poll with TestSupport.waitFor because answers come later.
 */
package com.rm.bus100.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.data.app.event.OrderListRefreshEvent;
import base.data.app.event.RobOrderRefreshEvent;

import com.bus100.paysdk.activity.PayHomeActivity;
import com.ecx.ln.bus.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.ShareResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.fragment.OrderDetailFragment;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.http.HttpRequestManager;

import backend.State;
import de.greenrobot.event.EventBus;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order screens against the backend stand-in. Each test books as its own member. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * Three days after the day the tests run; LocalDate.toString gives the ISO year-month-day form
     * used inside shift ids and in the expected date texts.
     */
    private static final String DATE = LocalDate.now().plusDays(3).toString();
    private static final Gson GSON = new Gson();
    /**
     * Last response to a request this test sent; send clears it and the BaseResponseBean handler
     * fills it.
     */
    private BaseResponseBean answer;
    /**
     * Refresh events in arrival order, read by index; JUnit makes a new instance per test, so each
     * test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<Object>();
    /**
     * Every controller this test started, kept so start and unregister can destroy them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startBackend() {
        // The server and its state are shared by every test in the class, which is why each test
        // logs in with a different member id (MO01 to MO08).
        TestSupport.server();
    }

    @Before
    public void register() {
        // Without registering, none of the onEventMainThread handlers below receive anything.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering first keeps later posts from reaching a finished test; screens still alive
        // are destroyed so they do not carry into the next test.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : screens) {
            // Screens already destroyed by start are skipped.
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
    }

    /** Opens a screen; those finished before are gone by then, as on a device. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        for (ActivityController<?> screen : screens) {
            // Only screens that called finish are destroyed; screens still running stay behind the
            // new one, as on a device.
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        // setup drives the activity through create, start and resume, so its views exist and its
        // first requests are sent when this returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Every answer to a request of this test (EventBus hands subclasses to this handler too). */
    public void onEventMainThread(BaseResponseBean evt) {
        // Responses whose currentClass is not this test class leave the last answer in place, so
        // answers meant for a screen do not satisfy send.
        answer = evt.currentClass == getClass() ? evt : answer;
    }

    public void onEventMainThread(OrderListRefreshEvent evt) {
        events.add(evt);
    }

    public void onEventMainThread(RobOrderRefreshEvent evt) {
        events.add(evt);
    }

    private static State state() {
        return TestSupport.server().state();
    }

    private BaseResponseBean send(String url, BaseRequestBean bean, Class<?> answerClass) {
        // Clearing first keeps a stale answer from a previous call from ending the wait at once.
        answer = null;
        // The test passes itself as the last argument; the handler above matches answers by
        // comparing their currentClass with this class.
        HttpRequestManager.getInstance().request(2, url, bean, answerClass, this);
        TestSupport.waitFor(() -> answer != null);
        return answer;
    }

    private static ContactInfo rider(String name, String type, boolean insured) {
        ContactInfo rider = new ContactInfo();
        rider.setTckName(name);
        // Every rider gets the same certificate number; the detail page later shows it masked.
        rider.setCertNO("110101199001011234");
        rider.setTckType(type);
        // insured maps to InsureStatus "1", otherwise "0".
        rider.setInsureStatus(insured ? "1" : "0");
        return rider;
    }

    /** Logs in as a new member mId. */
    private static void loginAs(String mId) {
        State.Account account = new State.Account();
        account.mId = mId;
        // The account must exist in the backend state before the app's requests carry this mId.
        state().accounts.add(account);
        AppPreferences.getInstance().setMId(mId);
    }

    /** As the logged-in member, books the 07:30 coach to 大连 for the riders; the order id. */
    private String book(String password, ContactInfo... riders) {
        SubmitOrderRequestBean bean = new SubmitOrderRequestBean();
        // Shift id of the form L01_<date>_07:30; left() is queried with the same string in the
        // refund test.
        bean.shiftId = "L01_" + DATE + "_07:30";
        // The riders go out as one JSON array string in the passenger field.
        bean.passenger = GSON.toJson(Arrays.asList(riders));
        bean.payTypeName = "wap";
        bean.ticketPassword = password;
        SubmitOrderResponseBean booked = (SubmitOrderResponseBean) send(ApiUrls.getSubmitOrderUrl(), bean,
                SubmitOrderResponseBean.class);
        // A refused booking fails the test with the backend's error text, so no later step runs on
        // a null order id.
        assertTrue(booked.error, booked.isSucess());
        return booked.orderId;
    }

    private String bookPaid(String mId) {
        loginAs(mId);
        String orderId = book("", rider("王五", "全票", false));
        // Marks the order paid in the backend state directly, without going through the pay
        // screens.
        state().markPaid(orderId);
        return orderId;
    }

    /** Refunds the order's index-th passenger at the backend, as another device of the member would. */
    private void refundAll(String orderId, int index) {
        RefundAllRequestBean refund = new RefundAllRequestBean();
        refund.orderId = orderId;
        // The refund is addressed by seat number; index counts entries of the stored order's
        // detailList.
        refund.seatNos = stored(orderId).getDetailList().get(index).getSeatNO();
        assertTrue(send(ApiUrls.getRefundAllUrl(), refund, RefundAllResponseBean.class).isSucess());
    }

    private static OrderInfoResponseBean stored(String orderId) {
        // Searches every member's orders; null when no member has the id, which the assertNull
        // checks rely on.
        for (List<OrderInfoResponseBean> orders : state().orders.values()) {
            for (OrderInfoResponseBean order : orders) {
                if (order.getOrderId().equals(orderId)) {
                    return order;
                }
            }
        }
        return null;
    }

    /** Puts a copy of the member's order, changed by the JSON fields, in its place or beside it. */
    private static void storeCopy(String mId, String orderId, boolean replace, String... fields) {
        List<OrderInfoResponseBean> orders = state().memberOrders(mId);
        JsonObject json = GSON.toJsonTree(stored(orderId)).getAsJsonObject();
        // fields holds name/value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            // Every value is written as a JSON string property over the serialized order.
            json.addProperty(fields[i], fields[i + 1]);
        }
        if (replace) {
            // Removing before adding keeps a replacing copy from sitting beside the original;
            // without replace both orders stay in the member's list.
            orders.remove(stored(orderId));
        }
        // The copy is appended at the end of the member's order list.
        orders.add(GSON.fromJson(json, OrderInfoResponseBean.class));
    }

    private static Intent detail(String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class)
                .putExtra("key_orderId", orderId);
    }

    private TravelDetailActivity open(Intent intent) {
        TravelDetailActivity screen = start(TravelDetailActivity.class, intent);
        // Waits for both the shown container and the first passenger page, since tests read page 0
        // right after opening.
        TestSupport.waitFor(() -> screen.findViewById(R.id.rl_container).isShown() && page(screen, 0) != null);
        return screen;
    }

    /** The view of the pager's page for the index-th passenger, once it is there. */
    private static View page(TravelDetailActivity screen, int index) {
        List<View> pages = new ArrayList<View>();
        // Pages are collected in fragment manager order, skipping fragments whose view is not
        // created yet.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderDetailFragment && fragment.getView() != null) {
                pages.add(fragment.getView());
            }
        }
        // Returns null while the pager has not made that page; callers poll with waitFor until it
        // exists.
        return index < pages.size() ? pages.get(index) : null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(TravelDetailActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        confirm(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static Intent next() {
        // Each call consumes one started intent, so calls must follow the order the screens were
        // started in.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void orderListShowsStatesOpensAnOrderAndDeletesOnlyFinishedOnes() {
        loginAs("MO01");
        MyNewOrderActivity screen = start(MyNewOrderActivity.class, null);
        TextView empty = screen.findViewById(R.id.tv_order_empty);
        // Waits for the empty text before booking, so the first load saw no orders.
        TestSupport.waitFor(empty::isShown);
        assertEquals("暂无订单", empty.getText().toString());

        // One order is paid and then refunded; the second stays unpaid.
        String refunded = book("", rider("王五", "全票", false));
        state().markPaid(refunded);
        refundAll(refunded, 0);
        String unpaid = book("", rider("王五", "全票", false));
        // Posting the refresh event makes the list screen load again and pick up both orders.
        EventBus.getDefault().post(new OrderListRefreshEvent());
        ListView list = screen.findViewById(R.id.lv_order);
        TestSupport.waitFor(() -> list.getCount() == 2);
        // Row 0 is the unpaid order booked last; the refunded one is at row 1.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("沈阳 → 大连", text(row, R.id.tv_order_route));
        assertEquals("待支付", text(row, R.id.tv_order_state));
        assertEquals("已退票", text(list.getAdapter().getView(1, null, list), R.id.tv_order_state));

        list.performItemClick(row, 0, 0);
        assertEquals(unpaid, next().getStringExtra("key_orderId"));

        // Deleting the unpaid order is refused with a toast after confirming.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        confirm();
        TestSupport.waitFor(() -> "订单未完成，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        // The listener goes by position 1, the refunded order; the row view passed is only reused.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        confirm();
        TestSupport.waitFor(() -> list.getCount() == 1);
        // A delete removes the order from the backend state, not just from the list.
        assertNull(stored(refunded));
        assertEquals(unpaid, ((OrderInfoResponseBean) list.getItemAtPosition(0)).getOrderId());
    }

    @Test
    public void lookupWithoutLoginOpensTheOrderOrSaysThereIsNone() {
        String orderId = bookPaid("MO02");
        // An empty member id stands for logged out, so the lookup goes by order id alone.
        AppPreferences.getInstance().setMId("");
        OrderQueryActivity query = start(OrderQueryActivity.class, null);

        ((EditText) query.findViewById(R.id.et_order_id)).setText(orderId);
        query.findViewById(R.id.btn_order_query).performClick();
        TravelDetailActivity found = open(next());
        assertEquals("订单号：" + orderId, text(found, R.id.tv_order_id));

        ((EditText) query.findViewById(R.id.et_order_id)).setText("D19700101");
        query.findViewById(R.id.btn_order_query).performClick();
        // Started with start, not open, because open would wait for a page that never appears.
        TravelDetailActivity unknown = start(TravelDetailActivity.class, next());
        TestSupport.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.findViewById(R.id.rl_container).isShown());

        // After a payment the pay screens hand the order to TransActivity.
        TransActivity trans = start(TransActivity.class, new Intent().putExtra("key_orderId", orderId));
        // TransActivity starts the next screen with the same key_orderId extra and finishes itself
        // at once.
        assertEquals(orderId, next().getStringExtra("key_orderId"));
        assertTrue(trans.isFinishing());
    }

    @Test
    public void unpaidOrderIsPaidOrCancelledFromItsPage() {
        loginAs("MO03");
        String orderId = book("", rider("王五", "全票", false));

        TravelDetailActivity screen = open(detail(orderId));
        View page = page(screen, 0);
        assertEquals("应付金额", text(screen, R.id.tv_pay_money_label));
        assertEquals("无电子票", text(page, R.id.f_order_detail_ticket_checkstate));
        // On an unpaid order this button reads as pay.
        assertEquals("支付", text(page, R.id.f_order_detail_opt_refund_or_change));
        page.findViewById(R.id.f_order_detail_opt_refund_or_change).performClick();
        Intent pay = next();
        // The pay screen gets the id under "orderId", not "key_orderId", and the detail screen
        // finishes.
        assertEquals(PayHomeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderId, pay.getStringExtra("orderId"));
        assertTrue(screen.isFinishing());

        // The first screen finished, so start destroys it before this one opens.
        TravelDetailActivity again = open(detail(orderId));
        View cancel = page(again, 0).findViewById(R.id.f_order_detail_opt_cancel_or_pay);
        assertEquals("取消", ((TextView) cancel).getText().toString());
        cancel.performClick();
        confirm();
        // Cancelling finishes the screen, posts OrderListRefreshEvent and deletes the order at the
        // backend.
        TestSupport.waitFor(again::isFinishing);
        assertTrue(events.get(0) instanceof OrderListRefreshEvent);
        assertNull(stored(orderId));
    }

    @Test
    public void paidOrderShowsAPagePerPassengerWithCodePasswordAndFares() {
        loginAs("MO04");
        // First rider full fare and insured, second a child ticket without insurance; ticket
        // password 654321.
        String orderId = book("654321", rider("王五", "全票", true), rider("赵六", "儿童票", false));
        state().markPaid(orderId);
        // Amounts are in hundredths: settleAmount 19400 shows as ¥194.00 and discountAmount 500 as
        // -¥5.00.
        storeCopy("MO04", orderId, true, "isHasDiscount", "1", "discountAmount", "500", "settleAmount", "19400");

        TravelDetailActivity screen = open(detail(orderId));
        assertEquals("实付金额", text(screen, R.id.tv_pay_money_label));
        // Traced: 128.00 + 64.00 fares + 3.00 insurance + 4.00 charge − 5.00 discount = 194.00.
        assertEquals("¥194.00", text(screen, R.id.tv_pay_money));
        assertEquals("在线支付", text(screen, R.id.tv_pay_type));
        ViewGroup fares = screen.findViewById(R.id.ll_ticket_mingxi);
        List<String> rows = new ArrayList<String>();
        // The last child of the fare container is left out, so only the fare rows are read.
        for (int i = 0; i < fares.getChildCount() - 1; i++) {
            rows.add(text(fares.getChildAt(i), R.id.tv_ticket) + " " + text(fares.getChildAt(i), R.id.tv_money));
        }
        // Natural-order sort so the check does not depend on the order rows are shown in.
        rows.sort(null);
        assertEquals(Arrays.asList("儿童票×1 ¥64.00", "全票×1 ¥128.00"), rows);
        assertEquals("x1 ¥3.00", text(screen, R.id.tv_ticket_insure_count) + " " + text(screen, R.id.tv_ticket_insure_money));
        assertEquals("¥4.00", text(screen, R.id.tv_ticket_charge_money));
        assertEquals("-¥5.00", text(screen, R.id.tv__hongbao_money));

        assertTrue(screen.findViewById(R.id.indicator).isShown());
        View first = page(screen, 0);
        assertEquals("王五", text(first, R.id.f_order_detail_p_name));
        // The certificate number keeps its first and last four characters and masks the rest.
        assertEquals("1101**********1234", text(first, R.id.f_order_detail_p_id));
        assertEquals("全票", text(first, R.id.f_order_detail_ticket_type));
        assertEquals(stored(orderId).getDetailList().get(0).getSeatNO(), text(first, R.id.f_order_detail_seat_number));
        assertEquals("3号检票口", text(first, R.id.f_order_detail_check_port));
        assertEquals("沈阳北站客运站", text(first, R.id.f_order_detail_station_name));
        assertEquals("点击放大扫码，进站更快捷", text(first, R.id.f_order_detail_ticket_qr));
        assertEquals("改签 退票", text(first, R.id.f_order_detail_opt_cancel_or_pay) + " "
                + text(first, R.id.f_order_detail_opt_refund_or_change));
        // The pager builds the second page after the first, so it is awaited separately.
        TestSupport.waitFor(() -> page(screen, 1) != null);
        assertEquals("赵六", text(page(screen, 1), R.id.f_order_detail_p_name));
        // The insurance info control is INVISIBLE for the uninsured rider and shown for the
        // insured one.
        assertEquals(View.INVISIBLE, page(screen, 1).findViewById(R.id.f_order_detail_info).getVisibility());
        assertTrue(first.findViewById(R.id.f_order_detail_info).isShown());
        first.findViewById(R.id.f_order_detail_info).performClick();
        // Policy number is "PI" followed by the order id and the seat number.
        String policy = "保单号：PI" + orderId + stored(orderId).getDetailList().get(0).getSeatNO();
        assertEquals(policy, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_insure_id));
        ShadowDialog.getLatestDialog().dismiss();

        ImageView code = first.findViewById(R.id.f_order_detail_ticket_qr_code);
        assertNotNull(code.getDrawable());
        code.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        View eye = screen.findViewById(R.id.iv_watch);
        // The password shows as six asterisks; each tap on the eye toggles it between masked and
        // plain.
        assertEquals("******", text(screen, R.id.tv_ticket_pwd));
        eye.performClick();
        assertEquals("654321", text(screen, R.id.tv_ticket_pwd));
        eye.performClick();
        assertEquals("******", text(screen, R.id.tv_ticket_pwd));

        View details = screen.findViewById(R.id.ll_mingxi_container);
        // Tapping the pay type row toggles the fare details between GONE and VISIBLE.
        screen.findViewById(R.id.ll_pay_type).performClick();
        assertEquals(View.GONE, details.getVisibility());
        screen.findViewById(R.id.ll_pay_type).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
    }

    @Test
    public void refundShowsTheFeeRefundsTheChosenTicketsOrShowsTheRefusal() {
        loginAs("MO05");
        String orderId = book("", rider("王五", "全票", false), rider("赵六", "全票", false));
        state().markPaid(orderId);
        // Free seats before the refund, to check that one seat goes back to the shift.
        int left = left("L01_" + DATE + "_07:30");

        TravelDetailActivity screen = open(detail(orderId));
        page(screen, 0).findViewById(R.id.f_order_detail_opt_refund_or_change).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        // Choosing a ticket makes the dialog fetch its fee, so the wait covers both its showing
        // and its value.
        shadowOf(dialog).clickOnItem(0);
        TextView fee = dialog.findViewById(R.id.tv_refund_charge);
        TestSupport.waitFor(() -> fee.isShown() && "12.80".equals(fee.getText().toString()));
        // The panel is the fee view's grandparent.
        View panel = (View) fee.getParent().getParent(); // dark text on a light panel
        assertEquals(Color.WHITE, ((ColorDrawable) panel.getBackground()).getColor());
        confirm(dialog);
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.get(0) instanceof OrderListRefreshEvent);
        // The refunded first ticket has statusNew "1" in the stored order.
        assertEquals("1", stored(orderId).getDetailList().get(0).getStatusNew());
        assertEquals(left + 1, left("L01_" + DATE + "_07:30"));

        // Only the ticket left is offered; meanwhile it is refunded elsewhere.
        TravelDetailActivity again = open(detail(orderId));
        TestSupport.waitFor(() -> page(again, 1) != null);
        page(again, 1).findViewById(R.id.f_order_detail_opt_refund_or_change).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Only the ticket still valid is offered.
        assertEquals(1, second.getListView().getCount());
        shadowOf(second).clickOnItem(0);
        // Refunded at the backend between choosing and confirming, so the app's own refund is
        // refused.
        refundAll(orderId, 1);
        confirm(second);
        TestSupport.waitFor(() -> "所选车票不能退票".equals(ShadowToast.getTextOfLatestToast()));
        // A refused refund keeps the screen open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void changeMovesTheChosenTicketToTheChosenShift() {
        String orderId = bookPaid("MO06");
        TravelDetailActivity screen = open(detail(orderId));
        // On a paid page this button is the change action; the first ticket is chosen and the
        // dialog confirmed.
        page(screen, 0).findViewById(R.id.f_order_detail_opt_cancel_or_pay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();

        BusShiftActivity shifts = start(BusShiftActivity.class, next());
        ListView list = shifts.findViewById(R.id.lv_shift);
        // Four shifts are listed; position 1 is the 09:00 one, as the check further down shows.
        TestSupport.waitFor(() -> list.getCount() == 4);
        BusShiftInfo later = (BusShiftInfo) list.getItemAtPosition(1);
        // The view argument is null; the listener works from position 1 alone.
        list.performItemClick(null, 1, 1);
        TestSupport.waitFor(shifts::isFinishing);
        // Picking a shift finishes both the shift list and the old detail screen.
        assertTrue(screen.isFinishing());

        // The detail screen opens again with the changed order.
        View page = page(open(next()), 0);
        assertEquals("已改签", text(page, R.id.f_order_detail_ticket_checkstate));
        assertEquals("已改签：" + DATE + " 09:00 " + later.getShiftNum() + "次", text(page, R.id.f_order_detail_ticket_change));
        String seat = stored(orderId).getDetailList().get(0).getSeatNO();
        // The kept seat number is now taken on the new shift.
        assertTrue(state().takenSeats(state().shift(later.getShiftId())).contains(seat));
    }

    @Test
    public void robTicketOrdersShowTheirStateAndAreCancelledOrGivenUp() {
        loginAs("MO07");
        String booked = book("", rider("王五", "全票", false));
        // A copy beside the original with id "PS…", orderState P2 and an empty orderStateNew.
        storeCopy("MO07", booked, false, "orderId", "PS" + booked, "orderState", "P2", "orderStateNew", "");
        // The original is replaced by a "PS1…" copy in state P1, so the member ends with two
        // orders and the list waits for 2 rows.
        storeCopy("MO07", booked, true, "orderId", "PS1" + booked, "orderState", "P1");

        MyNewOrderActivity list = start(MyNewOrderActivity.class, null);
        ListView rows = list.findViewById(R.id.lv_order);
        TestSupport.waitFor(() -> rows.getCount() == 2);
        TravelDetailActivity unpaid = open(detail("PS1" + booked));
        assertEquals("时间:" + DATE + " 07:30", text(unpaid, R.id.tv_rob_time));
        assertEquals("", text(unpaid, R.id.tv_banci));
        assertEquals("应付金额", text(unpaid, R.id.tv_pay_money_label));
        page(unpaid, 0).findViewById(R.id.f_order_detail_opt_cancel_or_pay).performClick();
        confirm();
        TestSupport.waitFor(unpaid::isFinishing);
        // Cancelling this kind of order posts RobOrderRefreshEvent rather than
        // OrderListRefreshEvent.
        assertTrue(events.get(0) instanceof RobOrderRefreshEvent);
        assertNull(stored("PS1" + booked));
        // The open list screen reloads after the event and drops the cancelled order.
        TestSupport.waitFor(() -> rows.getCount() == 1);

        TravelDetailActivity waiting = open(detail("PS" + booked));
        assertEquals("等待出票", text(page(waiting, 0), R.id.f_order_detail_ticket_checkstate));
        assertEquals("实付金额", text(waiting, R.id.tv_pay_money_label));
        // Giving up the P2 order finishes the screen and leaves it stored with state P4 rather
        // than deleting it.
        waiting.findViewById(R.id.tv_give_up).performClick();
        confirm();
        TestSupport.waitFor(waiting::isFinishing);
        assertTrue(events.get(1) instanceof RobOrderRefreshEvent);
        assertEquals("P4", stored("PS" + booked).getOrderState());
    }

    @Test
    public void rulesShareAndRouteOpenFromTheOrder() {
        String orderId = bookPaid("MO08");
        TravelDetailActivity screen = open(detail(orderId));

        screen.findViewById(R.id.tv_tuigaiqian).performClick();
        // The rules dialog shows the order's stored protocol text.
        assertEquals(stored(orderId).getProtocol(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.findViewById(R.id.iv_head_right).performClick();
        // The first share item opens a chooser whose wrapped intent carries the share text plus a
        // link.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sheet = next();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals(screen.getString(R.string.share_content) + " http://wap.example",
                ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Kept so the wait can tell when a new dialog has opened.
        AlertDialog local = ShadowAlertDialog.getLatestAlertDialog();
        // The screen, not the test, is the receiver, so the loaded share properties reach the
        // screen and it opens a new share dialog.
        HttpRequestManager.getInstance().request(2, ApiUrls.getShareUrl(), new GlobalRequestBean("loadShareProperties"),
                ShareResponseBean.class, screen);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != local);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The second item of the new dialog uses the text and link the backend returned.
        assertEquals("我在线买到了汽车票，扫码进站真方便！ http://localhost:8080/share.html",
                ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        page(screen, 0).findViewById(R.id.f_order_detail_map).performClick();
        Intent route = next();
        assertEquals(WayMapActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("大连", route.getStringExtra("endCityName"));
        // The map screen gets the destination city name and the shift's BusShiftInfo.
        assertEquals("沈阳北站客运站", ((BusShiftInfo) route.getSerializableExtra("busShiftInfo")).getStationName());

        // From the travel page: the trip, without the fares.
        TravelDetailActivity trip = open(new Intent(RuntimeEnvironment.getApplication(), TravelDetailActivity.class)
                .putExtra("mOrderInfo", stored(orderId)).putExtra("key_from", "VALUE_FROM_TRAVEL"));
        // Opened with the whole order in mOrderInfo and key_from VALUE_FROM_TRAVEL; no order id is
        // passed.
        assertEquals("行程详情", text(trip, R.id.tv_head_title));
        assertFalse(trip.findViewById(R.id.ll_total_mingxi_container).isShown());
    }

    private static int left(String shiftId) {
        // The backend keeps the free seat count as a string.
        return Integer.parseInt(state().shift(shiftId).getLeftSeatNum());
    }
}
