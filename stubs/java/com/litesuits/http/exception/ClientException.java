// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// kinds of failure before the request leaves the device, with the text shown to the user.
package com.litesuits.http.exception;

public enum ClientException {
    BadRequest("请求无法发送");

    public final String chiReason;

    ClientException(String chiReason) {
        this.chiReason = chiReason;
    }
}
