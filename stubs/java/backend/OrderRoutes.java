// Backend stand-in: the order routes of the app's backend server (look-up, list, delete, refund, change, give up, share).
package backend;

import com.google.gson.JsonObject;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderChangeTicketInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * orderInfo, orderDetail, orderList, deleteOrder, refundInfo, refundAll, changeTicket, giveUpOrder,
 * share, on the orders BookingRoutes keeps in State.orders. Passengers are chosen by their seat
 * numbers (seatNos, comma separated). Amounts are in fen.
 */
public class OrderRoutes {

    public static void register(final BackendServer server) {
        final State state = server.state();
        Route info = params -> {
            OrderInfoResponseBean order = state.findOrder(params.get("mId"), params.get("orderId"));
            return order == null ? BackendServer.fail("订单不存在") : withOrder(order);
        };
        server.route("orderInfo", info);
        server.route("orderDetail", info);
        server.route("orderList", params -> orderList(state, params));
        server.route("deleteOrder", params -> {
            OrderInfoResponseBean order = state.memberOrder(params.get("mId"), params.get("orderId"));
            if (order == null) {
                return BackendServer.fail("订单不存在");
            }
            if (!finished(order)) {
                return BackendServer.fail("订单未完成，不能删除");
            }
            state.memberOrders(params.get("mId")).remove(order);
            return BackendServer.ok();
        });
        server.route("refundInfo", params -> refund(state, params, false));
        server.route("refundAll", params -> refund(state, params, true));
        server.route("changeTicket", params -> change(state, params));
        server.route("giveUpOrder", params -> {
            OrderInfoResponseBean order = state.memberOrder(params.get("mId"), params.get("orderId"));
            if (order == null || !order.getOrderId().contains("PS")) {
                return BackendServer.fail("订单不存在");
            }
            if ("P1".equals(order.getOrderState())) {
                state.memberOrders(params.get("mId")).remove(order);
            } else if ("P2".equals(order.getOrderState())) {
                order.setOrderState("P4");
            } else {
                return BackendServer.fail("该订单已不能放弃");
            }
            return BackendServer.ok();
        });
        server.route("share", params -> {
            if (!"loadShareProperties".equals(params.get("propertyName"))) {
                return BackendServer.fail("没有该配置：" + params.get("propertyName"));
            }
            JsonObject answer = BackendServer.ok();
            answer.addProperty("loadShareProperties", state.shareProperties.toString());
            return answer;
        });
    }

    private static JsonObject withOrder(OrderInfoResponseBean order) {
        JsonObject answer = BackendServer.GSON.toJsonTree(order).getAsJsonObject();
        answer.addProperty("is_success", 1);
        answer.addProperty("error", "");
        return answer;
    }

    /** The member's orders (of one orderStateNew when asked), newest first, one page of them. */
    static JsonObject orderList(State state, Map<String, String> params) {
        if (state.account(params.get("mId")) == null) {
            return BackendServer.fail("请先登录");
        }
        String orderState = params.get("orderState");
        List<OrderInfoResponseBean> orders = new ArrayList<OrderInfoResponseBean>();
        for (OrderInfoResponseBean order : state.memberOrders(params.get("mId"))) {
            if (orderState == null || orderState.isEmpty() || orderState.equals(order.getOrderStateNew())) {
                orders.add(0, order);
            }
        }
        JsonObject answer = BackendServer.ok();
        answer.add("data", BackendServer.page(orders, params));
        return answer;
    }

    /**
     * Done with: every ticket refunded, issue failed and refunded ("3"), a rob-ticket order
     * refunded (P4, P8), or the coach has left (before today).
     */
    static boolean finished(OrderInfoResponseBean order) {
        if ("3".equals(order.getOrderStateNew()) || "P4".equals(order.getOrderState()) || "P8".equals(order.getOrderState())) {
            return true;
        }
        if (!"4".equals(order.getOrderStateNew())) {
            return false;
        }
        if (LocalDate.parse(order.getSendDate()).isBefore(LocalDate.now())) {
            return true;
        }
        for (ContactInfo passenger : order.getDetailList()) {
            if (!"1".equals(passenger.getStatusNew())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The issued tickets of the paid order at these seats, or null when one of them is not there
     * or may not be changed (change) or refunded.
     */
    private static List<ContactInfo> tickets(OrderInfoResponseBean order, String seatNos, boolean change) {
        if (!"4".equals(order.getOrderStateNew()) || seatNos == null || seatNos.isEmpty()) {
            return null;
        }
        List<ContactInfo> chosen = new ArrayList<ContactInfo>();
        for (String seat : seatNos.split(",")) {
            ContactInfo ticket = null;
            for (ContactInfo passenger : order.getDetailList()) {
                if (seat.equals(passenger.getSeatNO()) && "3".equals(passenger.getStatusNew())) {
                    ticket = passenger;
                }
            }
            if (ticket == null || !(change ? ticket.isAllowChange() : ticket.isAllowRefund())) {
                return null;
            }
            chosen.add(ticket);
        }
        return chosen;
    }

    /** The fee of refunding the chosen tickets (refundInfo), or the refund itself: the seats are freed. */
    static JsonObject refund(State state, Map<String, String> params, boolean refund) {
        OrderInfoResponseBean order = state.memberOrder(params.get("mId"), params.get("orderId"));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        List<ContactInfo> tickets = tickets(order, params.get("seatNos"), false);
        if (tickets == null) {
            return BackendServer.fail("所选车票不能退票");
        }
        long fee = 0;
        for (ContactInfo ticket : tickets) {
            fee += Math.round(BackendServer.fen(ticket.getPrice()) * state.refundRate);
            if (refund) {
                ticket.setStatusNew("1");
                ticket.setIsAllowChange("0");
                ticket.setIsAllowRefund("0");
                ticket.setQrCode(null);
            }
        }
        JsonObject answer = BackendServer.ok();
        answer.addProperty("refundChargeFee", String.valueOf(fee));
        answer.addProperty("refundDiscountFee", order.isHasDiscount() ? BackendServer.fen(order.getDiscountAmount()) : 0);
        return answer;
    }

    /**
     * Moves the chosen tickets to another departure of the order's line: each gets a free seat
     * there, the new date, time, shift and its type's price there, and is then changed ("2"), no
     * longer to be changed or refunded.
     */
    static JsonObject change(State state, Map<String, String> params) {
        OrderInfoResponseBean order = state.memberOrder(params.get("mId"), params.get("orderId"));
        if (order == null) {
            return BackendServer.fail("订单不存在");
        }
        List<ContactInfo> tickets = tickets(order, params.get("seatNos"), true);
        if (tickets == null) {
            return BackendServer.fail("所选车票不能改签");
        }
        BusShiftInfo shift = state.shift(params.get("shiftId"));
        if (shift == null) {
            return BackendServer.fail("班次不存在或已停售");
        }
        if (!shift.getStationId().equals(order.getStationId()) || !shift.getPortName().equals(order.getEndPortName())) {
            return BackendServer.fail("只能改签到同一线路的班次");
        }
        if (shift.getSendDate().equals(order.getSendDate()) && shift.getSendTime().equals(order.getSendTime())) {
            return BackendServer.fail("请选择其他班次");
        }
        if (tickets.size() > Integer.parseInt(shift.getLeftSeatNum())) {
            return BackendServer.fail("余票不足");
        }
        List<String> taken = state.takenSeats(shift);
        List<PriceInfo> prices = state.line(shift.getLineId()).prices();
        for (ContactInfo ticket : tickets) {
            String price = null;
            for (PriceInfo type : prices) {
                if (type.getTckTypeName().equals(ticket.getTckType())) {
                    price = type.getPrice();
                }
            }
            ticket.setSeatNO(State.freeSeat(taken));
            ticket.setOrderChangeTicket(new OrderChangeTicketInfo(shift.getSendDate(), shift.getSendTime(),
                    shift.getShiftNum(), price));
            ticket.setQrCode(order.getOrderId() + "-" + shift.getShiftNum() + "-" + ticket.getSeatNO());
            ticket.setStatusNew("2");
            ticket.setIsAllowChange("0");
            ticket.setIsAllowRefund("0");
        }
        return BackendServer.ok();
    }
}
