// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// a form body.
package lib.http.core.request.body;

import com.litesuits.http.data.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class HttpParams {
    private final List<NameValuePair> pairs;

    public HttpParams(List<NameValuePair> pairs) {
        this.pairs = pairs;
    }

    /** "name=value&..." URL-encoded in UTF-8; a null value is sent empty. */
    public String toFormText() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = pair.getValue() == null ? "" : pair.getValue();
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
