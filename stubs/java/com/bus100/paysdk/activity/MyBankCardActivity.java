// Stands in for the pay SDK's (com.bus100.paysdk, the app maker's, not published) bank card list.
// No card service is reached here: the screen shows the member's phone number and that no card is bound.
package com.bus100.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ecx.ln.bus.R;

/** My bank cards of the member with this phone number: always none here. */
public class MyBankCardActivity extends Activity {
    static final String EXTRA_PHONE = "phone";

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, MyBankCardActivity.class).putExtra(EXTRA_PHONE, phone);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_bank_card);
        ((TextView) findViewById(R.id.tv_bank_phone)).setText(
                getString(R.string.pay_bank_phone, getIntent().getStringExtra(EXTRA_PHONE)));
    }
}
