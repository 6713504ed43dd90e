// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// kinds of server failure, with the text shown to the user.
package com.litesuits.http.exception;

public enum ServerException {
    ServerError("服务器异常，请稍后重试");

    public final String chiReason;

    ServerException(String chiReason) {
        this.chiReason = chiReason;
    }
}
