// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the server answered with a status other than 200.
package com.litesuits.http.exception;

import com.litesuits.http.data.HttpStatus;

public class HttpServerException extends HttpException {
    public final ServerException type;
    public final HttpStatus status;

    public HttpServerException(ServerException type, HttpStatus status) {
        super(type.chiReason + " (HTTP " + status.code + ")", null);
        this.type = type;
        this.status = status;
    }
}
