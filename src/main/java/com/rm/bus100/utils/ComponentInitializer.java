/*
 * Lazily creates one shared instance and, on init, records the screen width in pixels into
 * ContactSeatRegistry.
 */
package com.rm.bus100.utils;

import android.content.Context;

import com.rm.bus100.app.ContactSeatRegistry;

/**
 * Sets up, once the application exists, the shared values that need its context.
 */
public class ComponentInitializer {
    private static ComponentInitializer instance;

    public static synchronized ComponentInitializer getInstance() {
        if (instance == null) {
            instance = new ComponentInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        // The width is read once, as it is at init time; a later rotation does not update it here.
        ContactSeatRegistry.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
