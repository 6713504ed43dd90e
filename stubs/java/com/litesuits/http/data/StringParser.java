// Stands in for the lite-http client (lib.http.core / com.litesuits.http, not served by the registries):
// the client's data parser; it reads the answer body as text.
package com.litesuits.http.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringParser {

    /** The whole stream as UTF-8 text; closes the stream. */
    public String parse(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
