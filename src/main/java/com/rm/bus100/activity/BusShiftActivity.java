/*
 * Loads the day's shifts page by page through BusRequestSender and appends each page to one list
 * that the inner adapter shows. Answers come back on the event bus and are filtered by their
 * currentClass tag. A search tap keeps the chosen shift, fetches its ticket information and, on
 * success, passes both to OrderInquiryActivity. In change mode, a tap instead sends a
 * ticket-change request for all the order's seats. On success every TravelDetailActivity is
 * closed, the order is reopened there and this screen finishes.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.request.ChangeTicketRequestBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.ChangeTicketResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.MoneyUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.HttpRequestManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The shifts of one day from a start city to a destination: departure, station, price and seats
 * left. Tapping a shift loads its ticket information and opens the order form. Opened by a search
 * (start) or, for a ticket change, with the order to change (openShift): then tapping a shift changes
 * the tickets of the order's passengers to it.
 */
public class BusShiftActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** Rows per page, as BusRequestSender.queryBusShifts asks for them. */
    private static final int PAGE_SIZE = 15;

    /**
     * The four route extras, read once in initExtras and sent with every page request.
     */
    private String cityId;
    private String cityName;
    private String portName;
    private String sendDate;
    /** The order whose tickets are being changed (openShift); null for a search. */
    private OrderInfoResponseBean changeOrder;
    /**
     * Grows with every page; ListView positions index straight into it, and rows are only ever
     * appended.
     */
    private final List<BusShiftInfo> shifts = new ArrayList<BusShiftInfo>();
    /**
     * 1-based page to ask for next; moved forward after each full page.
     */
    private int pageNo = 1;
    /**
     * The shift whose ticket information is loading; it is read when that answer arrives, so a
     * second tap before the answer replaces it.
     */
    private BusShiftInfo selectedShift;
    private ShiftAdapter adapter;
    private TextView emptyText;

    public static void start(Context context, String cityId, String cityName, String portName, String sendDate) {
        context.startActivity(intent(context, cityId, cityName, portName, sendDate));
    }

    /** The shifts of the order's route on its date, to change the order's tickets to one of them. */
    public static void openShift(Context context, OrderInfoResponseBean order) {
        // The order's own city, end port and date, so the list shows its route; the order travels
        // along as a Serializable extra.
        context.startActivity(intent(context, order.getSendCityId(), order.getSendCityName(), order.getEndPortName(),
                order.getSendDate()).putExtra("changeOrder", order));
    }

    private static Intent intent(Context context, String cityId, String cityName, String portName, String sendDate) {
        Intent intent = new Intent(context, BusShiftActivity.class).putExtra("cityId", cityId)
                .putExtra("cityName", cityName).putExtra("portName", portName).putExtra("sendDate", sendDate);
        // Starting an activity from a non-Activity context requires a new task, or Android refuses
        // the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_shift);
        EventBus.getDefault().register(this);
        // Extras first, since initViews builds the title from them and loadData sends them.
        initExtras();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initExtras() {
        cityId = getIntent().getStringExtra("cityId");
        cityName = getIntent().getStringExtra("cityName");
        portName = getIntent().getStringExtra("portName");
        sendDate = getIntent().getStringExtra("sendDate");
        changeOrder = (OrderInfoResponseBean) getIntent().getSerializableExtra("changeOrder");
    }

    @Override
    protected void initViews() {
        // setHeadTitle rather than initTopBar, so this title replaces any title already in the
        // layout.
        setHeadTitle(changeOrder == null ? getString(R.string.book_route, cityName, portName)
                : getString(R.string.book_change_title));
        ((TextView) findViewById(R.id.tv_shift_date)).setText(StringUtils.formatDate(sendDate));
        emptyText = (TextView) findViewById(R.id.tv_shift_empty);
        ListView list = (ListView) findViewById(R.id.lv_shift);
        adapter = new ShiftAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        showLoading();
        // Only city, date, page and port narrow the query; the trailing arguments are passed as
        // null.
        BusRequestSender.getInstance().queryBusShifts(this, cityId, cityName, sendDate, pageNo, portName,
                null, null, null, null, null, null);
    }

    public void onEventMainThread(BusShiftListResponseBean response) {
        // Each answer is tagged with the sending screen's class; answers for other screens are
        // skipped.
        if (response.currentClass != BusShiftActivity.class) {
            return;
        }
        hideLoading();
        if (response.isSucess()) {
            if (response.shiftList != null) {
                shifts.addAll(response.shiftList);
                adapter.notifyDataSetChanged();
            }
            // A full page may have more after it.
            if (response.shiftList != null && response.shiftList.size() == PAGE_SIZE) {
                pageNo++;
                // The next request shows the loading dialog again; the empty text is only decided
                // after the last page.
                loadData();
                return;
            }
            // Set even when rows exist; it is only seen when the list is empty, below.
            emptyText.setText(R.string.book_no_shift);
        } else {
            ToastUtil.show(this, response.error);
            emptyText.setText(response.error);
        }
        // Also runs after a failure, so a later page that fails keeps the rows loaded so far
        // visible.
        emptyText.setVisibility(shifts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In change mode no ticket information is needed; the tap goes straight to the change
        // request.
        if (changeOrder != null) {
            changeTickets(shifts.get(position));
            return;
        }
        selectedShift = shifts.get(position);
        showLoading(getString(R.string.book_loading_ticket));
        BusRequestSender.getInstance().queryTicketInfo(this, selectedShift.getCityId(), selectedShift.getShiftId());
    }

    public void onEventMainThread(TicketInfoResponseBean response) {
        if (response.currentClass != BusShiftActivity.class) {
            return;
        }
        hideLoading();
        if (response.isSucess()) {
            // The form gets the shift's date and time joined by one space.
            openOrderForm(selectedShift, response, selectedShift.getSendDate() + " " + selectedShift.getSendTime());
        } else {
            ToastUtil.show(this, response.error);
        }
    }

    /** Changes the tickets of changeOrder's passengers (all of them chosen for the change) to shift. */
    private void changeTickets(BusShiftInfo shift) {
        StringBuilder seatNos = new StringBuilder();
        for (ContactInfo contact : changeOrder.getDetailList()) {
            // Comma-separated with no leading comma: seats 3, 4 and 7 give "3,4,7"; an empty
            // detail list gives an empty string.
            seatNos.append(seatNos.length() == 0 ? "" : ",").append(contact.getSeatNO());
        }
        ChangeTicketRequestBean bean = new ChangeTicketRequestBean();
        bean.orderId = changeOrder.getOrderId();
        bean.seatNos = seatNos.toString();
        bean.shiftId = shift.getShiftId();
        showLoading();
        // Sent directly through HttpRequestManager; the answer returns on the event bus as a
        // ChangeTicketResponseBean.
        HttpRequestManager.getInstance().request(2, ApiUrls.getChangeTicketUrl(), bean, ChangeTicketResponseBean.class, this);
    }

    /** A changed order: the order screens showing it close and it opens again, as changed. */
    public void onEventMainThread(ChangeTicketResponseBean response) {
        if (response.currentClass != BusShiftActivity.class) {
            return;
        }
        hideLoading();
        if (response.isSucess()) {
            ToastUtil.show(this, R.string.order_changed);
            // Every open detail screen closes, so no stale copy of the order stays behind the
            // reopened one.
            ActivityStack.getInstance().finishAllOf(TravelDetailActivity.class);
            // The reopened detail screen gets only the order id, under KEY_ORDER_ID.
            startActivity(new Intent(this, TravelDetailActivity.class).putExtra(AppPreferences.KEY_ORDER_ID,
                    changeOrder.getOrderId()));
            finish();
        } else {
            ToastUtil.show(this, response.error);
        }
    }

    /** Opens the order form for the shift with its ticket information. */
    private void openOrderForm(BusShiftInfo shift, TicketInfoResponseBean ticketInfo, String sendTime) {
        OrderInquiryActivity.start(this, shift, ticketInfo, sendTime);
    }

    private class ShiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shifts.size();
        }

        @Override
        public BusShiftInfo getItem(int position) {
            return shifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and every field is set on each call, so no text from an earlier
            // shift remains.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_bus_shift, parent, false);
            }
            BusShiftInfo shift = shifts.get(position);
            // An empty seat count counts as 0, so the row shows sold out; e.g. "12" shows 12 seats
            // left.
            int left = StringUtils.isEmpty(shift.getLeftSeatNum()) ? 0 : Integer.parseInt(shift.getLeftSeatNum());
            setText(convertView, R.id.tv_shift_time, shift.getSendTime());
            setText(convertView, R.id.tv_shift_station, getString(R.string.book_route, shift.getStationName(true),
                    shift.getPortName()));
            setText(convertView, R.id.tv_shift_num, getString(R.string.book_shift_num, shift.getShiftNum(),
                    shift.getBusType()));
            setText(convertView, R.id.tv_shift_price, getString(R.string.fmt_price, MoneyUtil.formatPrice(shift.getPrice())));
            setText(convertView, R.id.tv_shift_seats, left > 0 ? getString(R.string.book_seats_left, left)
                    : getString(R.string.book_sold_out));
            return convertView;
        }

        private void setText(View row, int id, String text) {
            ((TextView) row.findViewById(id)).setText(text);
        }
    }
}
