/*
 * Drives the shift search and route screens under Robolectric. search() opens the shift list the
 * way the app does, through BusShiftActivity.start. It then builds the activity from the intent
 * that call queued and blocks until the list either fills or shows its empty view. Each test reads
 * the rendered rows, or passes a found shift on to the route screen.
 */
package com.rm.bus100.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.TestSupport;
import com.rm.bus100.entity.BusShiftInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookingScreensTest {

    /**
     * Runs once before any test, so the backend state that the screens query, and that assertions
     * later read through state(), exists.
     */
    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    /** The shift list a search from 沈阳 to portName for tomorrow opens, once its answer is in. */
    private static BusShiftActivity search(String portName) {
        Application app = RuntimeEnvironment.getApplication();
        // Tomorrow's date keeps the search in the future whatever day the suite runs.
        BusShiftActivity.start(app, "2101", "沈阳", portName, LocalDate.now().plusDays(1).toString());
        // start only queues an intent on the application. getNextStartedActivity takes that
        // intent, so the activity is built from exactly the extras the app would send.
        BusShiftActivity screen = Robolectric.buildActivity(BusShiftActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.lv_shift);
        // Either outcome ends the wait, so the same helper serves routes with shifts and routes
        // without them.
        TestSupport.waitFor(() -> list.getCount() > 0 || screen.findViewById(R.id.tv_shift_empty).isShown());
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheDaysShiftsWithTimePriceAndSeatsLeft() {
        BusShiftActivity screen = search("大连");

        ListView list = screen.findViewById(R.id.lv_shift);
        assertEquals("沈阳 → 大连", text(screen.getWindow().getDecorView(), R.id.tv_head_title));
        assertEquals(4, list.getCount());
        BusShiftInfo first = (BusShiftInfo) list.getItemAtPosition(0);
        // Rendering row 0 through the adapter checks the text the user sees, not just the entity
        // behind it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:30", text(row, R.id.tv_shift_time));
        assertEquals("¥128.00", text(row, R.id.tv_shift_price));
        // The expected seat count is read from the backend's current state rather than fixed, so
        // the assertion holds whatever count the state holds.
        String left = TestSupport.server().state().shift(first.getShiftId()).getLeftSeatNum();
        assertEquals("余" + left + "张", text(row, R.id.tv_shift_seats));
        assertEquals("17:00", ((BusShiftInfo) list.getItemAtPosition(3)).getSendTime());
    }

    @Test
    public void aRouteWithoutShiftsSaysSo() {
        BusShiftActivity screen = search("抚顺");

        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_shift)).getCount());
        assertEquals("该线路当日暂无班次", text(screen.getWindow().getDecorView(), R.id.tv_shift_empty));
    }

    @Test
    public void routeScreenShowsTheShiftsStationStopsDistanceAndTime() {
        BusShiftInfo shift = (BusShiftInfo) ((ListView) search("大连").findViewById(R.id.lv_shift)).getItemAtPosition(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayMapActivity.class)
                .putExtra("busShiftInfo", shift).putExtra("endCityName", "大连");

        View screen = Robolectric.buildActivity(WayMapActivity.class, intent).setup().get().getWindow().getDecorView();

        assertEquals("沈阳北站客运站", text(screen, R.id.tv_way_station));
        assertEquals("地址：沈阳市皇姑区北站路1号", text(screen, R.id.tv_way_address));
        assertEquals("电话：024-00000001", text(screen, R.id.tv_way_tel));
        assertEquals("里程：380KM(高速)", text(screen, R.id.tv_way_distance));
        // 270 minutes after the 07:30 departure gives the 12:00 arrival: 7:30 plus 4 h 30 min.
        assertEquals("行程：270分（预计12:00到达）", text(screen, R.id.tv_way_time));
        // Each stop is a TextView child of this container, listed from the departure station to
        // the destination.
        ViewGroup stops = screen.findViewById(R.id.ll_way_ports);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < stops.getChildCount(); i++) {
            names.add(((TextView) stops.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("沈阳北站客运站", "鞍山", "营口", "大连"), names);
    }

 }
