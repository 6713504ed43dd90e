/*
 * Shows short toasts, dropping blank text before Toast is reached; the resource-id overload
 * resolves the string through the context and takes the same path.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** Shows text briefly; null or empty text shows nothing. */
    public static void show(Context context, String text) {
        if (!StringUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
