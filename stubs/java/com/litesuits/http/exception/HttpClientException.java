// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the request could not be built or sent.
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {
    public final ClientException type;

    public HttpClientException(ClientException type, Throwable cause) {
        super(type.chiReason, cause);
        this.type = type;
    }
}
