/*
 * The dialog can only be left through its two buttons, both handled by onClick, which closes it
 * first and then acts on the button pressed.
 */
package com.rm.bus100.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ecx.ln.bus.R;

/**
 * The user agreement and privacy notice shown on first start. "同意" stores the consent in the
 * "userAgreement" preferences (int "userAgreement" = 1, which MainActivity reads) and then calls the
 * caller's listener; "不同意" closes the screen that showed it.
 */
public class UserAgreementDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final DialogUtils.ConfirmListener listener;

    public UserAgreementDialog(Context context, DialogUtils.ConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_agreement);
        // Not cancelable, so the back key cannot skip the choice.
        setCancelable(false);
        findViewById(R.id.btn_agreement_ok).setOnClickListener(this);
        findViewById(R.id.btn_agreement_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes before acting, so the listener or finish() runs with the dialog already gone.
        dismiss();
        if (v.getId() == R.id.btn_agreement_ok) {
            // commit writes synchronously, so the consent is stored before the listener runs.
            context.getSharedPreferences("userAgreement", Context.MODE_PRIVATE).edit()
                    .putInt("userAgreement", 1).commit();
            listener.onConfirm(v);
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
