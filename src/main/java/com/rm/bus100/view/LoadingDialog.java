package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ecx.ln.bus.R;

/**
 * A spinner with "加载中…" that the user cannot tap away.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
