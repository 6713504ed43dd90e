// Stands in for the pay SDK's (com.bus100.paysdk, the app maker's, not published) pay result screen.
package com.bus100.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bus100.paysdk.callback.PayResultCallback;
import com.ecx.ln.bus.R;

/**
 * "Payment succeeded" for an order paid on PayHomeActivity, with the app's ad image (bindAdView).
 * Leaving it ("done" or BACK) hands the order id to the app's onResult.
 */
public class PayResultActivity extends Activity {

    /** Where the app leaves its PayResultCallback; one for the process. */
    public static class CallbackHolder {
        private static PayResultCallback callback;

        public void setCallback(PayResultCallback callback) {
            CallbackHolder.callback = callback;
        }
    }

    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_pay_result);
        orderId = getIntent().getStringExtra(PayHomeActivity.EXTRA_ORDER_ID);
        if (CallbackHolder.callback != null) {
            CallbackHolder.callback.bindAdView(this, (ImageView) findViewById(R.id.iv_pay_result_ad));
        }
        findViewById(R.id.btn_pay_result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        if (CallbackHolder.callback != null) {
            CallbackHolder.callback.onResult(this, orderId);
        } else {
            finish();
        }
    }
}
