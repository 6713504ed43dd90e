// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// kinds of network failure, with the text shown to the user.
package com.litesuits.http.exception;

public enum NetException {
    NetworkError("网络连接失败，请检查网络后重试");

    public final String chiReason;

    NetException(String chiReason) {
        this.chiReason = chiReason;
    }
}
