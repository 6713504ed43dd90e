/*
 * Reads the discounts from the serialized "event" extra and lists each by its amount in a
 * single-choice list. The "selected" index is pre-checked when "isUseDiscount" is true. Tapping a
 * row or the no-discount text ends the screen with RESULT_OK and the choice; BACK ends it without
 * RESULT_OK.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.response.DiscountResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon choice for an order: one of the discounts passed in ("event"), or none. Returns "mDiscount" and
 * "selectedIndex" (-1 for none).
 */
public class DisCountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Empty unless the extra carries data; list positions match positions here.
     */
    private List<Discount> discounts = new ArrayList<Discount>();
    private ListView discountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        // initData must run first, because initViews builds the rows from discounts.
        initData();
        initViews();
        setHeadTitle(getString(R.string.discount_title));
    }

    @Override
    protected void initData() {
        DiscountResponseBean event = (DiscountResponseBean) getIntent().getSerializableExtra("event");
        if (event != null && event.data != null) {
            discounts = event.data;
        }
    }

    @Override
    protected void initViews() {
        List<String> rows = new ArrayList<String>();
        for (Discount discount : discounts) {
            rows.add(getString(R.string.discount_row, discount.money));
        }
        discountList = (ListView) findViewById(R.id.lv_discount);
        discountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        discountList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
        int selected = getIntent().getIntExtra("selected", -1);
        // Pre-checked only when isUseDiscount (default true) is set and the index is in range;
        // e.g. selected 2 with two discounts checks nothing.
        if (getIntent().getBooleanExtra("isUseDiscount", true) && selected >= 0 && selected < discounts.size()) {
            discountList.setItemChecked(selected, true);
        }
        discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns at once, so the single-choice check only ever shows the earlier choice.
                choose(discounts.get(position), position);
            }
        });
        ((TextView) findViewById(R.id.tv_discount_remarks)).setText(getIntent().getStringExtra("url"));
        findViewById(R.id.tv_no_discount).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no_discount) {
            choose(null, -1);
        }
    }

    private void choose(Discount discount, int index) {
        // selectedIndex uses the same positions as the "selected" extra read above.
        setResult(RESULT_OK, new Intent().putExtra("mDiscount", discount).putExtra("selectedIndex", index));
        finish();
    }
}
