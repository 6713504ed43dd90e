// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the network could not be reached.
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {
    public final NetException type;

    public HttpNetException(NetException type, Throwable cause) {
        super(type.chiReason, cause);
        this.type = type;
    }
}
