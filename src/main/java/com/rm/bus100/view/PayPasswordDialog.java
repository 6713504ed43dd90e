/*
 * Building the dialog does all the setup: it finds the inputs, routes both buttons to onClick,
 * registers with EventBus and then calls show(). The OK path validates locally and calls
 * BusRequestSender.modifyPassword with this dialog. The backend's answer comes back through
 * EventBus to onEventMainThread, which either closes with success or shows the error and stays
 * open. The dismiss listener undoes the registration and reports the flag, so every close reaches
 * the callback.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import lib.app.base.callback.BooleanCallback;

/**
 * Sets the member's first pay password: six digits typed twice, sent to the backend as a new
 * password with no old one. It shows itself; when it closes the callback learns whether the
 * password was set (false when the user left it).
 */
public class PayPasswordDialog extends Dialog implements View.OnClickListener {
    private final EditText passwordInput;
    private final EditText passwordAgainInput;
    /**
     * Stays false unless the backend confirmed the new password; onDismiss hands it to the
     * callback.
     */
    private boolean passwordSet = false;

    public PayPasswordDialog(Context context, final BooleanCallback callback) {
        super(context);
        setTitle(R.string.pay_pwd_title);
        setContentView(R.layout.dialog_pay_password);
        passwordInput = (EditText) findViewById(R.id.edt_pay_pwd);
        passwordAgainInput = (EditText) findViewById(R.id.edt_pay_pwd_again);
        findViewById(R.id.btn_pay_pwd_ok).setOnClickListener(this);
        findViewById(R.id.btn_pay_pwd_cancel).setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(PayPasswordDialog.this);
                callback.onResult(passwordSet);
            }
        });
        // Registered before show(), so no answer can be missed while the dialog is visible; the
        // dismiss listener unregisters it.
        EventBus.getDefault().register(this);
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_pwd_cancel) {
            dismiss();
            return;
        }
        String password = passwordInput.getText().toString();
        // matches needs the whole text to be six digits: "123456" passes, while "12345", "1234567"
        // or "12345a" show the rule.
        if (!password.matches("\\d{6}")) {
            ToastUtil.show(getContext(), R.string.pay_pwd_rule);
            return;
        }
        if (!password.equals(passwordAgainInput.getText().toString())) {
            ToastUtil.show(getContext(), R.string.pwd_not_equal_pwdagain);
            return;
        }
        // The empty first argument stands for the old password, since none exists yet.
        BusRequestSender.getInstance().modifyPassword("", password, this);
    }

    public void onEventMainThread(DeleteOrderResponseBean responseBean) {
        // Answers of this type posted for other senders are ignored; only those tagged with this
        // class are handled.
        if (responseBean.currentClass != PayPasswordDialog.class) {
            return;
        }
        if (responseBean.isSucess()) {
            // Set before dismiss() because the dismiss listener reads it to report the result.
            passwordSet = true;
            dismiss();
        } else {
            // On failure the dialog stays open with its inputs, so the user can try again.
            ToastUtil.show(getContext(), responseBean.error);
        }
    }
}
