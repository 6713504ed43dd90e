/*
 * Sends an end-city query with no start city and waits for the refusal, which arrives as an
 * EndCityNewResponseBean posted on EventBus. register and unregister bracket each test, so
 * onEventMainThread receives answers only while that test runs.
 */
package com.rm.bus100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rm.bus100.TestSupport;
import com.rm.bus100.entity.response.EndCityNewResponseBean;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusRequestSenderTest {

    private EndCityNewResponseBean endCities;

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EndCityNewResponseBean evt) {
        endCities = evt;
    }

    @Test
    public void refusalArrivesWithTheErrorText() {
        // null stands for the missing start city, and passing this as requester makes its class
        // come back in currentClass.
        BusRequestSender.getInstance().queryEndCities(this, null);

        TestSupport.waitFor(() -> endCities != null);
        // isSucess is false for a refusal, and error carries the backend's text.
        assertFalse(endCities.isSucess());
        assertEquals("请选择出发城市", endCities.error);
        assertEquals(BusRequestSenderTest.class, endCities.currentClass);
    }
}
