/*
 * Shows one departure time per cell and marks a single cell as selected. setData and setSelection
 * each store their value and then call notifyDataSetChanged. getView puts a cell into the selected
 * state when its position equals selection.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.TodayTravelTimeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The departure times of today's trips, one cell each; the chosen one is shown selected.
 */
public class TravelTimeAdapter extends BaseAdapter {
    private final Context context;
    private List<TodayTravelTimeList> data = new ArrayList<TodayTravelTimeList>();
    /**
     * Starts at 0, so the first cell shows as selected until setSelection is called. Any value
     * that matches no position, such as -1, selects nothing.
     */
    private int selection;

    public TravelTimeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TodayTravelTimeList> data) {
        // A null list becomes an empty one so that getCount never fails. A non-null list is kept
        // as given, not copied.
        this.data = data == null ? new ArrayList<TodayTravelTimeList>() : data;
        notifyDataSetChanged();
    }

    /** The cell shown selected; -1 for none. */
    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TodayTravelTimeList getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_travel_time, parent, false);
        }
        // The root of item_travel_time must be a TextView, or this cast fails.
        TextView timeText = (TextView) convertView;
        timeText.setText(getItem(position).sendTime);
        timeText.setSelected(position == selection);
        return convertView;
    }
}
