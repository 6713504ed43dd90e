// Backend stand-in: the home screen's route of the app's backend server (today's trips).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rm.bus100.entity.response.OrderInfoResponseBean;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

/**
 * todayTravel: the tickets of the member's paid orders (orderStateNew "4") leaving today, grouped by
 * departure time (data: sendTime and its tickets), each with its order's state; total counts the orders.
 */
public class MainRoutes {

    public static void register(final BackendServer server) {
        final State state = server.state();
        server.route("todayTravel", params -> {
            if (state.account(params.get("mId")) == null) {
                return BackendServer.fail("请先登录");
            }
            String today = LocalDate.now().toString();
            Map<String, JsonArray> byTime = new TreeMap<String, JsonArray>();
            int total = 0;
            for (OrderInfoResponseBean order : state.memberOrders(params.get("mId"))) {
                if ("4".equals(order.getOrderStateNew()) && today.equals(order.getSendDate())) {
                    JsonArray tickets = byTime.computeIfAbsent(order.getSendTime(), time -> new JsonArray());
                    for (JsonElement passenger : BackendServer.GSON.toJsonTree(order.getDetailList()).getAsJsonArray()) {
                        passenger.getAsJsonObject().addProperty("orderStateNew", order.getOrderStateNew());
                        tickets.add(passenger);
                    }
                    total++;
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> departure : byTime.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("sendTime", departure.getKey());
                group.add("data", departure.getValue());
                data.add(group);
            }
            JsonObject answer = BackendServer.ok();
            answer.addProperty("sendDate", today);
            answer.addProperty("total", String.valueOf(total));
            answer.add("data", data);
            return answer;
        });
    }
}
