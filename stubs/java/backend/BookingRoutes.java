// Backend stand-in: the shift, ticket, coupon and order-booking routes of the app's backend server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * busShift, busShiftList, ticketInfo, ticketInfoByBean, discount, initDiscount, submitOrder,
 * cancelOrder, cancelOrderSimple, cacheTongCheng. Amounts are in fen.
 */
public class BookingRoutes {

    public static void register(final BackendServer server) {
        final State state = server.state();
        Route shifts = new Route() {
            public JsonObject answer(Map<String, String> params) {
                return shiftList(state, params);
            }
        };
        server.route("busShift", shifts);
        server.route("busShiftList", shifts);
        server.route("ticketInfo", new Route() {
            public JsonObject answer(Map<String, String> params) {
                // By shift id (TicketInfoRequestBean) or by departure (the insurance request).
                String shiftId = params.get("shiftId");
                return ticketInfo(state, shiftId != null ? state.shift(shiftId) : state.shift(params.get("stationID"),
                        params.get("portName"), params.get("sendDate"), params.get("sendTime")));
            }
        });
        server.route("ticketInfoByBean", new Route() {
            public JsonObject answer(Map<String, String> params) {
                return ticketInfo(state, state.shift(params.get("stationId"), params.get("portName"),
                        params.get("sendDate"), params.get("sendTime")));
            }
        });
        server.route("discount", new Route() {
            public JsonObject answer(Map<String, String> params) {
                if (state.account(params.get("mId")) == null) {
                    return BackendServer.fail("请先登录");
                }
                List<State.Coupon> fitting = new ArrayList<State.Coupon>();
                List<State.Coupon> coupons = state.coupons.get(params.get("mId"));
                for (State.Coupon coupon : coupons == null ? fitting : coupons) {
                    if ("all".equals(params.get("type")) || BackendServer.fen(params.get("price")) >= BackendServer.fen(coupon.minPrice)) {
                        fitting.add(coupon);
                    }
                }
                JsonObject answer = BackendServer.ok();
                answer.add("data", BackendServer.GSON.toJsonTree(fitting));
                answer.addProperty("discountremarks", state.discountRemarks);
                return answer;
            }
        });
        server.route("initDiscount", new Route() {
            public JsonObject answer(Map<String, String> params) {
                JsonObject info = new JsonObject();
                info.addProperty("isUse", state.useDiscount);
                JsonArray data = new JsonArray();
                data.add(info);
                JsonObject answer = BackendServer.ok();
                answer.add("data", data);
                return answer;
            }
        });
        server.route("submitOrder", new Route() {
            public JsonObject answer(Map<String, String> params) {
                return submitOrder(state, params);
            }
        });
        Route cancel = new Route() {
            public JsonObject answer(Map<String, String> params) {
                OrderInfoResponseBean order = state.memberOrder(params.get("mId"), params.get("orderId"));
                if (order == null) {
                    return BackendServer.fail("订单不存在");
                }
                if (!"0".equals(order.getOrderStateNew())) {
                    return BackendServer.fail("订单已支付，不能取消");
                }
                state.memberOrders(params.get("mId")).remove(order);
                return BackendServer.ok();
            }
        };
        server.route("cancelOrder", cancel);
        server.route("cancelOrderSimple", cancel);
        server.route("cacheTongCheng", new Route() {
            public JsonObject answer(Map<String, String> params) {
                String tcOrderId = params.get("tcOrderId");
                if (tcOrderId == null || tcOrderId.isEmpty()) {
                    return BackendServer.fail("缺少保险订单号");
                }
                state.tongChengCache.put(tcOrderId, params.get("tcUser"));
                return BackendServer.ok();
            }
        });
    }

    /** The shifts from the start city to the destination on the date, by departure, one page of them. */
    static JsonObject shiftList(State state, Map<String, String> params) {
        String stationIds = params.get("stationIds");
        List<BusShiftInfo> found = new ArrayList<BusShiftInfo>();
        for (State.Line line : state.lines) {
            if (line.cityId.equals(params.get("cityId")) && line.portName.equals(params.get("portName"))
                    && (stationIds == null || stationIds.isEmpty() || stationIds.contains(line.stationId))) {
                found.addAll(state.shifts(line, params.get("sendDate")));
            }
        }
        found.sort(Comparator.comparing(BusShiftInfo::getSendTime));
        JsonObject answer = BackendServer.ok();
        answer.add("shiftList", BackendServer.page(found, params));
        return answer;
    }

    static JsonObject ticketInfo(State state, BusShiftInfo shift) {
        if (shift == null) {
            return BackendServer.fail("班次不存在或已停售");
        }
        State.Line line = state.line(shift.getLineId());
        JsonObject answer = BackendServer.ok();
        for (Map.Entry<String, JsonElement> e : line.ticket.entrySet()) {
            answer.add(e.getKey(), e.getValue().deepCopy());
        }
        answer.addProperty("price", shift.getPrice());
        answer.addProperty("seats", String.valueOf(line.seats));
        answer.addProperty("leftSeatNum", shift.getLeftSeatNum());
        return answer;
    }

    /**
     * A new unpaid order of the member for the passengers (the app's ContactInfo JSON): each gets
     * the price of its ticket type ("@buyOne": the first type), a free seat, and insurance when it
     * chose it and the line sells it. Refused while the member holds an unpaid order, which comes
     * with the refusal as "order".
     */
    static JsonObject submitOrder(State state, Map<String, String> params) {
        String mId = params.get("mId");
        if (state.account(mId) == null) {
            return BackendServer.fail("请先登录");
        }
        OrderInfoResponseBean unpaid = state.unpaidOrder(mId);
        if (unpaid != null) {
            JsonObject answer = BackendServer.fail("您有未支付的订单，请先支付或取消");
            answer.add("order", BackendServer.GSON.toJsonTree(unpaid));
            return answer;
        }
        BusShiftInfo shift = state.shift(params.get("shiftId"));
        if (shift == null) {
            return BackendServer.fail("班次不存在或已停售");
        }
        State.Line line = state.line(shift.getLineId());
        JsonArray passengers = JsonParser.parseString(params.get("passenger")).getAsJsonArray();
        int maxSellNum = line.ticket.get("maxSellNum").getAsInt();
        if (passengers.size() == 0) {
            return BackendServer.fail("请添加乘车人");
        }
        if (passengers.size() > maxSellNum) {
            return BackendServer.fail("每单最多购买" + maxSellNum + "张");
        }
        if (passengers.size() > Integer.parseInt(shift.getLeftSeatNum())) {
            return BackendServer.fail("余票不足");
        }
        List<String> taken = state.takenSeats(shift);
        boolean insurable = "1".equals(line.ticket.get("isInsureFlag").getAsString());
        long total = 0;
        for (JsonElement element : passengers) {
            JsonObject p = element.getAsJsonObject();
            PriceInfo price = priceOf(line.prices(), p.has("tckType") ? p.get("tckType").getAsString() : "");
            if (price == null) {
                return BackendServer.fail("没有该票种：" + p.get("tckType"));
            }
            boolean insured = insurable && p.has("insurStatus") && "1".equals(p.get("insurStatus").getAsString());
            String chargeFee = price.getCharge() == null ? "0" : price.getCharge().getChargeFee();
            p.addProperty("tckType", price.getTckTypeName());
            p.addProperty("price", price.getPrice());
            p.addProperty("discountPrice", price.getPrice());
            p.addProperty("chargeFee", chargeFee);
            p.addProperty("insurFee", String.valueOf(insured ? price.getInsureFee() : 0));
            p.addProperty("insurStatus", insured ? "1" : "0");
            p.addProperty("seatNO", State.freeSeat(taken));
            p.addProperty("checkPort", line.checkPort);
            p.addProperty("tckPassword", params.get("ticketPassword"));
            p.addProperty("statusNew", "0");
            p.addProperty("isAllowChange", "1");
            p.addProperty("isAllowRefund", "1");
            total += BackendServer.fen(price.getPrice()) + BackendServer.fen(chargeFee) + (insured ? price.getInsureFee() : 0);
        }
        state.orderSeq++;
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "D" + LocalDate.now().toString().replace("-", "") + String.format("%04d", state.orderSeq));
        order.addProperty("orderStateNew", "0");
        order.addProperty("payType", params.get("payTypeName"));
        order.addProperty("totPrice", String.valueOf(total));
        order.addProperty("discountAmount", "0");
        order.addProperty("isHasDiscount", "0");
        order.addProperty("isAllowChange", "1");
        order.addProperty("isAllowRefund", "1");
        order.addProperty("protocol", line.ticket.get("protocol").getAsString());
        order.addProperty("tckPassword", params.get("ticketPassword"));
        order.addProperty("sendCityId", shift.getCityId());
        order.addProperty("sendCityName", shift.getCityName());
        order.addProperty("stationId", shift.getStationId());
        order.addProperty("sendStationName", shift.getStationName());
        order.addProperty("endPortName", shift.getPortName());
        order.addProperty("sendDate", shift.getSendDate());
        order.addProperty("sendTime", shift.getSendTime());
        order.addProperty("shiftNum", shift.getShiftNum());
        order.addProperty("companyName", shift.getCompanyName());
        order.addProperty("kilometer", shift.getKilometer());
        order.addProperty("runTime", shift.getRunTime());
        order.addProperty("isExpressway", shift.getIsExpressway());
        order.addProperty("expectArriveTime", shift.getExpectArriveTime());
        order.addProperty("stationLat", shift.getStationLat());
        order.addProperty("stationLon", shift.getStationLon());
        order.addProperty("stationTel", shift.getStationTel());
        order.addProperty("stationAddr", shift.getStationAddr());
        order.add("detailList", passengers);
        order.add("portList", BackendServer.GSON.toJsonTree(line.ports));
        OrderInfoResponseBean saved = BackendServer.GSON.fromJson(order, OrderInfoResponseBean.class);
        state.memberOrders(mId).add(saved);
        JsonObject answer = BackendServer.ok();
        answer.addProperty("orderId", saved.getOrderId());
        return answer;
    }

    private static PriceInfo priceOf(List<PriceInfo> prices, String tckType) {
        if ("@buyOne".equals(tckType)) {
            return prices.get(0);
        }
        for (PriceInfo price : prices) {
            if (price.getTckTypeName().equals(tckType)) {
                return price;
            }
        }
        return null;
    }
}
