/*
 * Groups the listener interfaces that let dialogs and list adapters report user choices back to
 * the screen that created them. The dialogs and adapters therefore never depend on a particular
 * screen. Most are single-method interfaces suited to lambdas. ActionListener is wide but gives
 * every method an empty default, so each screen overrides only the actions its rows or prompts
 * raise.
 */
package com.rm.bus100.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;

import java.util.List;

/**
 * Listener interfaces that screens hand to dialogs and adapters.
 */
public class Callbacks {

    /** The departure picked in DialogUtils.showChangeTimeDialog. */
    public interface TimeChangeListener {
        /**
         * Receives the ChangeTimeInfo of the departure the user picked.
         */
        void onTimeChanged(ChangeTimeInfo info);
    }

    /**
     * Actions on the rows of a passenger list and on an order prompt. The passenger picker and the order
     * form each answer their own set, so every method does nothing unless overridden.
     */
    public interface ActionListener {
        // passenger picker
        default void onRefresh() {
        }

        /**
         * position is the row's index in the list the adapter shows.
         */
        default void onItemSelected(int position) {
        }

        default void onCheckChanged(int position, boolean isChecked) {
        }

        default void onEdit(int position) {
        }

        /** Not named onEvent...: EventBus 2.4 takes every public onEvent* method of a subscriber for a handler. */
        default void onEditEvent(int position) {
        }

        /**
         * The clicked row's price TextView comes with its position, so the listener gets the view
         * without looking the row up.
         */
        default void onPriceClick(int position, TextView priceView) {
        }

        // order form
        default void openInsureProtocol() {
        }

        default void removeContact(int position) {
        }

        default void onInsureChecked(int position, boolean isChecked) {
        }

        default void copyContact(int position) {
        }

        /**
         * The clicked view comes with the order id it belongs to; goToPay below passes the same
         * pair.
         */
        default void onCancelOrder(View view, String orderId) {
        }

        default void goToPay(View view, String orderId) {
        }

        default void chooseContactPrice(int position, TextView priceView) {
        }
    }

    /** The ticket type picked in DialogUtils.showPriceDialog: its index in the price list. */
    public interface SeatCountListener {
        /**
         * index is a position in the price list the dialog was shown with.
         */
        void onSelected(int index);
    }

    /** The user confirmed the question of a confirm dialog. */
    public interface ConfirmListener {
        void onConfirm();
    }

    /** The share dialog (DialogUtils.createShareDialog): where to share, or that it closed. */
    public interface ShareCallback {
        void onShareWeChat();

        void onShareTimeline();

        /** The dialog closed, whatever closed it. */
        void onShareDismiss();

        void onShareCancel();
    }

    /** The passengers chosen in DialogUtils.showChangeDialog. */
    public interface SelectCallback {
        void onSelected(List<ContactInfo> contacts);
    }

    /** DialogUtils.showRefundSelectDialog. */
    public interface RefundCallback {
        /**
         * The dialog opened (none chosen) or the choice changed: contacts are the passengers chosen
         * now; the three views are the dialog's refund-fee row (refundChargeView inside
         * refundInfoLayout) and its coupon note.
         */
        void onLoaded(List<ContactInfo> contacts, TextView refundChargeView, LinearLayout refundInfoLayout,
                LinearLayout refundDiscountLayout);

        /** The refund was confirmed for these passengers. */
        void onSelected(List<ContactInfo> contacts);
    }
}
