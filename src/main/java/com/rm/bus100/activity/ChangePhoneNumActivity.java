/*
 * Both buttons share one click handler, which first checks the new number. It then either asks
 * BusRequestSender for an SMS code or sends the code and number to the change-phone API. Answers
 * come on the event bus, a DeleteOrderResponseBean for the code and a ModifyUserInfoResponseBean
 * for the change, each accepted only when tagged with this class. The number checked at the last
 * click is kept in phone and, on success, written to the preferences as both phone and account.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.request.ChangePhoneRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.HttpRequestManager;

import de.greenrobot.event.EventBus;

/**
 * 更换手机号: an SMS code sent to the new number confirms the change at the backend; the new number
 * is then stored as the member's phone and account.
 */
public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener {
    /** Verification code type of a new phone number (registration sends "2"). */
    private static final String CODE_TYPE_NEW_PHONE = "3";

    private EditText phoneInput, codeInput;
    private Button codeButton, submitButton;
    /**
     * Overwritten by every click, the code button included; the success handler stores whatever it
     * holds then.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        EventBus.getDefault().register(this);
        initViews();
        initTopBar(getString(R.string.change_phone_title));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_current_phone)).setText(
                getString(R.string.change_phone_current, StringUtils.hideMobile(AppPreferences.getInstance().getUserPhone())));
        phoneInput = (EditText) findViewById(R.id.edt_new_phone);
        codeInput = (EditText) findViewById(R.id.edt_sms_code);
        codeButton = (Button) findViewById(R.id.btn_send_code);
        submitButton = (Button) findViewById(R.id.btn_change_phone);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed before the check and the request, so surrounding spaces are neither sent nor
        // stored.
        phone = phoneInput.getText().toString().trim();
        if (!StringUtils.isMobile(phone)) {
            ToastUtil.show(this, R.string.wrong_phone);
            return;
        }
        // Sending a code needs only a valid number; the code field is checked only for the change
        // itself.
        if (v == codeButton) {
            BusRequestSender.getInstance().sendVerifyCode(phone, CODE_TYPE_NEW_PHONE, this);
            return;
        }
        if (StringUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtil.show(this, R.string.null_verifycode);
            return;
        }
        // Only the change shows the loading dialog; the code request runs without one.
        showLoading(getString(R.string.data_loading));
        ChangePhoneRequestBean requestBean = new ChangePhoneRequestBean();
        requestBean.mobile = phone;
        requestBean.verifyCode = codeInput.getText().toString().trim();
        HttpRequestManager.getInstance().request(2, ApiUrls.getChangePhoneUrl(), requestBean,
                ModifyUserInfoResponseBean.class, this);
    }

    /** The SMS code was sent (or refused). */
    public void onEventMainThread(DeleteOrderResponseBean responseBean) {
        if (responseBean.currentClass != ChangePhoneNumActivity.class) {
            return;
        }
        // There is no dialog to hide here, because the code request never opened one.
        ToastUtil.show(this, responseBean.isSucess() ? getString(R.string.code_sent) : responseBean.error);
    }

    /** The number was changed (or refused). */
    public void onEventMainThread(ModifyUserInfoResponseBean responseBean) {
        if (responseBean.currentClass != ChangePhoneNumActivity.class) {
            return;
        }
        hideLoading();
        if (!responseBean.isSucess()) {
            ToastUtil.show(this, responseBean.error);
            return;
        }
        // Phone and account both become the new number, as LoginActivity also stores the login
        // phone as the account.
        AppPreferences.getInstance().setUserPhone(phone);
        AppPreferences.getInstance().setUserAccount(phone);
        ToastUtil.show(this, R.string.change_phone_done);
        finish();
    }
}
