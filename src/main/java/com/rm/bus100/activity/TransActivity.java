/*
 * Forwards to TravelDetailActivity with the order id from its own intent, then finishes at once,
 * so it never stays on the back stack.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;

import com.rm.bus100.app.AppPreferences;

/**
 * Where the pay screens hand over after a payment, with the paid order's id under "key_orderId".
 * It opens that order's screen and closes.
 */
public class TransActivity extends BaseActivity {
    protected String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra(AppPreferences.KEY_ORDER_ID);
        startActivity(new Intent(this, TravelDetailActivity.class).putExtra(AppPreferences.KEY_ORDER_ID, orderId));
        finish();
    }
}
