/*
 * create is the only way to build one: no title bar, a fixed layout, the title text formatted with
 * the version, and the description shown as given. It cannot be cancelled with the back key.
 * Neither button dismisses it by itself, so each listener decides whether the dialog closes.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ecx.ln.bus.R;

/**
 * Tells of a newer version with its description: "以后再说" and "立即更新" run the caller's listeners.
 */
public class UpdateDialog extends Dialog {

    private UpdateDialog(Context context) {
        super(context);
    }

    public static UpdateDialog create(Context context, View.OnClickListener cancelListener,
                                      View.OnClickListener updateListener, String versionDesc, String version) {
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_update_title)).setText(context.getString(R.string.update_title, version));
        ((TextView) dialog.findViewById(R.id.tv_update_desc)).setText(versionDesc);
        dialog.findViewById(R.id.btn_update_cancel).setOnClickListener(cancelListener);
        dialog.findViewById(R.id.btn_update_ok).setOnClickListener(updateListener);
        return dialog;
    }
}
