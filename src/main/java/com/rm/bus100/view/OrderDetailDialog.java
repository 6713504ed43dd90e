/*
 * The constructor only stores the contact and the order. onCreate, which runs when the dialog is
 * first shown, inflates the layout and fills four labels from string resources with placeholders,
 * so both objects must be non-null by then. The close label is the only control, and it just
 * dismisses.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.MoneyUtil;

/**
 * A passenger's insurance on the order: insured person, policy, fee and the journey it covers.
 */
public class OrderDetailDialog extends Dialog {
    private final ContactInfo contact;
    private final OrderInfoResponseBean order;

    public OrderDetailDialog(Context context, int theme, ContactInfo contact, OrderInfoResponseBean order) {
        super(context, theme);
        this.contact = contact;
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_detail);
        // The contact supplies the name, policy id and fee; the order supplies the trip's date,
        // time, departure city and end port.
        setText(R.id.tv_insure_name, getContext().getString(R.string.order_insure_name, contact.getTckName()));
        setText(R.id.tv_insure_id, getContext().getString(R.string.order_insure_id, contact.getInsurId()));
        // The fee goes through MoneyUtil.formatPrice before it is placed into the resource text.
        setText(R.id.tv_insure_fee, getContext().getString(R.string.order_insure_fee,
                MoneyUtil.formatPrice(contact.getInsurFee())));
        setText(R.id.tv_insure_trip, getContext().getString(R.string.order_insure_trip, order.getSendDate(),
                order.getSendTime(), order.getSendCityName(), order.getEndPortName()));
        findViewById(R.id.tv_insure_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Every id passed here must name a TextView in dialog_order_detail, or the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
