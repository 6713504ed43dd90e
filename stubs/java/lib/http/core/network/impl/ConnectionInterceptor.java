// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the client's connection hook; it adds nothing to a connection here.
package lib.http.core.network.impl;

import java.net.HttpURLConnection;

public class ConnectionInterceptor {

    /** Called with each connection before it is opened. */
    public void intercept(HttpURLConnection connection) {
    }
}
