/*
 * Checks the registration screen end to end: the picture and SMS code steps with their countdown,
 * the certificate type picker, each field rule with its message, the service agreement dialog and
 * the jump to the login screen. Helpers such as open, type, click, text, state, byMobile,
 * nextScreen and loginEvent come from AccountTestBase, and state() is read to see which SMS codes
 * the backend issued and which account it created. FIELDS and VALID line up by index, so fillIn
 * puts a whole valid form on screen and each rule case breaks one field at a time.
 */
package com.rm.bus100.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.State;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ecx.ln.bus.R;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.view.VerificationCodeView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AccountTestBase {

    /**
     * The order of these ids is the field index used in the rule cases below.
     */
    private static final int[] FIELDS = {R.id.edt_regist_name, R.id.edt_regist_card_no, R.id.edt_regist_phone,
            R.id.edt_input_authcode, R.id.edt_input_login_pwd, R.id.edt_input_login_pwd_again};
    /**
     * VALID[i] goes into FIELDS[i]; the two passwords are equal so the confirmation matches.
     */
    private static final String[] VALID = {"周九", "210102199003071233", "13900000102", "123456", "abc123", "abc123"};

    private static void fillIn(RegisterActivity activity) {
        for (int i = 0; i < FIELDS.length; i++) {
            type(activity, FIELDS[i], VALID[i]);
        }
    }

    private RegisterActivity openWithTypes() {
        RegisterActivity activity = open(RegisterActivity.class, null);
        // Waits until the certificate type label shows the type loaded first, so the picker has
        // entries before the test goes on.
        TestSupport.waitFor(() -> text(activity, R.id.activity_add_linkman_card_tv).equals("身份证"));
        return activity;
    }

    @Test
    public void registersAMemberAndLogsIn() {
        RegisterActivity activity = openWithTypes();
        VerificationCodeView pictureCode = activity.findViewById(R.id.verifycodeview);
        String mobile = "13900000101";

        // a wrong picture code asks for no SMS code
        type(activity, R.id.edt_regist_phone, mobile);
        // "0000" does not match the code drawn by the VerificationCodeView.
        type(activity, R.id.praph_verification_code_edit, "0000");
        click(activity, R.id.btn_achieve_authcode);
        assertEquals("请输入正确验证码！", ShadowToast.getTextOfLatestToast());
        // The refused request never reached the backend, so no SMS code is stored for the number.
        assertNull(state().smsCodes.get(mobile));

        // a member's number is refused by the stand-in: the countdown stops
        type(activity, R.id.edt_regist_phone, "13800000001");
        // The drawn code is read from the view and typed in lower case, which the screen still
        // accepts.
        type(activity, R.id.praph_verification_code_edit, pictureCode.getvCode().toLowerCase());
        click(activity, R.id.btn_achieve_authcode);
        TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is relabelled so it can be used again.
        assertEquals("重新验证", text(activity, R.id.btn_achieve_authcode));

        // a new number gets its code and the 90 s countdown
        type(activity, R.id.edt_regist_phone, mobile);
        click(activity, R.id.btn_achieve_authcode);
        assertEquals("90秒后重发", text(activity, R.id.btn_achieve_authcode));
        // The countdown starts at once and the button stays disabled while it runs.
        assertFalse(activity.findViewById(R.id.btn_achieve_authcode).isEnabled());
        TestSupport.waitFor(() -> state().smsCodes.containsKey(mobile));
        // Moves the main looper clock 91 s, one past the 90 s countdown, so its end runs and the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(activity.findViewById(R.id.btn_achieve_authcode).isEnabled());

        click(activity, R.id.activity_add_linkman_card_ll);
        RecyclerView types = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Measured and laid out at 480 × 800 so the list binds its rows and
        // findViewHolderForAdapterPosition finds one.
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 800);
        // The second row; the created account later holds certType "2".
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("港澳通行证", text(activity, R.id.activity_add_linkman_card_tv));

        type(activity, R.id.edt_regist_name, "孙八");
        type(activity, R.id.edt_regist_card_no, "E12345678");
        // The code the backend issued for this number.
        type(activity, R.id.edt_input_authcode, state().smsCodes.get(mobile));
        type(activity, R.id.edt_input_login_pwd, "abc123");
        type(activity, R.id.edt_input_login_pwd_again, "abc123");
        // Ticking the agreement is required, or registration stops with the agreement message.
        click(activity, R.id.tv_pro_check);
        click(activity, R.id.btn_register_regist);
        TestSupport.waitFor(activity::isFinishing);

        State.Account account = byMobile(mobile);
        assertEquals("孙八", account.proName);
        assertEquals("2", account.certType);
        assertEquals("E12345678", account.certNo);
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(account.mId, prefs.getMId());
        assertEquals(mobile, prefs.getUserPhone());
        assertEquals("孙八", prefs.getProName());
        assertEquals("E12345678", prefs.getCertNo());
        // The "config" preferences must not hold the password text in clear.
        assertFalse("no clear password is kept", String.valueOf(activity.getSharedPreferences("config", 0).getAll()).contains("abc123"));
        assertTrue(loginEvent.isSuccess);
    }

    @Test
    public void eachRuleStopsTheRegistrationWithItsMessage() {
        RegisterActivity activity = openWithTypes();
        fillIn(activity);
        click(activity, R.id.btn_register_regist);
        // The agreement check runs before any field rule.
        assertEquals("请先勾选服务协议！", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.tv_pro_check);

        // Each case is field index, text to type and expected toast; a single space counts as
        // empty, and the card number differs from the valid one only in its last character.
        Object[][] cases = {{0, " ", "请输入姓名"}, {1, " ", "请输入证件号码"}, {1, "210102199003071234", "请输入有效的证件号码"},
                {2, "", "请输入手机号"}, {3, " ", "请输入短信验证码"}, {4, "abc12", "请输入不少于6位的密码"},
                {5, "abc12", "确认密码不能为空"}, {5, "abc124", "两次输入的密码不一致"}, {2, "12345678901", "请输入正确的手机号"}};
        for (Object[] c : cases) {
            int field = (Integer) c[0];
            type(activity, FIELDS[field], (String) c[1]);
            click(activity, R.id.btn_register_regist);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Restoring the valid value makes each later case fail on its own field only.
            type(activity, FIELDS[field], VALID[field]);
        }

        // no certificate types: the list could not be loaded
        String api = System.getProperty("bus.api");
        // Port 1 on the loopback address refuses connections, so the type list never loads; the
        // property is restored right after the screen opens.
        System.setProperty("bus.api", "http://127.0.0.1:1/");
        RegisterActivity noTypes = open(RegisterActivity.class, null);
        System.setProperty("bus.api", api);
        fillIn(noTypes);
        click(noTypes, R.id.tv_pro_check);
        click(noTypes, R.id.btn_register_regist);
        assertEquals("请选择证件类型", ShadowToast.getTextOfLatestToast());

        // No dialog was shown during the whole test, which the assertion takes as no request
        // having been sent.
        assertTrue("nothing was sent", ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void agreementOpensInADialogAndLoginOpensTheLoginScreen() {
        RegisterActivity activity = openWithTypes();
        click(activity, R.id.tv_agreement);
        TestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Waits until the latest alert dialog shows the backend's protocol text as its
            // message.
            return dialog != null && state().protocol.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).endsWith("注册服务协议"));

        click(activity, R.id.tv_head_right);
        // The head right control opens LoginActivity and finishes the registration screen.
        assertEquals(LoginActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }
}
