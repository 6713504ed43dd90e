/*
 * Checks the three inputs locally, then asks BusRequestSender to change the password and waits for
 * the answer on the event bus. The answer arrives as a DeleteOrderResponseBean, and only beans
 * tagged with this class are handled. Success shows a toast and closes the screen; failure keeps
 * it open with the backend's message.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改支付密码: the old pay password and a new one (six digits, typed twice), changed at the backend.
 */
public class AlterPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldInput, newInput, newAgainInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_pwd);
        // Registered before any request can be sent and unregistered in onDestroy, so no answer
        // reaches a destroyed screen.
        EventBus.getDefault().register(this);
        oldInput = (EditText) findViewById(R.id.edt_old_pwd);
        newInput = (EditText) findViewById(R.id.edt_new_pwd);
        newAgainInput = (EditText) findViewById(R.id.edt_new_pwd_again);
        findViewById(R.id.btn_alter_pwd).setOnClickListener(this);
        initTopBar(getString(R.string.alter_pwd_title));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String oldPwd = oldInput.getText().toString();
        String newPwd = newInput.getText().toString();
        if (StringUtils.isEmpty(oldPwd)) {
            ToastUtil.show(this, R.string.alter_pwd_no_old);
            return;
        }
        // Exactly six characters 0-9: "123456" passes, "12345" and "12a456" fail; the old password
        // is only checked to be non-empty.
        if (!newPwd.matches("\\d{6}")) {
            ToastUtil.show(this, R.string.pay_pwd_rule);
            return;
        }
        if (!newPwd.equals(newAgainInput.getText().toString())) {
            ToastUtil.show(this, R.string.pwd_not_equal_pwdagain);
            return;
        }
        showLoading(getString(R.string.data_loading));
        BusRequestSender.getInstance().modifyPassword(oldPwd, newPwd, this);
    }

    public void onEventMainThread(DeleteOrderResponseBean responseBean) {
        // The same bean type answers other screens' requests; the currentClass tag filters out
        // those not sent from here.
        if (responseBean.currentClass != AlterPwdActivity.class) {
            return;
        }
        hideLoading();
        if (!responseBean.isSucess()) {
            ToastUtil.show(this, responseBean.error);
            return;
        }
        ToastUtil.show(this, R.string.alter_pwd_done);
        finish();
    }
}
