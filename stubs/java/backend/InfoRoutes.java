// Backend stand-in: the app-start and city routes of the app's backend server.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** initVerify, content, startCity, endCity, certSupport. */
public class InfoRoutes {

    public static void register(final BackendServer server) {
        final State state = server.state();
        server.route("initVerify", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject answer = BackendServer.ok();
                for (Map.Entry<String, JsonElement> e : state.initVerify.entrySet()) {
                    answer.add(e.getKey(), e.getValue().deepCopy());
                }
                answer.addProperty("url", "http://127.0.0.1:" + server.port() + "/" + state.initVerify.get("url").getAsString());
                JsonElement props = state.initVerify.get("loadProperties");
                if (props != null && !props.isJsonPrimitive()) {
                    answer.addProperty("loadProperties", BackendServer.GSON.toJson(props));
                }
                return answer;
            }
        });
        server.route("content", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject answer = BackendServer.ok();
                answer.addProperty("title", state.content.title);
                answer.addProperty("content", state.content.content);
                answer.addProperty("time", state.content.time);
                return answer;
            }
        });
        server.route("startCity", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject answer = BackendServer.ok();
                answer.add("data", BackendServer.GSON.toJsonTree(state.startCities));
                return answer;
            }
        });
        server.route("endCity", new Route() {
            public JsonObject answer(Map<String, String> params) {
                String cityId = params.get("cityId");
                if (cityId == null || cityId.isEmpty()) {
                    return BackendServer.fail("请选择出发城市");
                }
                List<State.Port> ports = state.endCities.get(cityId);
                JsonObject answer = BackendServer.ok();
                answer.add("data", BackendServer.GSON.toJsonTree(
                        ports == null ? new ArrayList<State.Port>() : ports));
                return answer;
            }
        });
        server.route("certSupport", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject answer = BackendServer.ok();
                answer.add("response", BackendServer.GSON.toJsonTree(state.certTypes));
                return answer;
            }
        });
    }
}
