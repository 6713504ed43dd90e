/*
 * Finds a previously downloaded update package by rebuilding its expected path from the stored
 * download URL.
 */
package com.rm.bus100.utils;

import android.content.Context;

import com.rm.bus100.app.AppPreferences;

import java.io.File;

/**
 * The downloaded update package: in the .bus100 folder of the external cache, named after the last part
 * of the download url (AppPreferences.getAppDownloadUrl), as MainActivity saves it.
 */
public class ApkFileUtil {

    /** Its path, or null when it has not been downloaded. */
    public static String getApkPath(Context context) {
        String url = AppPreferences.getInstance().getAppDownloadUrl();
        File cache = context.getExternalCacheDir();
        if (StringUtils.isEmpty(url) || cache == null) {
            return null;
        }
        // The file name is whatever follows the last '/': a URL ending in /bus-2.apk gives
        // bus-2.apk. A URL with no '/' is used whole, since lastIndexOf returns -1 and substring
        // starts at 0.
        File apk = new File(cache.getAbsolutePath() + "/.bus100/", url.substring(url.lastIndexOf('/') + 1));
        return apk.exists() ? apk.getAbsolutePath() : null;
    }
}
