/*
 * Shows the member's orders, fetched page by page through BusRequestSender, with each reply
 * arriving as an EventBus event on the main thread. loadData resets the list and the page counter.
 * loadPage asks for one page, and the list-response handler keeps requesting the next page while
 * each reply is full, so the whole list is gathered before the adapter redraws. Refresh events and
 * a successful delete both restart from page one. Handlers ignore responses whose currentClass is
 * not this activity.
 */
package com.rm.bus100.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.data.app.event.OrderListRefreshEvent;
import base.data.app.event.RobOrderRefreshEvent;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.utils.MoneyUtil;
import com.rm.bus100.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logged-in member's orders with their state. A tap opens the order; a long press offers to
 * delete it (the server deletes finished orders only). Reloads when an order changed
 * (OrderListRefreshEvent, RobOrderRefreshEvent).
 */
public class MyNewOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Sent with each request. A reply holding exactly this many rows is taken to mean another page
     * may follow.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * All orders gathered so far across pages. The adapter reads this list directly, and list
     * positions index into it.
     */
    private final List<OrderInfoResponseBean> orders = new ArrayList<OrderInfoResponseBean>();
    /**
     * One-based number of the next page to request.
     */
    private int pageNo = 1;
    private OrderAdapter adapter;
    private TextView emptyText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyNewOrderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Registered before loadData so the reply to the first request can be delivered; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        setHeadTitle(getString(R.string.order_list_title));
        emptyText = (TextView) findViewById(R.id.tv_order_empty);
        ListView list = (ListView) findViewById(R.id.lv_order);
        adapter = new OrderAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
    }

    /** Loads the list again from its first page. */
    @Override
    protected void loadData() {
        // Clearing before page one is requested keeps a reload from appending copies of rows
        // already held.
        orders.clear();
        pageNo = 1;
        loadPage();
    }

    private void loadPage() {
        showLoading();
        // The remaining three arguments are passed as null. The reply is handled in
        // onEventMainThread(OrderListResponseBean).
        BusRequestSender.getInstance().queryOrderList(pageNo, PAGE_SIZE, null, null, null, this);
    }

    public void onEventMainThread(OrderListResponseBean response) {
        if (response.currentClass != MyNewOrderActivity.class) {
            return;
        }
        hideLoading();
        if (response.isSucess()) {
            if (response.data != null) {
                orders.addAll(response.data);
            }
            // A full page may have more after it.
            if (response.data != null && response.data.size() == PAGE_SIZE) {
                // For example, with 45 orders, pages 1 and 2 each return 20 rows and lead to
                // another request, while page 3 returns 5 and ends the loop with 45 rows. With
                // exactly 40 orders, page 3 returns no rows and also ends it.
                pageNo++;
                loadPage();
                // Returning here delays the redraw until the last page has arrived; loadPage has
                // already shown the loading indicator again.
                return;
            }
            // This message only becomes visible through the line below, when no orders were
            // gathered.
            emptyText.setText(R.string.order_list_empty);
        } else {
            ToastUtil.show(this, response.error);
            // On failure the error text goes into the empty view, and rows from earlier pages stay
            // in the list.
            emptyText.setText(response.error);
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Any order change reported on the bus reloads the list from page one.
     */
    public void onEventMainThread(OrderListRefreshEvent event) {
        loadData();
    }

    public void onEventMainThread(RobOrderRefreshEvent event) {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes orders directly, which matches the rows because the adapter reads
        // the same list.
        startActivity(new Intent(this, TravelDetailActivity.class).putExtra(AppPreferences.KEY_ORDER_ID,
                orders.get(position).getOrderId()));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before the dialog opens, so a confirmed delete targets the row that was pressed.
        final String orderId = orders.get(position).getOrderId();
        new AlertDialog.Builder(this).setTitle(R.string.book_prompt_title)
                .setMessage(getString(R.string.order_delete_confirm, orderId))
                .setNegativeButton(R.string.book_cancel, null)
                .setPositiveButton(R.string.order_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        BusRequestSender.getInstance().deleteOrder(MyNewOrderActivity.this, orderId);
                    }
                }).show();
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    public void onEventMainThread(DeleteOrderResponseBean response) {
        if (response.currentClass != MyNewOrderActivity.class) {
            return;
        }
        hideLoading();
        if (response.isSucess()) {
            ToastUtil.show(this, R.string.order_deleted);
            // Reloads from page one so the deleted order drops out of the list.
            loadData();
        } else {
            ToastUtil.show(this, response.error);
        }
    }

    /** The order's state as the list shows it. */
    private String stateText(OrderInfoResponseBean order) {
        String state = order.getOrderStateNew();
        // For state "4" the passengers decide: if any detail entry's statusNew is not "1", the
        // order reads as issued. Only when all entries are "1", or there are none, does it read as
        // refunded.
        if ("4".equals(state)) {
            for (ContactInfo contact : order.getDetailList()) {
                if (!"1".equals(contact.getStatusNew())) {
                    return getString(R.string.order_state_issued);
                }
            }
            return getString(R.string.order_state_refunded);
        }
        String[] states = getResources().getStringArray(R.array.order_states);
        // The states "0" to "3" index order_states directly, so "2" gives its third entry.
        if (state != null && state.matches("[0-3]")) {
            return states[Integer.parseInt(state)];
        }
        // Rob-ticket orders.
        int rob = Arrays.asList("P1", "P2", "P3", "P4", "P5", "P8").indexOf(order.getOrderState());
        // Otherwise the older state code is looked up among the rob codes, so "P3" gives entry 2
        // of order_rob_states. An unknown code yields an empty string.
        return rob < 0 ? "" : getResources().getStringArray(R.array.order_rob_states)[rob];
    }

    /**
     * Reads orders directly, so every change to that list has to be followed by
     * notifyDataSetChanged.
     */
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public OrderInfoResponseBean getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused. Every field below is rewritten on each bind
            // so a recycled row shows no stale data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_order, parent, false);
            }
            OrderInfoResponseBean order = orders.get(position);
            setText(convertView, R.id.tv_order_route, getString(R.string.book_route, order.getSendCityName(),
                    order.getEndPortName()));
            setText(convertView, R.id.tv_order_state, stateText(order));
            // Departure is shown as the date and time joined by a space.
            setText(convertView, R.id.tv_order_departure, order.getSendDate() + " " + order.getSendTime());
            setText(convertView, R.id.tv_order_amount, getString(R.string.fmt_price,
                    MoneyUtil.formatMoney(order.getTotPrice())));
            return convertView;
        }

        private void setText(View row, int id, String text) {
            ((TextView) row.findViewById(id)).setText(text);
        }
    }
}
