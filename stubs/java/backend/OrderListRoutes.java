// Backend stand-in: the order list route of the app's backend server.
package backend;

import com.google.gson.JsonObject;
import com.rm.bus100.entity.response.OrderInfoResponseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** orderList: a page of the member's orders, newest first, optionally of one orderStateNew. */
public class OrderListRoutes {

    public static void register(final BackendServer server) {
        final State state = server.state();
        server.route("orderList", new Route() {
            public JsonObject answer(Map<String, String> params) {
                if (state.account(params.get("mId")) == null) {
                    return BackendServer.fail("请先登录");
                }
                String orderState = params.get("orderState");
                List<OrderInfoResponseBean> matching = new ArrayList<OrderInfoResponseBean>();
                List<OrderInfoResponseBean> orders = state.orders.get(params.get("mId"));
                for (int i = orders == null ? -1 : orders.size() - 1; i >= 0; i--) {
                    OrderInfoResponseBean order = orders.get(i);
                    if (orderState == null || orderState.isEmpty() || orderState.equals(order.getOrderStateNew())) {
                        matching.add(order);
                    }
                }
                int pageSize = Integer.parseInt(params.getOrDefault("pageSize", "10"));
                int from = Math.min(matching.size(), (Integer.parseInt(params.getOrDefault("pageNo", "1")) - 1) * pageSize);
                JsonObject answer = BackendServer.ok();
                answer.add("data", BackendServer.GSON.toJsonTree(
                        matching.subList(from, Math.min(matching.size(), from + pageSize))));
                return answer;
            }
        });
    }
}
