/*
 * Checks the passenger list screen. Once the member id is set, it loads that member's passengers
 * and renders each as a name plus a masked phone. Item taps and the add button open
 * AddLinkmanActivity with different from codes, and the list reloads whenever the opened screen
 * returns.
 */
package com.rm.bus100.activity;

import static com.rm.bus100.activity.PassengerTestSupport.rider;
import static com.rm.bus100.activity.PassengerTestSupport.riders;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.TestSupport;
import com.rm.bus100.app.AppPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRiderActivityTest {

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    /**
     * Renders row i through the adapter and reads the single text1 line the row uses.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void listsThePassengersOpensAnAddAndAnEditAndShowsTheListAgainOnReturn() {
        riders("MR01", rider("R9601", "陈一", "13700000091", "1", "110101199003077651", null));
        // The screen takes the member from AppPreferences, so the id must be set before the
        // activity is built.
        AppPreferences.getInstance().setMId("MR01");
        MyRiderActivity activity = Robolectric.buildActivity(MyRiderActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_rider);
        TestSupport.waitFor(() -> list.getCount() == 1);
        // The phone 13700000091 is shown as 137****0091: the first three and last four digits are
        // kept.
        assertEquals("陈一  137****0091", row(list, 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddLinkmanActivity.class.getName(), edit.getComponent().getClassName());
        // from is 2 for editing an existing passenger, and 1, checked below, for adding one.
        assertEquals(2, edit.getIntExtra("from", 0));
        activity.findViewById(R.id.btn_rider_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, add.getIntExtra("from", 0));

        riders("MR01", rider("R9601", "陈一", "13700000091", "1", "110101199003077651", null),
                rider("R9602", "陈二", "13700000092", "1", "210102198501011239", null)); // as the add screen saves
        // The result is delivered as cancelled, yet the list still reloads to two rows, so the
        // screen refetches on any return, not only after a save.
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("陈二  137****0092", row(list, 1));
    }
}
