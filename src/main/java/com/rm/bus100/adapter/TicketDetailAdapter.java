/*
 * Fills a ListView with the price breakdown from a list of UpMoreInfo. getView reuses the recycled
 * row when one is passed in and inflates item_ticket_detail only otherwise. It then sets the type,
 * the price formatted by MoneyUtil into the fmt_price string, and the count.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.utils.MoneyUtil;

import java.util.List;

/**
 * Rows of the order form's price breakdown: ticket type (or 保险, 服务费), price and count. A row
 * of count 0 (the service fee, already a sum) shows no count.
 */
public class TicketDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<UpMoreInfo> rows;

    public TicketDetailAdapter(Context context, List<UpMoreInfo> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public UpMoreInfo getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row of this same layout handed back by the ListView, so only
        // new rows get inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket_detail, parent, false);
        }
        // The three text views are looked up again on every call. Count 2 shows "x2". A count of 0
        // or less writes an empty string, which also clears a count left over from a recycled row.
        UpMoreInfo row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.tv_detail_type)).setText(row.getType());
        ((TextView) convertView.findViewById(R.id.tv_detail_price)).setText(
                context.getString(R.string.fmt_price, MoneyUtil.formatPrice(row.getPrice())));
        ((TextView) convertView.findViewById(R.id.tv_detail_count)).setText(
                row.getCount() > 0 ? "x" + row.getCount() : "");
        return convertView;
    }
}
