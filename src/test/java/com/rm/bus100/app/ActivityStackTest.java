/*
 * Checks that ActivityStack.finishAllOf finishes two live CommonActivity screens, which the stack
 * knows about once they are set up. Afterwards both are finishing and findActivity finds none of
 * that class.
 */
package com.rm.bus100.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rm.bus100.TestSupport;
import com.rm.bus100.activity.CommonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @BeforeClass
    public static void startBackend() {
        TestSupport.server();
    }

    @Test
    public void finishAllOfFinishesEveryScreenOfThatClass() {
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class).setup().get();
        CommonActivity other = Robolectric.buildActivity(CommonActivity.class).setup().get();

        ActivityStack.getInstance().finishAllOf(CommonActivity.class);

        assertTrue(page.isFinishing());
        assertTrue(other.isFinishing());
        assertNull(ActivityStack.getInstance().findActivity(CommonActivity.class));
    }
}
