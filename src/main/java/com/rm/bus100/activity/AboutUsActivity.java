/*
 * Shows a fixed string resource in the shared text layout under the title bar; start launches it
 * from a given context with no extras.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ecx.ln.bus.R;

/**
 * 关于我们: a plain text about the app.
 */
public class AboutUsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.tv_text)).setText(R.string.about_text);
        // Called after setContentView, so the title bar views exist when it looks them up.
        initTopBar(getString(R.string.about_us));
    }
}
