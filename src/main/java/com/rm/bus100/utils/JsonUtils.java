/*
 * Converts server JSON into objects with one shared Gson instance and turns parse failures into
 * null.
 */
package com.rm.bus100.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Parses json into the given type (a Class or a TypeToken's type); null for null or
     * unreadable json.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            // Failures are logged, so callers see only the null.
            AppConfig.logError(e);
            return null;
        }
    }
}
