// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the HTTP status of an answer.
package com.litesuits.http.data;

public class HttpStatus {
    public final int code;

    public HttpStatus(int code) {
        this.code = code;
    }
}
