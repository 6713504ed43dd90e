// Stands in for the pay SDK's (com.bus100.paysdk, the app maker's, not published) cashier screen.
// No money moves here: the screen only shows the order, and the order stays unpaid.
package com.bus100.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.utils.StringUtils;

/**
 * Cashier: shows the order id, the discount id and the product type (empty when not given), and the
 * state "unpaid". Closing it pays nothing. {@link #markPaid(String)}, which tests call in place of a
 * real payment, only opens {@link PayResultActivity}: the backend stand-in keeps the order unpaid until
 * a test calls its State.markPaid in place of the payment provider's notice to the server.
 */
public class PayHomeActivity extends Activity {
    static final String EXTRA_ORDER_ID = "orderId";
    static final String EXTRA_DISCOUNT_ID = "discountId";
    static final String EXTRA_PRODUCE_TYPE = "produceType";
    private static PayHomeActivity current;

    private String orderId;

    public static void startPay(Context context, String orderId, String discountId, String produceType) {
        Intent intent = new Intent(context, PayHomeActivity.class).putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_DISCOUNT_ID, discountId).putExtra(EXTRA_PRODUCE_TYPE, produceType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** For tests only: the cashier reports the payment of the order it shows as done. */
    public static void markPaid(String orderId) {
        PayHomeActivity screen = current;
        if (screen == null || !screen.orderId.equals(orderId)) {
            throw new IllegalStateException("no cashier screen open for order " + orderId);
        }
        screen.startActivity(new Intent(screen, PayResultActivity.class).putExtra(EXTRA_ORDER_ID, orderId));
        screen.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_pay_home);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        current = this;
        ((TextView) findViewById(R.id.tv_pay_order_id)).setText(getString(R.string.pay_order_id, orderId));
        ((TextView) findViewById(R.id.tv_pay_discount)).setText(getString(R.string.pay_discount,
                StringUtils.nullToEmpty(getIntent().getStringExtra(EXTRA_DISCOUNT_ID)),
                StringUtils.nullToEmpty(getIntent().getStringExtra(EXTRA_PRODUCE_TYPE))));
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
