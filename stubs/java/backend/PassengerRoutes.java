// Backend stand-in: the passenger routes of the app's backend server.
package backend;

import com.google.gson.JsonObject;
import com.rm.bus100.entity.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each member's passengers (State.riders, by the mId of the request): rider lists them; addRider/modifyRider
 * (AddRiderRequestBean) and addPassenger/modifyPassenger (PassengerAddEntity) save one; nationSupport lists
 * the nations for certificate type "6".
 */
public class PassengerRoutes {

    public static void register(final BackendServer server) {
        final State state = server.state();
        server.route("rider", new Route() {
            public JsonObject answer(Map<String, String> params) {
                String mId = params.get("mId");
                if (isEmpty(mId)) {
                    return BackendServer.fail("请先登录");
                }
                JsonObject answer = BackendServer.ok();
                answer.add("friendList", BackendServer.GSON.toJsonTree(riders(state, mId)));
                return answer;
            }
        });
        Route add = new Route() {
            public JsonObject answer(Map<String, String> params) {
                return save(state, params, false);
            }
        };
        Route modify = new Route() {
            public JsonObject answer(Map<String, String> params) {
                return save(state, params, true);
            }
        };
        server.route("addRider", add);
        server.route("addPassenger", add);
        server.route("modifyRider", modify);
        server.route("modifyPassenger", modify);
        server.route("nationSupport", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject answer = BackendServer.ok();
                answer.add("response", BackendServer.GSON.toJsonTree(state.nations));
                return answer;
            }
        });
    }

    /** Adds a passenger, or with modify replaces the one with the request's mfId. */
    static JsonObject save(State state, Map<String, String> p, boolean modify) {
        String mId = p.get("mId");
        String certType = p.get("mfCertType");
        String certNo = p.get("mfCertNo");
        if (isEmpty(mId)) {
            return BackendServer.fail("请先登录");
        }
        if (isEmpty(p.get("mfName"))) {
            return BackendServer.fail("请填写乘车人姓名");
        }
        if (isEmpty(certType) || isEmpty(certNo)) {
            return BackendServer.fail("请填写证件类型和证件号码");
        }
        if ("6".equals(certType) && isEmpty(p.get("mNation"))) {
            return BackendServer.fail("请选择国籍");
        }
        List<FriendInfo> riders = riders(state, mId);
        int index = -1;
        if (modify) {
            for (int i = 0; i < riders.size(); i++) {
                if (riders.get(i).getMfId().equals(p.get("mfId"))) {
                    index = i;
                }
            }
            if (index < 0) {
                return BackendServer.fail("乘车人不存在");
            }
        }
        for (int i = 0; i < riders.size(); i++) {
            FriendInfo other = riders.get(i);
            if (i != index && certType.equals(other.getMfCertType()) && certNo.equalsIgnoreCase(other.getMfCertNo())) {
                return BackendServer.fail("该证件号码已添加过乘车人");
            }
        }
        JsonObject rider = new JsonObject();
        rider.addProperty("mfId", modify ? p.get("mfId") : nextId(state));
        rider.addProperty("mfName", p.get("mfName"));
        rider.addProperty("mfMobile", p.get("mfMobile"));
        rider.addProperty("mfCertType", certType);
        rider.addProperty("mfCertNo", certNo);
        rider.addProperty("mNation", p.get("mNation"));
        FriendInfo saved = BackendServer.GSON.fromJson(rider, FriendInfo.class);
        if (modify) {
            riders.set(index, saved);
        } else {
            riders.add(saved);
        }
        return BackendServer.ok();
    }

    private static List<FriendInfo> riders(State state, String mId) {
        List<FriendInfo> riders = state.riders.get(mId);
        if (riders == null) {
            riders = new ArrayList<FriendInfo>();
            state.riders.put(mId, riders);
        }
        return riders;
    }

    /** "R" and the number after the highest passenger number of all members. */
    private static String nextId(State state) {
        int max = 0;
        for (List<FriendInfo> riders : state.riders.values()) {
            for (FriendInfo rider : riders) {
                max = Math.max(max, Integer.parseInt(rider.getMfId().substring(1)));
            }
        }
        return String.format("R%04d", max + 1);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
