/*
 * Exercises the settings screen and the screens it leads to. Helpers from AccountTestBase log a
 * member in at the backend, open activities and read or type into views. Each test checks what the
 * screen shows and what the backend account or AppPreferences hold afterwards. It waits for toasts
 * because saves and checks answer later. Covered are masked profile data and its validation,
 * profile completion before payment, phone change by SMS code, the pay password dialog and change
 * screen, logout with and without a pay password, and the rows that open other screens.
 */
package com.rm.bus100.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import backend.State;

import com.bus100.paysdk.activity.MyBankCardActivity;
import com.bus100.paysdk.activity.PayHomeActivity;
import com.ecx.ln.bus.R;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.view.PayPasswordDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserDetailActivityTest extends AccountTestBase {

    private UserDetailActivity settings() {
        return open(UserDetailActivity.class, null);
    }

    /**
     * Toasts from backend answers arrive later, so this polls the latest toast text instead of
     * reading it once.
     */
    private static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheMaskedAccountAndSavesTheEditedProfile() {
        State.Account account = loggedIn("13900000201", "123123", "1");
        UserDetailActivity activity = settings();
        assertEquals("设置", text(activity, R.id.tv_head_title));
        // Masks keep the first three and last four phone digits, the name's last character, and
        // the first and last four characters of the 18-character id.
        assertEquals("139****0201", text(activity, R.id.tv_phone));
        assertEquals("139****0201", text(activity, R.id.et_userAccout));
        assertEquals("*六", text(activity, R.id.et_userName_lzc));
        assertEquals("2101**********1233", text(activity, R.id.et_userIdentity));

        // Tapping the name field shows the unmasked values for editing.
        click(activity, R.id.et_userName_lzc);
        assertEquals("赵六", text(activity, R.id.et_userName_lzc));
        assertEquals("210102199003071233", text(activity, R.id.et_userIdentity));
        // Each pair holds a name to try and the toast it must raise. The checks run in order
        // (empty name, Chinese only, then the id), so the id error appears only once the name is
        // valid.
        String[][] refused = {{"", "姓名不能为空！"}, {"Zhao", "姓名只能为汉字！"}, {"钱七", "请输入正确的身份证号"}};
        // This id differs from the one accepted below only in its last digit, and it is refused.
        type(activity, R.id.et_userIdentity, "210203198511114568");
        for (String[] c : refused) {
            type(activity, R.id.et_userName_lzc, c[0]);
            click(activity, R.id.iv_edit);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused saves reached the backend account.
        assertEquals("赵六", account.proName);

        type(activity, R.id.et_userIdentity, "210203198511114567");
        click(activity, R.id.iv_edit);
        waitForToast("保存成功");
        assertEquals("钱七", account.proName);
        assertEquals("210203198511114567", account.certNo);
        // After saving, the fields mask again using the new values.
        assertEquals("*七", text(activity, R.id.et_userName_lzc));
        assertEquals("2102**********4567", text(activity, R.id.et_userIdentity));
    }

    @Test
    public void profileCompletionGoesOnToPaymentForTheOrder() {
        loggedIn("13900000202", "123123", "1");
        Discount discount = new Discount();
        discount.did = "D9";
        // This extra pair puts the screen in profile-completion mode, as its title shows, while
        // orderId and discount carry the order on to payment.
        Intent intent = new Intent().putExtra("key_fromBusShift", "value_fromBusShift").putExtra("orderId", "O202")
                .putExtra("discount", discount);
        UserDetailActivity activity = open(UserDetailActivity.class, intent);
        assertEquals("完善个人资料", text(activity, R.id.tv_head_title));
        click(activity, R.id.et_userIdentity);
        type(activity, R.id.et_userName_lzc, "吴十");
        click(activity, R.id.tv_save);
        TestSupport.waitFor(activity::isFinishing);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayHomeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("O202", pay.getStringExtra("orderId"));
        // The discount reaches payment as its did, under the key discountId.
        assertEquals("D9", pay.getStringExtra("discountId"));
    }

    @Test
    public void phoneRowChangesThePhoneAtTheBackend() {
        State.Account account = loggedIn("13900000203", "123123", "1");
        // A controller lets the settings screen be paused while the phone screen runs and resumed
        // afterwards.
        ActivityController<UserDetailActivity> settings = controller(UserDetailActivity.class, null);
        click(settings.get(), R.id.rl_phone);
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause();
        ChangePhoneNumActivity change = open(ChangePhoneNumActivity.class, next);
        assertEquals("当前手机号：139****0203", text(change, R.id.tv_current_phone));

        String mobile = "13900000213";
        type(change, R.id.edt_new_phone, mobile);
        click(change, R.id.btn_send_code);
        waitForToast("验证码已发送");
        type(change, R.id.edt_sms_code, "wrong");
        click(change, R.id.btn_change_phone);
        waitForToast("验证码错误");
        // Backend state keeps the code sent to each mobile, so the right code is read from there.
        type(change, R.id.edt_sms_code, state().smsCodes.get(mobile));
        click(change, R.id.btn_change_phone);
        TestSupport.waitFor(change::isFinishing);
        assertEquals(mobile, account.mobile);
        // Resuming shows the new number, masked.
        settings.resume();
        assertEquals("139****0213", text(settings.get(), R.id.tv_phone));
    }

    @Test
    public void passwordRowSetsTheFirstPayPasswordThenChangesIt() {
        State.Account account = loggedIn("13900000204", null, "");
        UserDetailActivity activity = settings();
        click(activity, R.id.rl_modify_pwd);
        // With no pay password set, the row opens PayPasswordDialog instead of another screen.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_pay_pwd)).setText("112233");
        ((TextView) dialog.findViewById(R.id.edt_pay_pwd_again)).setText("112234");
        dialog.findViewById(R.id.btn_pay_pwd_ok).performClick();
        // A mismatch is caught on the device, so its toast is there without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edt_pay_pwd_again)).setText("112233");
        dialog.findViewById(R.id.btn_pay_pwd_ok).performClick();
        waitForToast("支付密码设置成功");
        assertEquals("112233", account.payPwd);
        // Once set, the flag is 1 and the next tap on the row opens the change screen.
        assertEquals("1", AppPreferences.getInstance().getIssetPwd());
        assertFalse(activity.isFinishing());

        click(activity, R.id.rl_modify_pwd);
        AlterPwdActivity alter = open(AlterPwdActivity.class, shadowOf(activity).getNextStartedActivity());
        type(alter, R.id.edt_old_pwd, "000000");
        type(alter, R.id.edt_new_pwd, "445566");
        type(alter, R.id.edt_new_pwd_again, "445566");
        click(alter, R.id.btn_alter_pwd);
        // A wrong old password is refused and the stored password stays 112233.
        waitForToast("原支付密码错误");
        type(alter, R.id.edt_old_pwd, "112233");
        click(alter, R.id.btn_alter_pwd);
        TestSupport.waitFor(alter::isFinishing);
        assertEquals("445566", account.payPwd);
    }

    @Test
    public void logoutAsksTheBackendThenConfirmsAndClearsTheAccount() {
        loggedIn("13900000205", "123123", "");
        UserDetailActivity activity = settings();
        click(activity, R.id.tv_login);
        // The confirmation comes only after the backend call, so the wait matches its message.
        TestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && "确定要退出登录吗？".equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        AppPreferences prefs = AppPreferences.getInstance();
        // Logout clears the member id, phone and certificate number to empty strings.
        assertEquals("", prefs.getMId());
        assertEquals("", prefs.getUserPhone());
        assertEquals("", prefs.getCertNo());
        assertFalse(loginEvent.isSuccess);
    }

    @Test
    public void logoutWithoutAPayPasswordOffersToSetOneFirst() {
        loggedIn("13900000206", null, "");
        UserDetailActivity activity = settings();
        click(activity, R.id.tv_login);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordDialog);
        // Declining to set a pay password still logs the member out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_pwd_cancel).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("", AppPreferences.getInstance().getMId());
        assertFalse(loginEvent.isSuccess);
    }

    @Test
    public void rowsOpenTheirScreens() {
        loggedIn("13900000207", "123123", "1");
        UserDetailActivity activity = settings();
        click(activity, R.id.setting_ll_bank_card);
        Intent cards = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyBankCardActivity.class.getName(), cards.getComponent().getClassName());
        // The bank card screen receives the plain phone number, not the masked one.
        assertEquals("13900000207", cards.getStringExtra("phone"));
        click(activity, R.id.setting_rl_more);
        assertEquals(VersionStateActivity.class.getName(), nextScreen(activity));
        click(activity, R.id.setting_rl_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("title"));
    }
}
