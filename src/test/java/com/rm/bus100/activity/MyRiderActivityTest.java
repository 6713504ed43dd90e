package com.rm.bus100.activity;

import static com.rm.bus100.activity.PassengerTestSupport.rider;
import static com.rm.bus100.activity.PassengerTestSupport.riders;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    /** Runs the add/edit screen the list opened: sets the name (and for an add the rest), saves, and returns. */
    private static void runLinkman(MyRiderActivity activity, Intent linkman, String name, String certNo, String mobile) {
        AddLinkmanActivity screen = Robolectric.buildActivity(AddLinkmanActivity.class, linkman).setup().get();
        TestSupport.waitFor(() -> ((TextView) screen.findViewById(R.id.activity_add_linkman_card_tv)).length() > 0);
        ((EditText) screen.findViewById(R.id.activity_add_linkman_ed_name)).setText(name);
        if (certNo != null) {
            ((EditText) screen.findViewById(R.id.activity_add_linkman_ed_card_no)).setText(certNo);
            ((EditText) screen.findViewById(R.id.activity_add_linkman_ed_phone)).setText(mobile);
        }
        screen.findViewById(R.id.activity_add_linkman_btn).performClick();
        TestSupport.waitFor(screen::isFinishing);
        shadowOf(activity).receiveResult(linkman, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void listsThePassengersAndShowsAnAddedAndAnEditedOne() {
        riders("MR01", rider("R9601", "陈一", "13700000091", "1", "110101199003077651", null));
        AppPreferences.getInstance().setMId("MR01");
        MyRiderActivity activity = Robolectric.buildActivity(MyRiderActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_rider);
        TestSupport.waitFor(() -> list.getCount() == 1);
        assertEquals("陈一  137****0091", row(list, 0));

        activity.findViewById(R.id.btn_rider_add).performClick();
        runLinkman(activity, shadowOf(activity).getNextStartedActivity(), "陈二", "210102198501011239", "13700000092");
        TestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("陈二  137****0092", row(list, 1));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("from", 0));
        runLinkman(activity, edit, "陈一一", null, null);
        TestSupport.waitFor(() -> row(list, 0).startsWith("陈一一"));
    }
}
