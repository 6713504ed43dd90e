/*
 * Shows a fixed disclaimer string in the shared text layout; start opens it from a given context
 * with no extras.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ecx.ln.bus.R;

/**
 * 免责声明: the terms under which tickets are sold through the app.
 */
public class DisclaimerStatementActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DisclaimerStatementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.tv_text)).setText(R.string.disclaimer_text);
        // Runs after setContentView so the title bar exists, and it makes the back area finish the
        // screen.
        initTopBar(getString(R.string.disclaimer_title));
    }
}
