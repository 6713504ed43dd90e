/*
 * server() starts the BackendServer lazily and shares it across all test classes in the JVM.
 * waitFor is how tests wait for its answers: it alternates between running queued main-thread work
 * and short sleeps. Before each round it repairs EventBus's main-thread delivery, which
 * Robolectric's looper reset between tests can leave stuck.
 */
package com.rm.bus100;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import backend.BackendServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once, on a free loopback port, and points the app at it through "bus.api". Call
 * {@link #server()} from a @BeforeClass method, so that it runs before Robolectric creates BusApplication.
 */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            // Port 0 lets the system choose a free port; the address property is set once and
            // reused by every later call.
            server = BackendServer.start(0);
            System.setProperty("bus.api", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed at the start, and rounds repeat every 20 ms until the condition
        // holds or ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Checked on every round, so a poster left stuck by an earlier test is restarted
            // before the looper runs.
            resumeMainThreadDelivery();
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after the looper has run, so work delivered in this round already counts.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the condition");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric empties the main looper between tests. When that drops the message with which EventBus's
     * main-thread poster was about to deliver an answer, the poster still counts itself active and would never
     * deliver again: send it a new message.
     */
    private static void resumeMainThreadDelivery() {
        try {
            Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Handler poster = (Handler) posterField.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                // Acts only when the poster counts itself active yet has no queued message of what
                // 0, the kind obtainMessage() makes; a message already queued means delivery
                // resumes anyway.
                if (active.getBoolean(poster) && !poster.hasMessages(0)) {
                    poster.sendMessage(poster.obtainMessage());
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing field means EventBus's internals differ from what this expects, so the
            // test fails instead of hanging.
            throw new AssertionError(e);
        }
    }
}
