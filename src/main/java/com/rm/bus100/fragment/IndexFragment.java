/*
 * Builds a shift search from a start city, a destination port and a date, then opens
 * BusShiftActivity with them. Start cities and destinations come from BusRequestSender, and the
 * answers return on the EventBus. Each handler there ignores responses whose currentClass is not
 * this fragment, then lists the names in a dialog. Choosing a start city clears the destination,
 * because destinations are queried for that city. The dates offered run from today for the
 * configured number of booking days. A separate listener receives taps on the today's-trips entry,
 * whose visibility and count the host sets through updateTodayTravel.
 */
package com.rm.bus100.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.activity.BusShiftActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusRequestSender;
import com.rm.bus100.entity.response.EndCityNewResponseBean;
import com.rm.bus100.entity.response.StartCityResponseBean;
import com.rm.bus100.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The home tab: start city, destination and date of a search for shifts, and the entry of today's trips.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    /** The entry of today's trips was tapped. */
    public interface OnTodayTravelClickListener {
        void onTodayTravelClick(View view);
    }

    private OnTodayTravelClickListener onTodayTravelClickListener;
    private TextView startText, endText, dateText, todayText;
    private View todayEntry;
    /**
     * Null until a start city is picked; the destination query and the search both refuse to run
     * without it.
     */
    private StartCityResponseBean.City startCity;
    /**
     * Null until a destination is picked, and reset to null whenever a new start city is chosen.
     */
    private String portName;
    private String sendDate;

    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    public void setOnTodayTravelClickListener(OnTodayTravelClickListener listener) {
        onTodayTravelClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, not just while the view exists, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        startText = (TextView) view.findViewById(R.id.tv_index_start);
        endText = (TextView) view.findViewById(R.id.tv_index_end);
        dateText = (TextView) view.findViewById(R.id.tv_index_date);
        todayEntry = view.findViewById(R.id.ll_index_today);
        todayText = (TextView) view.findViewById(R.id.tv_index_today);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        todayEntry.setOnClickListener(this);
        view.findViewById(R.id.btn_index_search).setOnClickListener(this);
        // The date defaults to today each time the view is created.
        sendDate = day(0);
        dateText.setText(sendDate);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Shows the entry of today's trips with their count, or hides it. */
    public void updateTodayTravel(boolean show, String total) {
        // Needs onCreateView to have run, since the views it touches are found there.
        todayEntry.setVisibility(show ? View.VISIBLE : View.GONE);
        todayText.setText(getString(R.string.index_today_travel, total));
    }

    @Override
    public void onClick(View v) {
        if (v == startText) {
            // The reply comes back as a StartCityResponseBean event tagged with this fragment's
            // class.
            BusRequestSender.getInstance().queryStartCities(this, null);
        } else if (v == endText) {
            if (startCity == null) {
                ToastUtil.show(getActivity(), R.string.index_no_start);
            } else {
                BusRequestSender.getInstance().queryEndCities(this, startCity.cityId);
            }
        } else if (v == dateText) {
            // One entry per booking day, starting today: a value of 3 offers today, tomorrow and
            // the day after, and 0 offers an empty list.
            final String[] days = new String[AppPreferences.getInstance().getBookDays()];
            for (int i = 0; i < days.length; i++) {
                days[i] = day(i);
            }
            choose(R.string.index_date, days, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendDate = days[which];
                    dateText.setText(sendDate);
                }
            });
        } else if (v == todayEntry) {
            if (onTodayTravelClickListener != null) {
                onTodayTravelClickListener.onTodayTravelClick(v);
            }
        } else if (startCity == null) {
            ToastUtil.show(getActivity(), R.string.index_no_start);
        } else if (portName == null) {
            ToastUtil.show(getActivity(), R.string.index_no_end);
        } else {
            BusShiftActivity.start(getActivity(), startCity.cityId, startCity.cityName, portName, sendDate);
        }
    }

    public void onEventMainThread(final StartCityResponseBean data) {
        // Skips answers meant for other subscribers and answers that arrive after the fragment has
        // left its activity.
        if (data.currentClass != IndexFragment.class || getActivity() == null) {
            return;
        }
        // A failed call or a missing list only shows the server's error text.
        if (!data.isSucess() || data.data == null) {
            ToastUtil.show(getActivity(), data.error);
            return;
        }
        String[] names = new String[data.data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.data.get(i).cityName;
        }
        choose(R.string.index_start, names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen City is taken from the response itself, so its ID and name stay
                // paired.
                startCity = data.data.get(which);
                startText.setText(startCity.cityName);
                portName = null;
                endText.setText("");
            }
        });
    }

    public void onEventMainThread(final EndCityNewResponseBean data) {
        if (data.currentClass != IndexFragment.class || getActivity() == null) {
            return;
        }
        if (!data.isSucess() || data.data == null) {
            ToastUtil.show(getActivity(), data.error);
            return;
        }
        // Final so the click listener can read the picked name by index.
        final String[] names = new String[data.data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.data.get(i).getPortName();
        }
        choose(R.string.index_end, names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                portName = names[which];
                endText.setText(portName);
            }
        });
    }

    private void choose(int title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setItems(items, listener).show();
    }

    /** The date this many days from today, yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries over month and year ends; for example, offset 1 on the last day of a
        // month gives the first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
