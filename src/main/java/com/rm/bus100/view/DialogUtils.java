package com.rm.bus100.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;

import java.util.List;

/**
 * The app's dialogs.
 */
public class DialogUtils {

    /** Implemented by the order form for its insurance choice; no dialog calls back through it. */
    public interface InsureListener {
    }

    /** The user confirmed a dialog (v: the button pressed). */
    public interface ConfirmListener {
        void onConfirm(View v);
    }

    /** A text (agreement, protocol, rules) with its title and one button that closes it. */
    public static void showAgreement(Context context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.dialog_known, null).show();
    }

    /**
     * The departures of the line (time and seats left), the current one checked. Picking another
     * one calls the listener with it; picking the current one only closes the dialog.
     */
    public static void showChangeTimeDialog(Activity activity, BusShiftInfo current,
            final List<ChangeTimeInfo> times, final Callbacks.TimeChangeListener listener) {
        String[] rows = new String[times.size()];
        int checked = -1;
        for (int i = 0; i < times.size(); i++) {
            ChangeTimeInfo info = times.get(i);
            rows[i] = activity.getString(R.string.book_change_time_row, info.getmTime(),
                    info.getBusShiftInfo().getLeftSeatNum());
            if (info.getShiftId() != null && info.getShiftId().equals(current.getShiftId())) {
                checked = i;
            }
        }
        final int currentIndex = checked;
        new AlertDialog.Builder(activity).setTitle(R.string.book_change_time_title)
                .setSingleChoiceItems(rows, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which != currentIndex) {
                            listener.onTimeChanged(times.get(which));
                        }
                    }
                }).setNegativeButton(R.string.book_cancel, null).show();
    }

    /**
     * The member already holds the unpaid order orderId: cancel it (listener.onCancelOrder) or pay
     * it (listener.goToPay).
     */
    public static void showOrderPrompt(Activity activity, final Callbacks.ActionListener listener,
            final String orderId) {
        new AlertDialog.Builder(activity).setTitle(R.string.book_prompt_title)
                .setMessage(activity.getString(R.string.book_unpaid_order, orderId))
                .setNegativeButton(R.string.book_cancel_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelOrder(((AlertDialog) dialog).getButton(which), orderId);
                    }
                })
                .setPositiveButton(R.string.book_go_pay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.goToPay(((AlertDialog) dialog).getButton(which), orderId);
                    }
                }).show();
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

    /**
     * The ticket-type picker: the types of prices, currentType checked; a tap closes it and hands the
     * index of the type to the listener.
     */
    public static void showPriceDialog(Activity activity, String currentType, List<PriceInfo> prices,
                                       final Callbacks.SeatCountListener listener) {
        String[] names = new String[prices.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = prices.get(i).getTckTypeName();
            if (names[i] != null && names[i].equals(currentType)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle(R.string.price_dialog_title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onSelected(which);
                    }
                }).show();
    }
}
