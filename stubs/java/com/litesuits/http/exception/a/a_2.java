// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// its failure handler (the callers know it only by these short names): a(...) hands a failure to the
// method for its kind, c (network), b (client) or d (server).
package com.litesuits.http.exception.a;

import com.litesuits.http.data.e;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;

public abstract class a_2 {

    public void a(HttpException exception) {
        if (exception instanceof HttpNetException) {
            c((HttpNetException) exception, ((HttpNetException) exception).type);
        } else if (exception instanceof HttpServerException) {
            HttpServerException server = (HttpServerException) exception;
            d(server, server.type, server.status);
        } else if (exception instanceof HttpClientException) {
            b((HttpClientException) exception, ((HttpClientException) exception).type);
        }
    }

    protected abstract void c(HttpNetException exception, NetException type);

    protected abstract void b(HttpClientException exception, ClientException type);

    protected abstract void d(HttpServerException exception, ServerException type, e status);
}
