// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// a request to a URL.
package lib.http.core.request;

public class HttpRequest extends Request {
    public HttpRequest(String url) {
        super(url);
    }
}
