// Backend stand-in: the in-memory state of the app's backend server, seeded from stubs/backend-data.json.
package backend;

import com.google.gson.JsonObject;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;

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
    /** Registered members. */
    public List<Account> accounts = new ArrayList<Account>();
    /** Each member's passengers, by member id (mId). */
    public Map<String, List<FriendInfo>> riders = new HashMap<String, List<FriendInfo>>();
    /** The last SMS code "sent" to each mobile (printed instead of sent). */
    public Map<String, String> smsCodes = new HashMap<String, String>();
    /**
     * Each member's orders, by member id. orderStateNew "0" unpaid, "4" paid and issued; a passenger
     * (detailList) holds a seat while its statusNew is "0". A cancelled order is removed.
     */
    public Map<String, List<OrderInfoResponseBean>> orders = new HashMap<String, List<OrderInfoResponseBean>>();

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
}
