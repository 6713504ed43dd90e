// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// a request: URL, method, form body and callback.
package lib.http.core.request;

import com.litesuits.http.request.param.HttpMethods;

import lib.http.core.listener.ResponseCallback;
import lib.http.core.request.body.HttpParams;

public abstract class Request {
    private final String url;
    private HttpMethods method = HttpMethods.Post;
    private HttpParams params;
    private ResponseCallback<String> callback;

    protected Request(String url) {
        this.url = url;
    }

    public Request setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    public Request setCallback(ResponseCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethods getMethod() {
        return method;
    }

    public HttpParams getParams() {
        return params;
    }

    public ResponseCallback<String> getCallback() {
        return callback;
    }
}
