/*
 * Exercises the login screen through the account test base's helpers. A refused password leaves
 * the screen open with nothing stored. The accepted password finishes the screen with RESULT_OK,
 * copies the member's profile into AppPreferences and posts a successful login event. The title
 * bar's right action leads to registration.
 */
package com.rm.bus100.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ecx.ln.bus.R;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AccountTestBase {

    @Test
    public void wrongPasswordStaysAndRightOneStoresTheMemberAndReturnsOk() {
        member("13900000301", "654321");
        LoginActivity activity = open(LoginActivity.class, null);
        type(activity, R.id.edt_login_phone, "13900000301");
        type(activity, R.id.edt_login_pwd, "abc124");
        click(activity, R.id.btn_login);
        // The refusal arrives as a toast. Waiting on its text, not on a fixed delay, keeps the
        // test in step with the asynchronous answer.
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // An empty member id shows that no partial login was stored.
        assertEquals("", AppPreferences.getInstance().getMId());

        type(activity, R.id.edt_login_pwd, "abc123");
        click(activity, R.id.btn_login);
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AppPreferences prefs = AppPreferences.getInstance();
        // The stored member id is the phone number prefixed with T, the same key the order tests
        // use to look members up.
        assertEquals("T13900000301", prefs.getMId());
        assertEquals("13900000301", prefs.getUserPhone());
        assertEquals("赵六", prefs.getProName());
        assertEquals("210102199003071233", prefs.getCertNo());
        assertEquals("1", prefs.getCertType());
        assertEquals("1", prefs.getIssetPwd());
        assertTrue(loginEvent.isSuccess);
    }

    @Test
    public void registerInTheTitleBarOpensRegistration() {
        LoginActivity activity = open(LoginActivity.class, null);
        click(activity, R.id.tv_head_right);
        assertEquals(RegisterActivity.class.getName(), nextScreen(activity));
    }
}
