// Backend stand-in: one request path of the app's backend server.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/** Answers one path: the decrypted request fields in, the inner JSON answer out. */
public interface Route {
    JsonObject answer(Map<String, String> params) throws Exception;
}
