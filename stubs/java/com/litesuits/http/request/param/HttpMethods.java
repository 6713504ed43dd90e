// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the request methods; the callers send form posts only.
package com.litesuits.http.request.param;

public enum HttpMethods {
    /**
     * Only Post is declared in this stub, unlike lite-http, whose request methods also include
     * Get.
     */
    Post
}
