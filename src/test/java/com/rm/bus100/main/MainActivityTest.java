/*
 * Runs MainActivity against the shared test backend. Screens open through open(), which records
 * each controller so closeScreens can destroy it after the test and unregister from EventBus.
 * Helpers log a member in on both sides, put today's paid orders into the backend, and tap views
 * while draining the main looper so posted work finishes before any check. Tests that change
 * backend state or routes put them back in finally blocks, since the backend outlives each test.
 * TabSwitchEvent indexes are collected in tabs through onEventMainThread.
 */
package com.rm.bus100.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.BookingRoutes;
import backend.State;
import bus.app.data.event.CancelOrderEvent;
import bus.app.data.event.LogoutEvent;
import bus.common.core.event.TabSwitchEvent;

import com.amap.api.location.AMapLocation;
import com.ecx.ln.bus.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rm.bus100.TestSupport;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.activity.LoginActivity;
import com.rm.bus100.activity.MainActivity;
import com.rm.bus100.activity.MyNewOrderActivity;
import com.rm.bus100.activity.MyRiderActivity;
import com.rm.bus100.activity.NoticeActivity;
import com.rm.bus100.activity.OrderQueryActivity;
import com.rm.bus100.activity.UserDetailActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.app.ContactSeatRegistry;
import com.rm.bus100.entity.request.InitVerifyRequestBean;
import com.rm.bus100.entity.response.InitVerifyInfoResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.fragment.HuoDongFragment;
import com.rm.bus100.fragment.IndexFragment;
import com.rm.bus100.fragment.MyTravelFragment;
import com.rm.bus100.fragment.RobTicketDetailFragment;
import com.rm.bus100.fragment.UserCenterFragment;
import com.rm.bus100.utils.ApkFileUtil;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.LocationHelper;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.rm.bus100.view.UpdateDialog;
import com.rm.bus100.view.UserAgreementDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: first start, tabs, search, drawer, today's trips, station info and update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every controller opened in a test, so none of its screens carries over to the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * Tab indexes from TabSwitchEvent, in the order they arrive.
     */
    private final List<Integer> tabs = new ArrayList<Integer>();

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    public void onEventMainThread(TabSwitchEvent event) {
        tabs.add(event.index);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static State state() {
        return TestSupport.server().state();
    }

    private MainActivity open(boolean agreed) {
        // Storing 1 under userAgreement skips the agreement dialog. commit writes at once, so the
        // activity sees the value during setup.
        if (agreed) {
            app().getSharedPreferences("userAgreement", 0).edit().putInt("userAgreement", 1).commit();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now but not delayed ones, which is why some
        // tests call idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new member, logged in on the phone. */
    private static void login(String mId, String mobile) {
        // The account must exist at the backend and in AppPreferences for the app to treat the
        // member as logged in.
        State.Account account = new State.Account();
        account.mId = mId;
        account.mobile = mobile;
        state().accounts.add(account);
        AppPreferences.getInstance().setMId(mId);
        AppPreferences.getInstance().setUserPhone(mobile);
    }

    /** A paid order of the member leaving today at time, with this many passengers and the JSON fields. */
    private static void paidOrder(String mId, String time, int passengers, String fields) {
        // Example: mId MT05, time 07:30 and 2 passengers give orderId TMT050730 with details
        // [{tckName:'乘客1',seatNO:'01'},{tckName:'乘客2',seatNO:'02'}], dated today. fields must
        // start with a comma, since it is appended after detailList.
        StringBuilder riders = new StringBuilder();
        for (int i = 1; i <= passengers; i++) {
            riders.append(i > 1 ? "," : "").append("{tckName:'乘客").append(i).append("',seatNO:'0").append(i).append("'}");
        }
        String orderId = "T" + mId + time.replace(":", "");
        state().memberOrders(mId).add(new Gson().fromJson("{orderId:'" + orderId + "',orderStateNew:'0',sendDate:'"
                + LocalDate.now() + "',sendTime:'" + time + "',detailList:[" + riders + "]" + fields + "}",
                OrderInfoResponseBean.class));
        state().markPaid(orderId);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps each view in turn; each opens its screen. */
    private static void opens(Activity screen, int[] ids, Class<?>... screens) {
        // ids and screens are paired by index, and next() removes each started intent, so every
        // check sees only its own tap's screen.
        for (int i = 0; i < ids.length; i++) {
            click(screen, ids[i]);
            assertEquals(screens[i].getName(), next(screen).getComponent().getClassName());
        }
    }

    private static Class<?> shownTab(MainActivity screen) {
        // Returns the class of the fragment in the main container that is added and not hidden, or
        // null if there is none.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.activity_main_fragment && fragment.isAdded() && !fragment.isHidden()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    /** Waits for the list dialog the tap opens and chooses its item. */
    private static void pick(Activity screen, int id, int item) {
        // Remembering the earlier dialog makes the wait end only when this tap's dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(screen, id);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void firstStartAsksForTheAgreementThenPermissionsAnalyticsAndLocation() {
        MainActivity screen = open(false);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // With the agreement not yet stored, the first start shows UserAgreementDialog.
        assertTrue(agreement instanceof UserAgreementDialog && agreement.isShowing());

        agreement.findViewById(R.id.btn_agreement_ok).performClick();
        idle();

        assertFalse(agreement.isShowing());
        assertEquals(1, app().getSharedPreferences("userAgreement", 0).getInt("userAgreement", 0));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // The second Analytics log entry is the start event, logged once the agreement is
        // accepted.
        assertEquals("start", ShadowLog.getLogsForTag("Analytics").get(1).msg);

        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every permission is reported
        // granted.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        AMapLocation fix = new AMapLocation("gps");
        fix.setProvince("辽宁省");
        fix.setCity("沈阳市");
        fix.setLatitude(41.8);
        fix.setLongitude(123.4);
        LocationHelper.getInstance().onLocationChanged(fix);
        assertEquals(41.8, ContactSeatRegistry.latitude, 0);
        // The province is stored without its trailing 省, so 辽宁省 becomes 辽宁.
        assertEquals("辽宁", AppPreferences.getInstance().getLocationProvince());

        // Opening again with agreed false shows no second agreement, because accepting stored the
        // flag.
        open(false);
        int agreements = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            agreements += dialog instanceof UserAgreementDialog ? 1 : 0;
        }
        assertEquals(1, agreements);
    }

    @Test
    public void tabsFollowTheServerShowTheirFragmentsAndTheTripsTabAsksForLogin() {
        TestSupport.waitFor(() -> BusApplication.instance.bottomButton != null);
        // 1011 hides the second tab, ll_rob_ticket. The finally block restores 1111 so later tests
        // see all four tabs.
        state().initVerify.getAsJsonObject("loadProperties").getAsJsonObject("B10C").addProperty("showBottomBtn", "1011");
        try {
            // Clearing bottomButton lets the wait below tell the new answer from the old one.
            BusApplication.instance.bottomButton = null;
            HttpRequestManager.getInstance().request(2, ApiUrls.getInitVerifyUrl(), new InitVerifyRequestBean(),
                    InitVerifyInfoResponseBean.class, BusApplication.instance);
            TestSupport.waitFor(() -> BusApplication.instance.bottomButton != null);
        } finally {
            state().initVerify.getAsJsonObject("loadProperties").getAsJsonObject("B10C").addProperty("showBottomBtn", "1111");
        }
        MainActivity screen = open(true);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE), Arrays.asList(shown(screen, R.id.ll_index),
                shown(screen, R.id.ll_rob_ticket), shown(screen, R.id.ll_brand), shown(screen, R.id.ll_userCenter)));
        assertEquals(IndexFragment.class, shownTab(screen));
        TestSupport.waitFor(() -> shown(screen, R.id.iv_red_tip) == View.VISIBLE);

        // The hidden tab still switches when its view is clicked directly.
        click(screen, R.id.ll_rob_ticket);
        assertEquals(HuoDongFragment.class, shownTab(screen));
        click(screen, R.id.ll_brand);
        // While logged out, the trips tab starts LoginActivity for a result and keeps the current
        // fragment.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(HuoDongFragment.class, shownTab(screen));
        login("MT02", "13900000202");
        // A RESULT_OK return after login switches to the trips fragment and selects its tab.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(MyTravelFragment.class, shownTab(screen));
        assertTrue(screen.findViewById(R.id.ll_brand).isSelected());
        click(screen, R.id.ll_brand);
        click(screen, R.id.ll_userCenter);
        assertEquals(UserCenterFragment.class, shownTab(screen));
        assertEquals(View.INVISIBLE, shown(screen, R.id.iv_red_tip));
        click(screen, R.id.ll_index);
        assertEquals(IndexFragment.class, shownTab(screen));
        // The taps and the login return record the switches 1, 2, 3, 0, with the trips tab counted
        // once though it was tapped twice.
        assertEquals(Arrays.asList(1, 2, 3, 0), tabs);

        // no coupon campaign: an empty list turns coupons off
        TestSupport.server().route("initDiscount", params -> {
            JsonObject none = BackendServer.ok();
            none.add("data", new JsonArray());
            return none;
        });
        try {
            open(true);
            TestSupport.waitFor(() -> !AppPreferences.getInstance().isUseDiscount());
        } finally {
            BookingRoutes.register(TestSupport.server());
        }
    }

    @Test
    public void userCentreOpensTheMembersScreensAndListsTheCoupons() {
        MainActivity screen = open(true);
        click(screen, R.id.ll_userCenter);
        // While logged out, the phone line invites login and the order row opens LoginActivity.
        assertEquals("登录/注册", text(screen, R.id.tv_uc_phone));
        opens(screen, new int[] {R.id.tv_uc_order}, LoginActivity.class);

        login("MT03", "13900000303");
        State.Coupon coupon = new State.Coupon();
        coupon.did = "C1";
        coupon.money = "5";
        // Coupons live in backend state, keyed by member id.
        state().coupons.put("MT03", Arrays.asList(coupon));
        // Switching away and back makes the user centre show the logged-in member.
        click(screen, R.id.ll_index);
        click(screen, R.id.ll_userCenter);
        assertEquals("139****0303", text(screen, R.id.tv_uc_phone));
        click(screen, R.id.tv_uc_discount);
        ViewGroup coupons = (ViewGroup) screen.findViewById(R.id.ll_uc_discounts);
        TestSupport.waitFor(() -> coupons.getChildCount() == 1);
        assertEquals("优惠券 ¥5", ((TextView) coupons.getChildAt(0)).getText().toString());
        opens(screen, new int[] {R.id.tv_uc_order, R.id.tv_uc_rider, R.id.tv_uc_setting},
                MyNewOrderActivity.class, MyRiderActivity.class, UserDetailActivity.class);
    }

    @Test
    public void homeSearchOpensTheShiftsOfTheChosenRouteAndDate() {
        MainActivity screen = open(true);
        click(screen, R.id.btn_index_search);
        // A search with no start city is refused with a toast.
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.tv_index_start, 0);
        pick(screen, R.id.tv_index_end, 1);
        // Start item 0 is 沈阳 with cityId 2101, end item 1 is 鞍山, and date item 2 is today plus two
        // days, as the extras show.
        pick(screen, R.id.tv_index_date, 2);
        assertEquals(Arrays.asList("沈阳", "鞍山"), Arrays.asList(text(screen, R.id.tv_index_start), text(screen, R.id.tv_index_end)));
        click(screen, R.id.btn_index_search);

        Intent shifts = next(screen);
        assertEquals(BusShiftActivity.class.getName(), shifts.getComponent().getClassName());
        assertEquals(Arrays.asList("2101", "沈阳", "鞍山", LocalDate.now().plusDays(2).toString()),
                Arrays.asList(shifts.getStringExtra("cityId"), shifts.getStringExtra("cityName"),
                        shifts.getStringExtra("portName"), shifts.getStringExtra("sendDate")));
    }

    @Test
    public void drawerAndHeaderOpenTheirScreensOrLogin() {
        MainActivity screen = open(true);
        // While logged out, every drawer and header entry opens LoginActivity except left_order,
        // which opens the order query screen.
        opens(screen, new int[] {R.id.leftmenu, R.id.left_passenger, R.id.left_setting, R.id.left_header_iv, R.id.left_order},
                LoginActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class, OrderQueryActivity.class);

        login("MT04", "13900000404");
        click(screen, R.id.leftmenu);
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        // Runs a second of main-looper time so the drawer can finish sliding open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // what drawing the frame after the slide does
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("139****0404", text(screen, R.id.left_header_phone_iv));
        opens(screen, new int[] {R.id.left_order, R.id.left_passenger, R.id.left_setting, R.id.left_header_iv},
                MyNewOrderActivity.class, MyRiderActivity.class, UserDetailActivity.class, UserDetailActivity.class);
        click(screen, R.id.left_ll_call);
        Intent dial = next(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        // Both share buttons open a system chooser that wraps an ACTION_SEND intent.
        for (int id : new int[] {R.id.share_WeChat, R.id.share_Firends}) {
            click(screen, id);
            Intent sheet = next(screen);
            assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
            assertEquals(Intent.ACTION_SEND, ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
        opens(screen, new int[] {R.id.rightmenu}, NoticeActivity.class);
        // Opening the notices hides the red point.
        assertEquals(View.GONE, shown(screen, R.id.iv_redpoint));
    }

    @Test
    public void todaysTripsLoadAfterLoginOrCancelAndLayOutByDepartureCount() {
        // Waits for the startup answer to set travelHistory before the screen opens.
        TestSupport.waitFor(() -> BusApplication.instance.travelHistory != null);
        login("MT05", "13900000505");
        MainActivity screen = open(true);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_pager);
        View overlay = screen.findViewById(R.id.fl_today_travel_container);
        String[] times = {"07:30", "09:00", "13:30", "17:00"};
        for (int n = 1; n <= times.length; n++) {
            paidOrder("MT05", times[n - 1], n, "");
            // Each round adds one order. Odd rounds post LogoutEvent and even rounds
            // CancelOrderEvent, and either one makes the screen reload today's trips.
            EventBus.getDefault().post(n % 2 == 1 ? new LogoutEvent(true) : new CancelOrderEvent(true));
            String entry = "今日出行：" + n + " 个行程";
            TestSupport.waitFor(() -> entry.equals(text(screen, R.id.tv_index_today)));
            assertEquals(View.VISIBLE, shown(screen, R.id.ll_index_today));
            assertEquals(1, pager.getAdapter().getCount());
            // The time strip depends on the count: one trip shows none, two use ll_two_time, three
            // use ll_three_time, and four or more use hlv_time.
            assertEquals(Arrays.asList(n == 2 ? View.VISIBLE : View.GONE, n == 3 ? View.VISIBLE : View.GONE, n > 3 ? View.VISIBLE : View.GONE),
                    Arrays.asList(shown(screen, R.id.ll_two_time), shown(screen, R.id.ll_three_time), shown(screen, R.id.hlv_time)));
            if (n == 2 || n == 3) {
                // For n = 3, tv_three_time3 holds 13:30, whose order has 3 passengers. Choosing it
                // gives a 3-page pager and shows the indicator.
                int last = n == 2 ? R.id.tv_two_time2 : R.id.tv_three_time3;
                assertEquals(times[n - 1], text(screen, last));
                click(screen, last);
                assertTrue(screen.findViewById(last).isSelected());
                assertEquals(n, pager.getAdapter().getCount());
                assertEquals(View.VISIBLE, shown(screen, R.id.indicator));
            }
        }
        AdapterView<?> timeList = (AdapterView<?>) screen.findViewById(R.id.hlv_time);
        assertEquals(4, timeList.getAdapter().getCount());
        overlay.setVisibility(View.VISIBLE);
        // Item 3 is the 17:00 order with four passengers, so the pager grows to four pages.
        timeList.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, pager.getAdapter().getCount());
        List<String> names = new ArrayList<String>();
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // Only pages whose views exist are read, and the check needs just passengers 1 and 2
            // among them.
            if (page instanceof RobTicketDetailFragment && page.getView() != null) {
                names.add(((TextView) page.getView().findViewById(R.id.tv_name)).getText().toString());
            }
        }
        assertTrue(names.toString(), names.contains("乘客1") && names.contains("乘客2"));

        // Three ways close the overlay: its close button, a touch down on the overlay and a tap on
        // the today entry. It is shown again by hand between them.
        click(screen, R.id.rl_close_container);
        assertEquals(View.GONE, overlay.getVisibility());
        overlay.setVisibility(View.VISIBLE);
        overlay.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, overlay.getVisibility());
        overlay.setVisibility(View.VISIBLE);
        click(screen, R.id.ll_index_today);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aTripWithStationCoordinatesShowsTheStationUntilTappedOrBack() {
        login("MT06", "13900000606");
        // The 07:30 order carries station coordinates, while the 09:00 one has only a station
        // name.
        paidOrder("MT06", "07:30", 1, ",sendStationName:'沈阳北站客运站',stationAddr:'北站路1号',shiftNum:'L0101',stationLat:'41.8167',stationLon:'123.4381'");
        paidOrder("MT06", "09:00", 1, ",sendStationName:'无坐标站'");
        MainActivity screen = open(true);
        click(screen, R.id.ll_brand);
        ListView trips = (ListView) screen.findViewById(R.id.lv_my_travel);
        TestSupport.waitFor(() -> trips.getAdapter().getCount() == 2);
        View station = screen.findViewById(R.id.rl_map_container);

        // The list puts the 09:00 trip at position 0, and without coordinates its tap leaves the
        // station panel hidden.
        trips.performItemClick(null, 0, 0);
        assertEquals(View.GONE, station.getVisibility());
        trips.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, station.getVisibility());
        assertEquals("沈阳北站客运站", text(screen, R.id.tv_bus_info_title));
        assertEquals("北站路1号", text(screen, R.id.tv_bus_info_address));
        click(screen, R.id.rl_map_container);
        assertEquals(View.GONE, station.getVisibility());
        trips.performItemClick(null, 1, 1);
        // Back is consumed while the station shows, and it hides the panel instead of leaving.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, station.getVisibility());
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhoseDownloadShowsANotificationThenInstalls() throws Exception {
        // The backend's init answer stores 9.9.9 as the latest version.
        TestSupport.waitFor(() -> "9.9.9".equals(AppPreferences.getInstance().getUversion()));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        installed.versionName = "9.10.0"; // newer than 9.9.9, part by part
        open(true);
        // Compared as text, 9.10.0 would sort below 9.9.9, so the absent dialog shows the
        // comparison is numeric.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        installed.versionName = "1.0.0";
        MainActivity screen = open(true);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        assertEquals("发现新版本 9.9.9", ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString());

        update.findViewById(R.id.btn_update_ok).performClick();
        // The download completes later, so the test waits until the install intent has been
        // started.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = next(screen);
        // The download posts one notification before the install starts.
        assertEquals(1, shadowOf(app().getSystemService(NotificationManager.class)).size());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(ApkFileUtil.getApkPath(app()));
        assertEquals("app.apk", saved.getName());
        // The saved file must match the stub APK at stubs/app.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/app.apk")), Files.readAllBytes(saved.toPath()));
        assertTrue(install.getData().getPath().endsWith("/app.apk"));
    }
}
