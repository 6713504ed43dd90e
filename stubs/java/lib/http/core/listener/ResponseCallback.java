// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the callback of a request.
package lib.http.core.listener;

import com.litesuits.http.exception.HttpException;

import lib.http.core.response.Response;

public class ResponseCallback<T> {
    private final boolean runOnUiThread;

    /**
     * @param runOnUiThread answer on the main thread (otherwise on the client's worker thread)
     * @param readingNotify   progress of the download; no progress is reported here
     * @param uploadingNotify progress of the upload; no progress is reported here
     */
    public ResponseCallback(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.runOnUiThread = runOnUiThread;
    }

    public boolean isRunOnUiThread() {
        return runOnUiThread;
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }
}
