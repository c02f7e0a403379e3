// Stand-in for the app's API server (not available): read-only catalogue data for the stub server.
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Catalogue read once at start from a JSON file (stubs/server/catalogue.json by default):
 * cities, provinces with their cities, banks, banners, houses (with param sheet, house types,
 * activities and photo albums), news channels and items, share campaigns and the latest version.
 * Every string "{base}" in it is replaced with the server's own address, so image and page URLs
 * point back at this server.
 */
public class Catalogue {

    public static final String DEFAULT_FILE = "stubs/server/catalogue.json";

    final List<Map<String, Object>> cities;
    final List<Map<String, Object>> provinces;
    final List<Map<String, Object>> banks;
    final List<Map<String, Object>> banners;
    final List<Map<String, Object>> houses;
    final List<Map<String, Object>> channels;
    final List<Map<String, Object>> dynamics;
    final List<Map<String, Object>> campaigns;
    final Map<String, Object> latestVersion;

    @SuppressWarnings("unchecked")
    Catalogue(File file, String base) throws Exception {
        Map<String, Object> root = (Map<String, Object>) fill(new ObjectMapper().readValue(file, Map.class), base);
        cities = list(root, "cities");
        provinces = list(root, "provinces");
        banks = list(root, "banks");
        banners = list(root, "banners");
        houses = list(root, "houses");
        channels = list(root, "channels");
        dynamics = list(root, "dynamics");
        campaigns = list(root, "campaigns");
        Map<String, Object> v = (Map<String, Object>) root.get("latestVersion");
        latestVersion = v == null ? new LinkedHashMap<String, Object>() : v;
    }

    /** The catalogue file: the given one, else system property stub.catalogue, else DEFAULT_FILE. */
    static File resolve(File given) {
        if (given != null) {
            return given;
        }
        return new File(System.getProperty("stub.catalogue", DEFAULT_FILE));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> root, String key) {
        List<Map<String, Object>> l = (List<Map<String, Object>>) root.get(key);
        return l == null ? new ArrayList<Map<String, Object>>() : l;
    }

    @SuppressWarnings("unchecked")
    private static Object fill(Object v, String base) {
        if (v instanceof String) {
            return ((String) v).replace("{base}", base);
        } else if (v instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) v;
            for (Map.Entry<String, Object> e : m.entrySet()) {
                e.setValue(fill(e.getValue(), base));
            }
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) {
                l.set(i, fill(l.get(i), base));
            }
        }
        return v;
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> m : items) {
            if (String.valueOf(value).equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    Map<String, Object> house(Object houseId) {
        return find(houses, "houseId", houseId);
    }

    Map<String, Object> province(Object provinceId) {
        return find(provinces, "provinceId", provinceId);
    }
}
