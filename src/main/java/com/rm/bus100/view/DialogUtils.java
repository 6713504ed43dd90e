/*
 * Static builders for the booking and order dialogs. Most use AlertDialog, whose list taps and
 * buttons run the passed callback on the main thread and whose buttons also close the dialog on
 * their own, so callbacks need not dismiss it; showQrCodeDialog uses a plain Dialog. The passenger
 * pickers share rows() to label each ContactInfo and chosen() to collect the ticked ones.
 */
package com.rm.bus100.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.google.zxing.WriterException;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.AppUtil;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.QrCodeUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

import java.util.ArrayList;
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
        // A null button listener still closes the dialog, since AlertDialog buttons dismiss it
        // after any click.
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
        // -1 leaves no row checked when the current shift is not in times; if two entries share
        // its shift id, the later one is checked.
        int checked = -1;
        for (int i = 0; i < times.size(); i++) {
            ChangeTimeInfo info = times.get(i);
            rows[i] = activity.getString(R.string.book_change_time_row, info.getmTime(),
                    info.getBusShiftInfo().getLeftSeatNum());
            // current is read only for entries that have a shift id; entries without one are never
            // checked.
            if (info.getShiftId() != null && info.getShiftId().equals(current.getShiftId())) {
                checked = i;
            }
        }
        // A final copy, since the click handler cannot capture checked, which the loop reassigns.
        // Example: with current at index 1 of three, tapping row 1 only closes, and tapping row 2
        // passes times.get(2) on.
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
                        // which is the DialogInterface button constant, the same key getButton
                        // takes, so the listener gets the pressed Button view.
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
        // isEmpty trims, so a blank title also shows no title.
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
        // Matched by type name: null names are never checked, and with no match no row starts
        // checked.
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
                        // The index points into prices, so the caller maps it back to its
                        // PriceInfo. There is no cancel button; back closes the dialog without a
                        // callback.
                        listener.onSelected(which);
                    }
                }).show();
    }

    /** showCancelDialog: the cancel of order orderNo was confirmed (v: the button). */
    public interface CancelListener {
        void onConfirm(View v, String orderNo);
    }

    /** showRefundConfirm: giving up the order was confirmed (v: the button). */
    public interface RefundListener {
        void onConfirm(View v);
    }

    /** Asks whether to cancel the unpaid order orderId; confirming calls the listener with it. */
    public static void showCancelDialog(Activity activity, final CancelListener listener, final String orderId) {
        new AlertDialog.Builder(activity).setTitle(R.string.book_prompt_title)
                .setMessage(R.string.order_cancel_confirm)
                .setNegativeButton(R.string.order_keep, null)
                .setPositiveButton(R.string.book_cancel_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only closes; the positive one hands over its Button
                        // view together with orderId.
                        listener.onConfirm(((AlertDialog) dialog).getButton(which), orderId);
                    }
                }).show();
    }

    /** Asks whether to give up the order (what was paid goes back); confirming calls the listener. */
    public static void showRefundConfirm(Activity activity, final RefundListener listener) {
        // Same shape as showCancelDialog without an order id: the negative button closes, the
        // positive one passes its Button view.
        new AlertDialog.Builder(activity).setTitle(R.string.book_prompt_title)
                .setMessage(R.string.order_give_up_confirm)
                .setNegativeButton(R.string.book_cancel, null)
                .setPositiveButton(R.string.order_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(((AlertDialog) dialog).getButton(which));
                    }
                }).show();
    }

    /**
     * The passengers of order to choose those whose tickets change; confirming with at least one
     * chosen hands them to the callback.
     */
    public static void showChangeDialog(Activity activity, OrderInfoResponseBean order,
            final Callbacks.SelectCallback callback) {
        final List<ContactInfo> contacts = order.getDetailList();
        // Starts all false; the multi-choice list writes each tap into this same array, which the
        // positive button reads through chosen().
        final boolean[] checked = new boolean[contacts.size()];
        new AlertDialog.Builder(activity).setTitle(R.string.order_change_choose)
                .setMultiChoiceItems(rows(activity, contacts), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    // Left empty: ticks are read from checked only when the next button is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    }
                })
                .setNegativeButton(R.string.book_cancel, null)
                .setPositiveButton(R.string.order_change_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ContactInfo> chosen = chosen(contacts, checked);
                        // With nothing ticked the button only closes the dialog.
                        if (!chosen.isEmpty()) {
                            callback.onSelected(chosen);
                        }
                    }
                }).show();
    }

    /**
     * The passengers of order to choose those whose tickets are refunded, with a refund-fee row
     * the callback fills: onLoaded when the dialog opens and on every change of the choice,
     * onSelected when the refund is confirmed.
     */
    public static void showRefundSelectDialog(Activity activity, OrderInfoResponseBean order,
            final Callbacks.RefundCallback callback) {
        final List<ContactInfo> contacts = order.getDetailList();
        final boolean[] checked = new boolean[contacts.size()];
        // Inflated with no parent and set as the dialog's custom view; its three views go to the
        // callback to fill.
        View fee = activity.getLayoutInflater().inflate(R.layout.dialog_refund_fee, null);
        final TextView chargeView = (TextView) fee.findViewById(R.id.tv_refund_charge);
        final LinearLayout infoLayout = (LinearLayout) fee.findViewById(R.id.ll_refund_info);
        final LinearLayout discountLayout = (LinearLayout) fee.findViewById(R.id.ll_refund_discount);
        new AlertDialog.Builder(activity).setTitle(R.string.order_refund_choose)
                .setMultiChoiceItems(rows(activity, contacts), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Passes the whole current selection, rebuilt from checked, not only the
                        // row that changed.
                        callback.onLoaded(chosen(contacts, checked), chargeView, infoLayout, discountLayout);
                    }
                })
                .setView(fee)
                .setNegativeButton(R.string.book_cancel, null)
                .setPositiveButton(R.string.order_refund_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike showChangeDialog, this runs even when no passenger is ticked.
                        callback.onSelected(chosen(contacts, checked));
                    }
                }).show();
        // Runs after show() so the fee row is filled for an empty selection before any tap.
        callback.onLoaded(new ArrayList<ContactInfo>(), chargeView, infoLayout, discountLayout);
    }

    private static String[] rows(Context context, List<ContactInfo> contacts) {
        String[] rows = new String[contacts.size()];
        for (int i = 0; i < rows.length; i++) {
            ContactInfo contact = contacts.get(i);
            // The row format takes name, ticket type and seat number, in that order.
            rows[i] = context.getString(R.string.order_passenger_row, contact.getTckName(), contact.getTckType(),
                    contact.getSeatNO());
        }
        return rows;
    }

    private static List<ContactInfo> chosen(List<ContactInfo> contacts, boolean[] checked) {
        // A new list on each call, in the order of contacts.
        List<ContactInfo> chosen = new ArrayList<ContactInfo>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                chosen.add(contacts.get(i));
            }
        }
        return chosen;
    }

    /** The ticket's code drawn large (qrCode: a QR code, else a bar code); a tap closes it. */
    public static void showQrCodeDialog(Context context, String code, boolean qrCode) {
        // final so the image's click handler can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        ImageView image = new ImageView(context);
        // 280 dp in pixels, used for both sides, so the code is drawn square.
        int size = AppUtil.dip2px(context, 280);
        try {
            image.setImageBitmap(QrCodeUtils.createCodeBitmap(context, code, size, size, qrCode));
        } catch (WriterException e) {
            // If the code cannot be encoded, its message is toasted and no dialog opens.
            ToastUtil.show(context, e.getMessage());
            return;
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }

    /** Where to share: WeChat friends or timeline, or cancel. Shown at once and returned. */
    public static Dialog createShareDialog(boolean cancelable, Activity activity, final Callbacks.ShareCallback callback) {
        String[] targets = {activity.getString(R.string.share_friend), activity.getString(R.string.share_timeline)};
        // Every item tap and the cancel button close the dialog, so onShareDismiss follows each of
        // the other callbacks, and comes alone when a cancelable dialog is closed with back.
        return new AlertDialog.Builder(activity).setTitle(R.string.share_title).setCancelable(cancelable)
                .setItems(targets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 is friends; any other row is the timeline.
                        if (which == 0) {
                            callback.onShareWeChat();
                        } else {
                            callback.onShareTimeline();
                        }
                    }
                })
                .setNegativeButton(R.string.book_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onShareCancel();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onShareDismiss();
                    }
                }).show();
    }
}
