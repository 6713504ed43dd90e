package com.rm.bus100.activity;

import android.os.Bundle;

import com.rm.bus100.app.AppPreferences;

/**
 * Where the pay screens hand over after a payment, with the paid order's id under "key_orderId".
 * It shows nothing of its own and closes.
 */
public class TransActivity extends BaseActivity {
    protected String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra(AppPreferences.KEY_ORDER_ID);
        finish();
    }
}
