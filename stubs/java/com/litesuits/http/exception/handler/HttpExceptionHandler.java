// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// its failure handler: handleException(...) hands a failure to the method for its kind, network,
// client or server.
package com.litesuits.http.exception.handler;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

public abstract class HttpExceptionHandler {

    public void handleException(HttpException exception) {
        if (exception instanceof HttpNetException) {
            onNetException((HttpNetException) exception, ((HttpNetException) exception).type);
        } else if (exception instanceof HttpServerException) {
            HttpServerException server = (HttpServerException) exception;
            onServerException(server, server.type, server.status);
        } else if (exception instanceof HttpClientException) {
            onClientException((HttpClientException) exception, ((HttpClientException) exception).type);
        }
    }

    protected abstract void onNetException(HttpNetException exception, NetException type);

    protected abstract void onClientException(HttpClientException exception, ClientException type);

    protected abstract void onServerException(HttpServerException exception, ServerException type, HttpStatus status);
}
