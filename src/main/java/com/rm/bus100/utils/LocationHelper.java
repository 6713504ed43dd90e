/*
 * Wraps the single AMap location client and fans its results out to listeners. Screens register a
 * Callback, then start() builds the client on first use with the application context and this
 * helper as its listener. The SDK calls onLocationChanged, which drops failed fixes and passes
 * good ones to every callback.
 */
package com.rm.bus100.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.rm.bus100.app.BusApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one AMap location client of the app. Every position fix goes to every registered callback.
 */
public class LocationHelper implements AMapLocationListener {

    /** Receives each fix. */
    public interface Callback {
        void onLocationChanged(AMapLocation location);
    }

    private static LocationHelper instance;
    /**
     * CopyOnWriteArrayList lets a callback register while a fix is being delivered without
     * breaking the loop in onLocationChanged.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
    private AMapLocationClient client;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void register(Callback callback) {
        // Registering the same callback twice still delivers each fix to it once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Starts locating (the user must have agreed to the SDK's privacy terms first). */
    public void start() {
        try {
            // The client is built once and reused, so a later start() only restarts location on
            // the same client.
            if (client == null) {
                client = new AMapLocationClient(BusApplication.instance);
                client.setLocationListener(this);
            }
            client.startLocation();
        } catch (Exception e) {
            AppConfig.logError(e);
        }
    }

    /** A result from the SDK; failed attempts (no position) are only logged. */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            AppConfig.log("location failed: " + (location == null ? null : location.getErrorInfo()));
            return;
        }
        for (Callback callback : callbacks) {
            callback.onLocationChanged(location);
        }
    }
}
