/*
 * Shows the logged-in member's issued orders as trips; a tap turns the order into a BusShiftInfo
 * for the host's listener. loadTrips runs whenever the tab resumes while visible or becomes shown.
 * With no member ID it empties the list; otherwise it asks BusRequestSender for the first page of
 * issued orders. The OrderListResponseBean handler, filtered by currentClass, replaces the list on
 * success and shows the error otherwise. The adapter and the click handler share the trips list.
 */
package com.rm.bus100.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The "行程" tab: the logged-in member's trips (orders with issued tickets); a tap hands the trip's
 * shift to the OnShiftClickListener.
 */
public class MyTravelFragment extends BaseFragment {
    /** Issued orders (orderStateNew "4"). */
    private static final String STATE_ISSUED = "4";
    /**
     * Only page 1 is ever requested, so at most this many trips are asked for.
     */
    private static final int PAGE_SIZE = 20;

    /** A trip of the list was tapped. */
    public interface OnShiftClickListener {
        /**
         * Receives the shift built by toShift, not the order itself.
         */
        void onShiftClick(BusShiftInfo shiftInfo);
    }

    /**
     * Read by the adapter and the click handler; only the load and response code change it.
     */
    private final List<OrderInfoResponseBean> trips = new ArrayList<OrderInfoResponseBean>();
    private OnShiftClickListener onShiftClickListener;
    private TripAdapter adapter;

    public static MyTravelFragment newInstance() {
        return new MyTravelFragment();
    }

    public void setOnShiftClickListener(OnShiftClickListener listener) {
        onShiftClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_travel, container, false);
        ListView tripList = (ListView) view.findViewById(R.id.lv_my_travel);
        tripList.setEmptyView(view.findViewById(R.id.tv_my_travel_empty));
        adapter = new TripAdapter();
        tripList.setAdapter(adapter);
        tripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, taps on a trip do nothing.
                if (onShiftClickListener != null) {
                    onShiftClickListener.onShiftClick(toShift(trips.get(position)));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab skips the load here; onHiddenChanged loads it once the tab is shown.
        if (!isHidden()) {
            loadTrips();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadTrips();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadTrips() {
        // Logged out: the old trips are cleared at once and no request is sent.
        if (StringUtils.isEmpty(AppPreferences.getInstance().getMId())) {
            trips.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Asks for page 1 of PAGE_SIZE orders in state "4", with the two further arguments left
        // null; the reply is tagged with this fragment.
        BusRequestSender.getInstance().queryOrderList(1, PAGE_SIZE, STATE_ISSUED, null, null, this);
    }

    public void onEventMainThread(OrderListResponseBean data) {
        // Also skipped before onCreateView has built the adapter, because registration already
        // happens in onCreate.
        if (data.currentClass != MyTravelFragment.class || adapter == null) {
            return;
        }
        if (data.isSucess()) {
            // Success replaces the whole list; a null data list leaves it empty.
            trips.clear();
            if (data.data != null) {
                trips.addAll(data.data);
            }
            adapter.notifyDataSetChanged();
        } else if (getActivity() != null) {
            ToastUtil.show(getActivity(), data.error);
        }
    }

    /** The order's shift, with its station and route fields. */
    private static BusShiftInfo toShift(OrderInfoResponseBean order) {
        // Field-by-field mapping from the order's getters; prices, passengers and order states are
        // not carried over.
        BusShiftInfo shift = new BusShiftInfo();
        shift.setCityId(order.getSendCityId());
        shift.setCityName(order.getSendCityName());
        shift.setStationId(order.getStationId());
        shift.setStationName(order.getSendStationName());
        shift.setPortName(order.getEndPortName());
        shift.setSendDate(order.getSendDate());
        shift.setSendTime(order.getSendTime());
        shift.setShiftNum(order.getShiftNum());
        shift.setCompanyName(order.getCompanyName());
        shift.setKilometer(order.getKilometer());
        shift.setRunTime(order.getRunTime());
        shift.setIsExpressway(order.getIsExpressway());
        shift.setExpectArriveTime(order.getExpectArriveTime());
        shift.setPortList(order.getPortList());
        shift.setStationLat(order.getStationLat());
        shift.setStationLon(order.getStationLon());
        shift.setStationTel(order.getStationTel());
        shift.setStationAddr(order.getStationAddr());
        return shift;
    }

    private class TripAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return trips.size();
        }

        @Override
        public OrderInfoResponseBean getItem(int position) {
            return trips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when the ListView has none to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_travel, parent, false);
            }
            // The time row formats send date, send time and shift number with my_travel_time; the
            // route row formats station and port with book_route.
            OrderInfoResponseBean trip = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_travel_time)).setText(
                    parent.getContext().getString(R.string.my_travel_time, trip.getSendDate(), trip.getSendTime(), trip.getShiftNum()));
            ((TextView) convertView.findViewById(R.id.tv_travel_route)).setText(
                    parent.getContext().getString(R.string.book_route, trip.getSendStationName(), trip.getEndPortName()));
            return convertView;
        }
    }
}
