/*
 * Subclasses open screens with controller or open, which record each controller so that
 * closeScreens can close it after the test. Members are added straight into the server's State,
 * and loggedIn also writes the phone's stored login so that screens start as that member. Each
 * test instance registers with EventBus before the test and unregisters after it, catching
 * LogoutEvents in between.
 */
package com.rm.bus100.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.State;
import bus.app.data.event.LogoutEvent;

import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The account screens' tests: the backend stand-in, members on it, the last LogoutEvent, and the screens a
 * test opened (destroyed after it, or they would still answer EventBus posts of later tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * Holds the last LogoutEvent delivered on the main thread during this test; JUnit makes a new
     * instance per test, so it starts null each time.
     */
    protected LogoutEvent loginEvent;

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
            // Closing runs each activity's remaining lifecycle through to destroy.
            controller.close();
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        loginEvent = event;
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before it is
        // recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /**
     * The server's live State; changes made through it are seen by the next request.
     */
    static State state() {
        return TestSupport.server().state();
    }

    static State.Account byMobile(String mobile) {
        // A linear search that returns the first account with that mobile, or null when there is
        // none.
        for (State.Account account : state().accounts) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    /** A member named 赵六 (password abc123) at the stand-in; payPwd null means none set. */
    static State.Account member(String mobile, String payPwd) {
        State.Account account = new State.Account();
        // The id is the mobile with a "T" in front, so ids are unique as long as the mobiles are.
        account.mId = "T" + mobile;
        account.mobile = mobile;
        account.password = "abc123";
        account.proName = "赵六";
        account.certType = "1";
        account.certNo = "210102199003071233";
        account.payPwd = payPwd;
        // isSetPwd follows payPwd: "0" without a pay password, "1" with one.
        account.isSetPwd = payPwd == null ? "0" : "1";
        // Appended without a duplicate check; a second member with the same mobile is added, but
        // byMobile only ever finds the first.
        state().accounts.add(account);
        return account;
    }

    /** The member, logged in on the phone with this stored pay-password flag. */
    static State.Account loggedIn(String mobile, String payPwd, String storedPayPwdFlag) {
        State.Account account = member(mobile, payPwd);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setMId(account.mId);
        prefs.setUserPhone(mobile);
        prefs.setUserAccount(mobile);
        prefs.setProName(account.proName);
        prefs.setCertNo(account.certNo);
        prefs.setCertType("1");
        // Stored separately from the server's flag, so a test can give the phone a flag that
        // disagrees with the server.
        prefs.setIssetPwd(storedPayPwdFlag);
        return account;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, and does not idle the looper.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idled so that work posted by the click runs before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextScreen(Activity activity) {
        // Takes the next started intent off Robolectric's list, so successive calls return
        // successive screens.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
