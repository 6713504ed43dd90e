package com.rm.bus100.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.ecx.ln.bus.R;

/**
 * The app's dialogs.
 */
public class DialogUtils {

    /** The user confirmed a dialog (v: the button pressed). */
    public interface ConfirmListener {
        void onConfirm(View v);
    }

    /** A text (agreement, protocol, rules) with its title and one button that closes it. */
    public static void showAgreement(Context context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.dialog_known, null).show();
    }
}
