/*
 * Drives two home-screen parts under Robolectric against the test backend: the notice screen and
 * the activities tab's banner list. Each test uses a bare FragmentActivity as launcher or
 * container and captures the Intent it starts through its shadow. It checks shown text and Intent
 * extras against TestSupport.server().state(), not literals.
 */
package com.rm.bus100.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.google.gson.JsonObject;
import com.rm.bus100.TestSupport;
import com.rm.bus100.activity.CommonActivity;
import com.rm.bus100.activity.NoticeActivity;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.fragment.HuoDongFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parts of the home screen a user meets on their own: notices and banners. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPartsTest {

    @BeforeClass
    public static void startBackend() {
        // Called once before either test for its side effect, since both tests read their expected
        // values from TestSupport.server().state().
        TestSupport.server();
    }

    private static FragmentActivity host() {
        // setup() runs the full start lifecycle, so the activity can start activities and host
        // fragments.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void noticeScreenShowsTheServersNotice() {
        FragmentActivity host = host();
        NoticeActivity.start(host);
        // Robolectric records the Intent instead of launching it, so NoticeActivity is built from
        // that Intent to keep whatever start put in it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();

        TextView content = (TextView) notice.findViewById(R.id.tv_notice_content);
        // The notice text is empty right after setup, so this polls until it is filled before
        // comparing.
        TestSupport.waitFor(() -> content.getText().length() > 0);
        assertEquals(TestSupport.server().state().content.content, content.getText().toString());
        assertEquals("公告", ((TextView) notice.findViewById(R.id.tv_head_title)).getText().toString());
    }

    @Test
    public void activitiesTabListsTheBannersAndATapOpensThePage() {
        TestSupport.waitFor(() -> BusApplication.instance.banners != null);
        FragmentActivity host = host();
        HuoDongFragment fragment = HuoDongFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow attaches the fragment at once, and idling the main looper runs posted work so
        // the ListView has laid out its rows.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject banner = TestSupport.server().state().initVerify.getAsJsonObject("loadProperties")
                .getAsJsonArray("B10A").get(1).getAsJsonObject();
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_huodong);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals(banner.get("title").getAsString(),
                ((TextView) row.findViewById(R.id.tv_huodong_title)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(banner.get("title").getAsString(), page.getStringExtra("title"));
        assertEquals(banner.get("aurl").getAsString(), page.getStringExtra("link"));
    }

}
