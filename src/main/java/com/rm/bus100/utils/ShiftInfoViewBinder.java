/*
 * Rebuilds the rows of a station pop-up on every bind, so one set of views can show shift after
 * shift. bind sets the title and address, clears the row container, then adds labelled rows
 * through addRow, which skips empty values.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.BusShiftInfo;

/**
 * Fills the station info window (layout bus_pop_info) for a shift: the station as title, its address
 * in addressLayout (hidden without one), and one row each for departure, shift number and station
 * phone in rowContainer (rows without a value left out).
 */
public class ShiftInfoViewBinder {

    public static void bind(Context context, LinearLayout addressLayout, LinearLayout rowContainer,
                            TextView titleText, TextView addressText, BusShiftInfo shift) {
        titleText.setText(shift.getStationName());
        addressText.setText(shift.getStationAddr());
        addressLayout.setVisibility(StringUtils.isEmpty(shift.getStationAddr()) ? View.GONE : View.VISIBLE);
        // Clearing first keeps rows from a previous shift from piling up when the window is
        // reused.
        rowContainer.removeAllViews();
        // Date and time are joined by a space when both exist. A date alone leaves a trailing
        // space that addRow trims; with neither the value is "", so the row is skipped.
        String departure = (StringUtils.isEmpty(shift.getSendDate()) ? "" : shift.getSendDate() + " ")
                + (StringUtils.isEmpty(shift.getSendTime()) ? "" : shift.getSendTime());
        addRow(context, rowContainer, R.string.shift_info_departure, departure);
        addRow(context, rowContainer, R.string.shift_info_number, shift.getShiftNum());
        addRow(context, rowContainer, R.string.shift_info_tel, shift.getStationTel());
    }

    private static void addRow(Context context, LinearLayout container, int labelRes, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        TextView row = new TextView(context);
        // The label resource is a format string that takes the trimmed value as its argument.
        row.setText(context.getString(labelRes, value.trim()));
        row.setTextColor(context.getResources().getColor(R.color.base_text));
        container.addView(row);
    }
}
