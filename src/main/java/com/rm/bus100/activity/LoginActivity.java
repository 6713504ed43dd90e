/*
 * A click on the title bar's right-hand text opens registration. The login button checks phone and
 * password, then posts them through HttpRequestManager under a loading dialog. The answer arrives
 * on the event bus as a LoginResponseBean tagged with this class. On success the member's fields
 * go into AppPreferences (nulls as empty strings), the login status becomes "1",
 * AppInitializer.userId is set and a broadcast goes out before the event and result.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bus.app.data.event.LogoutEvent;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.RegisterRequstBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppInitializer;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.HttpRequestManager;

import de.greenrobot.event.EventBus;

/**
 * 会员登录: phone number and password, checked by the backend. A login stores the member as
 * registration does, posts LogoutEvent(true) with the "from" that the screen was opened with and returns
 * RESULT_OK; a refusal shows the backend's reason and the screen stays. "注册" in the title bar opens
 * registration.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput, passwordInput;
    private Button loginButton;
    private TextView registerText;
    /**
     * The number as sent with the request; the success handler stores it as the account, so it
     * must match what was submitted.
     */
    private String phone;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        initViews();
        initTopBar(getString(R.string.login_title));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.edt_login_phone);
        passwordInput = (EditText) findViewById(R.id.edt_login_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        // The shared title bar's right-hand text doubles as the register link.
        registerText = (TextView) findViewById(R.id.tv_head_right);
        registerText.setText(R.string.login_register);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == registerText) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v == loginButton) {
            login();
        }
    }

    private void login() {
        // The phone is trimmed but the password is not, so spaces in a password are sent as typed.
        phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (!StringUtils.isMobile(phone)) {
            ToastUtil.show(this, R.string.wrong_phone);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtil.show(this, R.string.login_no_pwd);
            return;
        }
        showLoading(getString(R.string.login_loading));
        RegisterRequstBean requestBean = new RegisterRequstBean();
        requestBean.mobile = phone;
        requestBean.password = password;
        HttpRequestManager.getInstance().request(2, ApiUrls.getLoginUrl(), requestBean, LoginResponseBean.class, this);
    }

    public void onEventMainThread(LoginResponseBean responseBean) {
        // Only answers tagged with this screen are handled; login answers for other screens are
        // ignored.
        if (responseBean.currentClass != LoginActivity.class) {
            return;
        }
        hideLoading();
        if (!responseBean.isSucess()) {
            ToastUtil.show(this, responseBean.error);
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance();
        // The account is the typed phone, while the phone preference is the one the backend
        // returns.
        prefs.setUserAccount(phone);
        prefs.setMId(responseBean.mId);
        prefs.setProName(StringUtils.nullToEmpty(responseBean.proName));
        prefs.setUserName(StringUtils.nullToEmpty(responseBean.userName));
        prefs.setUserPhone(StringUtils.nullToEmpty(responseBean.mobile));
        prefs.setCertNo(StringUtils.nullToEmpty(responseBean.certNo));
        prefs.setCertType(StringUtils.nullToEmpty(responseBean.certType));
        prefs.setIssetPwd(StringUtils.nullToEmpty(responseBean.isSetPwd));
        // The login flag is written after all member fields are in place.
        prefs.setLoginStatus("1");
        AppInitializer.userId = responseBean.mId;
        // Receivers registered for this action learn of the login, just as bus subscribers do
        // through the event below.
        sendBroadcast(new Intent("com.rm.bus100.brand.update"));
        // from is null when the screen was opened without KEY_FROM, e.g. through start.
        EventBus.getDefault().post(new LogoutEvent(true, getIntent().getStringExtra(AppPreferences.KEY_FROM)));
        // RESULT_OK only on success; leaving by BACK gives the caller RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
}
