package com.rm.bus100.utils;

import android.view.View;
import android.widget.TextView;

import com.rm.bus100.entity.ChangeTimeInfo;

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

    /** The user confirmed the question of a confirm dialog. */
    public interface ConfirmListener {
        void onConfirm();
    }
}
