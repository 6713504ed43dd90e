/*
 * Keeps the logged-in member's id in a static field and wipes stored account data after logout.
 */
package com.rm.bus100.utils;

import android.content.Context;

import com.rm.bus100.app.AppPreferences;

/**
 * What the app sets up for the user once the privacy terms are agreed to, and the member it knows:
 * userId is the logged-in member's id ("" when nobody is logged in).
 */
public class AppInitializer {
    public static String userId = "";

    /** Once the privacy terms are agreed to: the member the app knows from the stored login. */
    public static void init() {
        // Copies the stored member id into userId. Until this runs, userId stays "", the value
        // meaning nobody is logged in.
        userId = AppPreferences.getInstance().getMId();
    }

    /**
     * After a logout: forgets the rest of the member's stored data (the logout itself clears the id,
     * phone, name and pay-password flag).
     */
    public static void clearData(Context context) {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setUserAccount("");
        prefs.setUserName("");
        prefs.setUserPwd("");
        prefs.setVerifyCode("");
        prefs.setCertNo("");
        prefs.setCertType("");
        prefs.setLoginStatus("0");
    }
}
