/*
 * Takes an order number typed by the user and opens TravelDetailActivity for it. No lookup happens
 * here, so checking whether the order exists is left to that screen.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

/**
 * Finds an order by its number without logging in: opens the order screen for it, which says so
 * when there is no such order.
 */
public class OrderQueryActivity extends BaseActivity implements View.OnClickListener {
    private EditText orderIdEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, OrderQueryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_query);
        setHeadTitle(getString(R.string.order_query_title));
        orderIdEdit = (EditText) findViewById(R.id.et_order_id);
        findViewById(R.id.btn_order_query).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed so that input of spaces alone counts as empty, and surrounding spaces are not
        // sent as part of the number.
        String orderId = orderIdEdit.getText().toString().trim();
        if (StringUtils.isEmpty(orderId)) {
            ToastUtil.show(this, R.string.order_query_hint);
            return;
        }
        // Passed under the same KEY_ORDER_ID key that MyNewOrderActivity and TransActivity use.
        startActivity(new Intent(this, TravelDetailActivity.class).putExtra(AppPreferences.KEY_ORDER_ID, orderId));
    }
}
