// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the base of the failures a callback receives.
package com.litesuits.http.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
