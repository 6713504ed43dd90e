/*
 * Converts density-independent sizes to pixels and reads the app's own version from the package
 * manager, with empty fallbacks.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Screen density and the installed version of the app.
 */
public class AppUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel. 10 dip at
        // density 1.5 is 15.0 + 0.5, giving 15, and 10 dip at 1.33 is 13.3 + 0.5 = 13.8, giving
        // 13.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looking up the app's own package fails only with NameNotFoundException; then the getters
     * return "" and 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
