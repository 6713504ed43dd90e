// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the HTTP status of an answer (the callers know it only by this short name).
package com.litesuits.http.data;

public class e {
    public final int code;

    public e(int code) {
        this.code = code;
    }
}
