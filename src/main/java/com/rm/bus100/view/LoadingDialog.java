/*
 * A plain Dialog with the platform's default look; it adds nothing but the constructor that takes
 * a Context.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The type of OrderInquiryActivity's loadingDialog field, which it only dismisses; BaseActivity's
 * showLoading shows the loading dialog.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
