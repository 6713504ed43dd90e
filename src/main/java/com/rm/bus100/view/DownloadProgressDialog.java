/*
 * Builds the download dialog in one step. create inflates the layout, finds the bar and the
 * percent label, wires the cancel button and starts at zero. The caller then passes each new
 * percentage to setProgress. The dialog is not cancelable, so the back key cannot close it.
 * Neither button dismisses it by itself, so closing is left to cancelListener or the caller.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ecx.ln.bus.R;

/**
 * The progress of a forced update's download, with a button that gives it up.
 */
public class DownloadProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView percentText;

    private DownloadProgressDialog(Context context) {
        super(context);
    }

    public static DownloadProgressDialog create(Context context, View.OnClickListener cancelListener) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download_progress);
        dialog.setCancelable(false);
        dialog.progressBar = (ProgressBar) dialog.findViewById(R.id.pb_download);
        dialog.percentText = (TextView) dialog.findViewById(R.id.tv_download_percent);
        dialog.findViewById(R.id.btn_download_cancel).setOnClickListener(cancelListener);
        // Must run after both fields are set, since setProgress writes to them; it replaces
        // whatever the layout shows with "0%".
        dialog.setProgress(0);
        return dialog;
    }

    /** progress in percent, 0..100. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentText.setText(progress + "%");
    }
}
