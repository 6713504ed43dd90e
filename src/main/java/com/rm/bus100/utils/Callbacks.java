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
        void onTimeChanged(ChangeTimeInfo info);
    }

    /**
     * The order form's passenger rows and its unpaid-order prompt call back through this. Every
     * method does nothing unless overridden, as each implementing screen takes its own set.
     */
    public interface ActionListener {
        default void openInsureProtocol() {
        }

        default void removeContact(int position) {
        }

        default void onInsureChecked(int position, boolean isChecked) {
        }

        default void copyContact(int position) {
        }

        /** DialogUtils.showOrderPrompt: cancel the unpaid order orderId. */
        default void onCancelOrder(View view, String orderId) {
        }

        /** DialogUtils.showOrderPrompt: pay the unpaid order orderId. */
        default void goToPay(View view, String orderId) {
        }

        default void chooseContactPrice(int position, TextView priceText) {
        }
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
