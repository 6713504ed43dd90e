/*
 * Lazily created singleton over one private preferences file; getInstance is synchronized, so
 * concurrent first calls build only one store.
 */
package bus.common.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.rm.bus100.app.BusApplication;

/**
 * The app's cache of lists by key (city lists and history), kept in the "cache" preferences.
 */
public class CacheStore {
    private static CacheStore instance;
    private final SharedPreferences preferences;

    private CacheStore() {
        preferences = BusApplication.instance.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    public void remove(String key) {
        // commit writes synchronously and blocks the calling thread until the change is stored.
        preferences.edit().remove(key).commit();
    }
}
