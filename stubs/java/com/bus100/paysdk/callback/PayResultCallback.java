// Stands in for the pay SDK's (com.bus100.paysdk, the app maker's, not published) result callback.
package com.bus100.paysdk.callback;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The app's hooks into the pay result screen.
 */
public interface PayResultCallback {

    /** Lets the app fill the ad image of the result screen. */
    void bindAdView(Activity activity, ImageView adView);

    /** The user leaves the result screen of the paid order. */
    void onResult(Activity activity, String orderId);
}
