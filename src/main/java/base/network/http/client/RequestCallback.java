package base.network.http.client;

/**
 * Answer of a RequestManager.send, on the main thread.
 */
public interface RequestCallback<T> {

    /** The backend answered; its is_success tells whether it did the job. */
    void onSuccess(T response);

    /** No usable answer: code is the HTTP status, or -1 when there was none. */
    void onFailure(int code, String msg);
}
