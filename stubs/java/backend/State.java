// Backend stand-in: the in-memory state of the app's backend server, seeded from stubs/backend-data.json.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.PortInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Mirrors the data file; Gson fills it, the routes read and change it. */
public class State {
    public String publicKey;
    public String privateKey;
    /** Fields of the init answer; "loadProperties" is an object here and a JSON string on the wire. */
    public JsonObject initVerify = new JsonObject();
    public Notice content = new Notice();
    public List<City> startCities = new ArrayList<City>();
    /** Destinations by start city id. */
    public Map<String, List<Port>> endCities = new HashMap<String, List<Port>>();
    /** Certificate types: idcardType, idcardTypeName. */
    public List<JsonObject> certTypes = new ArrayList<JsonObject>();
    /** Nations for certificate type "6": code, name. */
    public List<JsonObject> nations = new ArrayList<JsonObject>();
    /** Registered members. */
    public List<Account> accounts = new ArrayList<Account>();
    /** Each member's passengers, by member id (mId). */
    public Map<String, List<FriendInfo>> riders = new HashMap<String, List<FriendInfo>>();
    /** The last SMS code "sent" to each mobile (printed instead of sent). */
    public Map<String, String> smsCodes = new HashMap<String, String>();
    /** Coach lines: each runs every day on its timetable (see shifts). */
    public List<Line> lines = new ArrayList<Line>();
    /** Each member's coupons, by member id. */
    public Map<String, List<Coupon>> coupons = new HashMap<String, List<Coupon>>();
    public String discountRemarks;
    /** "1" while coupons can be used at all (initDiscount). */
    public String useDiscount;
    /**
     * Each member's orders, by member id. orderStateNew "0" unpaid, "4" paid and issued; a passenger
     * (detailList) holds a seat while its statusNew is "0" (unpaid) or "3" (issued), and a seat on
     * its new shift while "2" (changed); "1" is refunded. A cancelled order is removed.
     */
    public Map<String, List<OrderInfoResponseBean>> orders = new HashMap<String, List<OrderInfoResponseBean>>();
    /** The insured users (JSON) the app left with the insurer, by the insurer's order id. */
    public Map<String, String> tongChengCache = new HashMap<String, String>();
    public int orderSeq;
    /** The registration agreement (route "protocol"). */
    public String protocol;
    /** What a share shows (title, content, path, link): the "loadShareProperties" set. */
    public JsonObject shareProperties = new JsonObject();
    /** The refund fee: this share of a ticket's price. */
    public double refundRate;

    /** A member: mId is the member id the app keeps after login. */
    public static class Account {
        public String mId;
        public String mobile;
        public String password;
        public String proName;
        public String certType;
        public String certNo;
        /** "1" once a pay password is set. */
        public String isSetPwd;
        public String payPwd;
    }

    /** The account with this member id, or null. */
    public Account account(String mId) {
        for (Account account : accounts) {
            if (account.mId.equals(mId)) {
                return account;
            }
        }
        return null;
    }

    public static class Notice {
        public String title;
        public String content;
        public String time;
    }

    public static class City {
        public String cityId;
        public String cityName;
        public String pinyin;
        public String isHot;
    }

    public static class Port {
        public String portId;
        public String portName;
        public String pinyin;
        public String isHot;
    }

    /**
     * A coach line from a station to a destination, with its timetable. ticket holds the fields of
     * the ticket-information answer (prices per ticket type in fen, insurance, sale limit, texts).
     */
    public static class Line {
        public String lineId;
        public String lineName;
        /** Shift numbers are this code followed by the departure's place in times (01, 02...). */
        public String code;
        public String cityId;
        public String cityName;
        public String stationId;
        public String stationName;
        public String stationAddr;
        public String stationTel;
        public String stationLat;
        public String stationLon;
        public String portId;
        public String portName;
        public String companyName;
        public String busType;
        public String kilometer;
        /** Minutes on the road. */
        public String runTime;
        public String isExpressway;
        public String checkPort;
        public int seats;
        public List<String> times = new ArrayList<String>();
        /** The stops on the way (the destination not among them). */
        public List<PortInfo> ports = new ArrayList<PortInfo>();
        public JsonObject ticket = new JsonObject();

        public List<PriceInfo> prices() {
            return BackendServer.GSON.fromJson(ticket.get("prices"),
                    new TypeToken<List<PriceInfo>>() { }.getType());
        }
    }

    /** A coupon: usable on an order of at least minPrice (fen). */
    public static class Coupon extends Discount {
        public String minPrice;
    }

    /** Shift ids read lineId_yyyy-MM-dd_HH:mm. */
    public static String shiftId(Line line, String date, String time) {
        return line.lineId + "_" + date + "_" + time;
    }

    /** The line's shifts on a date: none before today or from today + bookDays on. */
    public List<BusShiftInfo> shifts(Line line, String date) {
        List<BusShiftInfo> list = new ArrayList<BusShiftInfo>();
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (DateTimeParseException | NullPointerException e) {
            return list;
        }
        LocalDate today = LocalDate.now();
        if (day.isBefore(today) || !day.isBefore(today.plusDays(initVerify.get("bookDays").getAsInt()))) {
            return list;
        }
        for (int i = 0; i < line.times.size(); i++) {
            list.add(shift(line, date, i));
        }
        return list;
    }

    /** The shift of this id, or null when there is none (or it is not on sale). */
    public BusShiftInfo shift(String shiftId) {
        String[] parts = shiftId == null ? new String[0] : shiftId.split("_");
        Line line = parts.length == 3 ? line(parts[0]) : null;
        if (line != null) {
            for (BusShiftInfo shift : shifts(line, parts[1])) {
                if (shift.getShiftId().equals(shiftId)) {
                    return shift;
                }
            }
        }
        return null;
    }

    /** The shift leaving this station for this destination at date and time, or null. */
    public BusShiftInfo shift(String stationId, String portName, String date, String time) {
        for (Line line : lines) {
            if (line.stationId.equals(stationId) && line.portName.equals(portName)) {
                return shift(shiftId(line, date, time));
            }
        }
        return null;
    }

    public Line line(String lineId) {
        for (Line line : lines) {
            if (line.lineId.equals(lineId)) {
                return line;
            }
        }
        return null;
    }

    private BusShiftInfo shift(Line line, String date, int index) {
        String time = line.times.get(index);
        BusShiftInfo shift = new BusShiftInfo();
        shift.setShiftId(shiftId(line, date, time));
        shift.setShiftNum(line.code + String.format("%02d", index + 1));
        shift.setSendDate(date);
        shift.setSendTime(time);
        shift.setExpectArriveTime(LocalTime.parse(time).plusMinutes(Long.parseLong(line.runTime)).toString());
        shift.setCityId(line.cityId);
        shift.setCityName(line.cityName);
        shift.setStationId(line.stationId);
        shift.setStationName(line.stationName);
        shift.setStationAddr(line.stationAddr);
        shift.setStationTel(line.stationTel);
        shift.setStationLat(line.stationLat);
        shift.setStationLon(line.stationLon);
        shift.setPortId(line.portId);
        shift.setPortName(line.portName);
        shift.setPortList(line.ports);
        shift.setLineId(line.lineId);
        shift.setLineName(line.lineName);
        shift.setCompanyName(line.companyName);
        shift.setBusType(line.busType);
        shift.setKilometer(line.kilometer);
        shift.setRunTime(line.runTime);
        shift.setIsExpressway(line.isExpressway);
        shift.setIsFlow("0");
        shift.setMaxSellNum(line.ticket.get("maxSellNum").getAsString());
        shift.setPrice(line.prices().get(0).getPrice());
        shift.setLeftSeatNum(String.valueOf(line.seats - takenSeats(shift).size()));
        return shift;
    }

    /**
     * The seat numbers held on this shift, over every member's orders on its line: by the unpaid or issued
     * tickets of orders for it, and by the tickets changed to it (a change stays on the order's line).
     */
    public List<String> takenSeats(BusShiftInfo shift) {
        List<String> seats = new ArrayList<String>();
        for (List<OrderInfoResponseBean> list : orders.values()) {
            for (OrderInfoResponseBean order : list) {
                if (shift.getStationId().equals(order.getStationId()) && shift.getPortName().equals(order.getEndPortName())) {
                    for (ContactInfo passenger : order.getDetailList()) {
                        boolean changed = "2".equals(passenger.getStatusNew());
                        String date = changed ? passenger.getOrderChangeTicket().getSendDate() : order.getSendDate();
                        String time = changed ? passenger.getOrderChangeTicket().getSendTime() : order.getSendTime();
                        if ((changed || "0".equals(passenger.getStatusNew()) || "3".equals(passenger.getStatusNew()))
                                && shift.getSendDate().equals(date) && shift.getSendTime().equals(time)) {
                            seats.add(passenger.getSeatNO());
                        }
                    }
                }
            }
        }
        return seats;
    }

    /** The lowest seat number ("01", "02"...) not in taken, which now holds it too. */
    static String freeSeat(List<String> taken) {
        int n = 1;
        while (taken.contains(String.format("%02d", n))) {
            n++;
        }
        String seat = String.format("%02d", n);
        taken.add(seat);
        return seat;
    }

    /** The member's unpaid order, or null. */
    public OrderInfoResponseBean unpaidOrder(String mId) {
        for (OrderInfoResponseBean order : memberOrders(mId)) {
            if ("0".equals(order.getOrderStateNew())) {
                return order;
            }
        }
        return null;
    }

    public List<OrderInfoResponseBean> memberOrders(String mId) {
        List<OrderInfoResponseBean> list = orders.get(mId);
        if (list == null) {
            list = new ArrayList<OrderInfoResponseBean>();
            orders.put(mId, list);
        }
        return list;
    }

    /**
     * The order with this id, or null when there is none or it is another member's. Without a
     * member (mId empty) anyone's order is found by its id: the look-up without logging in.
     */
    public OrderInfoResponseBean findOrder(String mId, String orderId) {
        for (Map.Entry<String, List<OrderInfoResponseBean>> member : orders.entrySet()) {
            for (OrderInfoResponseBean order : member.getValue()) {
                if (order.getOrderId().equals(orderId)) {
                    return mId == null || mId.isEmpty() || mId.equals(member.getKey()) ? order : null;
                }
            }
        }
        return null;
    }

    /** The member's order orderId, or null. */
    public OrderInfoResponseBean memberOrder(String mId, String orderId) {
        for (OrderInfoResponseBean order : memberOrders(mId)) {
            if (order.getOrderId().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * For tests only, in place of the payment provider's notice: the order is paid, its tickets issued and each
     * insured ticket given a policy id.
     */
    public synchronized void markPaid(String orderId) {
        OrderInfoResponseBean order = findOrder(null, orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.setOrderStateNew("4");
        for (ContactInfo passenger : order.getDetailList()) {
            passenger.setQrCode(orderId + "-" + passenger.getSeatNO());
            passenger.setStatusNew("3");
            passenger.setInsurId("1".equals(passenger.insurStatus) ? "PI" + orderId + passenger.getSeatNO() : null);
        }
    }
}
