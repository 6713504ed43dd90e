// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the answer of a request.
package lib.http.core.response;

public class Response<T> {
    private final String body;

    public Response(String body) {
        this.body = body;
    }

    /** The raw answer text; null when no answer was read. */
    public String getBody() {
        return body;
    }
}
