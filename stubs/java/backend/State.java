// Backend stand-in: the in-memory state of the app's backend server, seeded from stubs/backend-data.json.
package backend;

import com.google.gson.JsonObject;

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
