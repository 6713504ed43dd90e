package com.rm.bus100.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ecx.ln.bus.R;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;

/**
 * The app's dialogs.
 */
public class DialogUtils {

    /** A text (agreement, protocol, rules) with its title and one button that closes it. */
    public static void showAgreement(Context context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.dialog_known, null).show();
    }

    /** A question with 确定 (runs the listener) and 取消; an empty title shows none. */
    public static void showConfirmDialog(Context context, String title, String message,
                                         final Callbacks.ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, null);
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
