/*
 * Runs a blocking POST on a new background thread and parses the whole answer body into the
 * caller's class with one shared Gson. Either outcome is posted back through a main-looper
 * Handler, so the RequestCallback always runs on the UI thread. A null parse result counts as a
 * failure, as does any exception from the post or the parse.
 */
package base.network.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.rm.bus100.utils.AppConfig;
import com.rm.bus100.utils.http.HttpRequestManager;
import com.zalbetix.entity.CommonRequestEntity;

/**
 * Sends a request of the second API family (com.zalbetix entities) in the app's wire format and
 * answers on the main thread with the whole decrypted JSON parsed into the response class.
 */
public class RequestManager {
    /**
     * Shared by every send from every thread, which Gson instances allow.
     */
    private static final Gson GSON = new Gson();

    public static <T> void send(Context context, final String url, final CommonRequestEntity entity,
                                final Class<T> responseClass, final RequestCallback<T> callback) {
        // Created on the calling thread but bound to the main looper, so callbacks land on the UI
        // thread even when send is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = GSON.fromJson(HttpRequestManager.getInstance().post(url, entity), responseClass);
                    // Gson returns null for an empty body; throwing here routes that case to
                    // onFailure instead of onSuccess.
                    if (response == null) {
                        throw new IllegalArgumentException("empty answer");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    AppConfig.logError(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only an HttpError carries a status code; any other exception
                            // (network, parse, the empty answer) reports -1.
                            int code = e instanceof HttpRequestManager.HttpError ? ((HttpRequestManager.HttpError) e).code : -1;
                            callback.onFailure(code, HttpRequestManager.errorText(e));
                        }
                    });
                }
            }
        }).start();
    }
}
