/*
 * Static text helpers for the booking screens: blank checks, display masking of names, mobile and
 * certificate numbers through one private mask routine, name and mobile checks, a departure-date
 * formatter and a double-tap guard. Everything is stateless except isFastClick, whose last
 * accepted tap time is one static value for the whole process.
 */
package com.rm.bus100.utils;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StringUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, since Calendar counts Sunday as 1 through Saturday as
     * 7.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_MS = 500;
    /**
     * Shared by every caller of isFastClick, so a tap on one screen can block a tap on another
     * within the window; 0 means no tap has been accepted yet.
     */
    private static long lastClickTime;

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Certificate number for display: first 4 and last 4 characters kept, e.g. 2101**********1234. */
    public static String maskCertNo(String certNo) {
        return mask(certNo, 4, 4);
    }

    /** Mobile number for display: first 3 and last 4 digits kept, e.g. 138****5678. */
    public static String hideMobile(String mobile) {
        return mask(mobile, 3, 4);
    }

    /** An 11-digit mainland mobile number, 13x to 19x. */
    public static boolean isMobile(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** Name for display: every character but the last starred, e.g. *三. */
    public static String formatName(String name) {
        return mask(name, 0, 1);
    }

    /** True for a name of Chinese characters only. */
    public static boolean checkName(String name) {
        return !isEmpty(name) && !containsNonChinese(name);
    }

    /** True when the text holds any character that is not a Chinese character. */
    public static boolean containsNonChinese(String str) {
        // The whole text must fall in the range, so a space, digit or Latin letter anywhere makes
        // this true; checkName does not trim, so a name with blanks around it fails.
        return str != null && !str.matches("[\\u4e00-\\u9fa5]*");
    }

    /** Stars in place of the middle; text too short to keep both ends is returned as it is. */
    private static String mask(String str, int head, int tail) {
        if (str == null) {
            return "";
        }
        // Trimmed before the length check, so surrounding blanks neither count nor show. Example,
        // head 4 and tail 4 on 1234567890: 10 > 8, so positions 4 and 5 become stars, giving
        // 1234**7890.
        str = str.trim();
        if (str.length() <= head + tail) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, head));
        for (int i = head; i < str.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - tail)).toString();
    }

    /** A departure date "yyyy-MM-dd" for display, e.g. "01月15日 周三"; other text is returned as it is. */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // parse reads from the start and ignores trailing text, so a date followed by a time
            // still formats; SimpleDateFormat is lenient by default, so an out-of-range month or
            // day rolls into a later date instead of failing.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(calendar.getTime()) + " "
                    + WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return date;
        }
    }

    /** A certificate number as the insurer takes it: no blanks, letters upper-case (the X of an ID card). */
    public static String formatCardNo(String certNo) {
        return certNo == null ? "" : certNo.replace(" ", "").toUpperCase(Locale.US);
    }

    /** True for a tap that follows the last accepted tap within FAST_CLICK_MS (a double tap). */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        // Only accepted taps move lastClickTime, so with taps at t, t+300 and t+600 ms after an
        // accepted tap at t, the second is rejected and the third, 600 ms after t, is accepted.
        lastClickTime = now;
        return false;
    }
}
