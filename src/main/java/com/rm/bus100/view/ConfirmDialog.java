/*
 * A two-button dialog built from the dialog_confirm layout; the optional title and button texts
 * are set through chained setters before show(), and every click goes through onClick() to the
 * single ConfirmDialogListener.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ecx.ln.bus.R;

/**
 * A message with a title and two buttons. Both buttons go to the listener (confirmed true for the
 * confirm button); the cancel button also closes the dialog, the confirm button leaves that to
 * the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmDialogListener {
        void onAction(Dialog dialog, boolean confirmed);
    }

    private final ConfirmDialogListener listener;
    private final TextView titleText;
    private final Button confirmButton;
    private final Button cancelButton;

    public ConfirmDialog(Context context, int themeResId, String content, ConfirmDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
        // The content view must be set before the findViewById calls below, which look inside it.
        setContentView(R.layout.dialog_confirm);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
        confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Sets the text and makes the title view VISIBLE; without this call the title keeps the
     * layout's own visibility.
     */
    public ConfirmDialog setTitleText(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel. The listener runs before
        // dismiss(), and it must be non-null or a click throws.
        boolean confirmed = v == confirmButton;
        listener.onAction(this, confirmed);
        if (!confirmed) {
            dismiss();
        }
    }
}
