/*
 * Writes order ids and the payment type into text views using the app's string resources.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.widget.TextView;

import com.ecx.ln.bus.R;

/**
 * Order fields as the order screens write them.
 */
public class OrderTextUtils {

    /** "订单号：orderId", with the sub-order id on a second line when there is one. */
    public static void setOrderIdText(Context context, String orderId, String subOrderId, TextView view) {
        String text = context.getString(R.string.order_id, orderId);
        if (!StringUtils.isEmpty(subOrderId)) {
            // The sub-order id goes on its own line only when it is non-empty, so single orders
            // show one line.
            text += "\n" + context.getString(R.string.order_sub_id, subOrderId);
        }
        view.setText(text);
    }

    /** The way the order is paid: "wap" (the cashier) reads 在线支付; other values are shown as they are. */
    public static void setPayType(String payType, TextView view) {
        // Only the exact value "wap" is translated; any other text is shown as it is.
        view.setText("wap".equals(payType) ? view.getContext().getString(R.string.order_pay_online) : payType);
    }
}
