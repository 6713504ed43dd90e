/*
 * Fills a route screen from the BusShiftInfo and destination name passed in. It shows the station
 * details, the distance, the run time and a vertical list of stops. initData runs before initViews
 * because initViews reads shift and endCityName.
 */
package com.rm.bus100.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.PortInfo;
import com.rm.bus100.utils.StringUtils;

/**
 * The route of a shift: its station (address, telephone), the stops on the way to the destination,
 * distance and time. Intent extras "busShiftInfo" (BusShiftInfo) and "endCityName" (destination).
 */
public class WayMapActivity extends BaseActivity {
    private BusShiftInfo shift;
    private String endCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_map);
        initData();
        initViews();
        setHeadTitle(getString(R.string.book_way_title));
    }

    @Override
    protected void initData() {
        shift = (BusShiftInfo) getIntent().getSerializableExtra("busShiftInfo");
        endCityName = getIntent().getStringExtra("endCityName");
    }

    @Override
    protected void initViews() {
        setText(R.id.tv_way_station, shift.getStationName());
        // nullToEmpty keeps a missing address or telephone from appearing as the text "null" in
        // the formatted label.
        setText(R.id.tv_way_address, getString(R.string.book_way_address, StringUtils.nullToEmpty(shift.getStationAddr())));
        setText(R.id.tv_way_tel, getString(R.string.book_way_tel, StringUtils.nullToEmpty(shift.getStationTel())));
        // The distance label is the kilometre and expressway strings joined as given.
        setText(R.id.tv_way_distance, getString(R.string.book_way_distance,
                shift.getKilometerStr() + shift.getExpresswayStr()));
        String time = shift.getRunTimeStr();
        // The expected arrival is appended to the run time only when present. When it is empty,
        // the label shows the run time alone.
        if (!StringUtils.isEmpty(shift.getExpectArriveTime())) {
            time += getString(R.string.book_way_arrive, shift.getExpectArriveTime());
        }
        setText(R.id.tv_way_time, getString(R.string.book_way_time, time));

        LinearLayout ports = (LinearLayout) findViewById(R.id.ll_way_ports);
        // Stops run from the departure station, through the port list in order, to the destination
        // name. A null port list leaves just the two ends.
        addStop(ports, shift.getStationName());
        if (shift.getPortList() != null) {
            for (PortInfo port : shift.getPortList()) {
                addStop(ports, port.getPortName());
            }
        }
        addStop(ports, endCityName);
    }

    private void addStop(LinearLayout ports, String name) {
        // Inflated against the parent for its layout params but not attached, so addView sets each
        // stop's place in the order.
        TextView stop = (TextView) getLayoutInflater().inflate(R.layout.item_way_port, ports, false);
        stop.setText(name);
        ports.addView(stop);
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
