/* Stand-in data for the map/search SDK stand-ins (their servers are not available here):
 * a small fixed list of places in the seed's cities (Chengdu, Hangzhou, Ningbo), real
 * great-circle distances, and posting of callbacks on the main looper. */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    /** Province, city and city code of each city. */
    static final String[] CHENGDU = {"四川省", "成都市", "028"}, HANGZHOU = {"浙江省", "杭州市", "0571"}, NINGBO = {"浙江省", "宁波市", "0574"};

    public static final class Place {
        public final String id, name, district, street, number;
        public final double lat, lng;
        private final String[] region;

        Place(String id, String name, String district, String street, String number, double lat, double lng) {
            this(CHENGDU, id, name, district, street, number, lat, lng);
        }

        Place(String[] region, String id, String name, String district, String street, String number, double lat, double lng) {
            this.region = region; this.id = id; this.name = name; this.district = district;
            this.street = street; this.number = number; this.lat = lat; this.lng = lng;
        }

        public String address() { return street + number; }
        public String province() { return region[0]; }
        public String city() { return region[1]; }
        public String cityCode() { return region[2]; }
        public double distanceTo(double lat2, double lng2) { return distance(lat, lng, lat2, lng2); }
    }

    public static final List<Place> ALL = Arrays.asList(
            new Place("P001", "天府广场", "青羊区", "人民南路一段", "1号", 30.657452, 104.065708),
            new Place("P002", "春熙路步行街", "锦江区", "春熙路", "", 30.654520, 104.080520),
            new Place("P003", "宽窄巷子", "青羊区", "长顺上街", "127号", 30.663400, 104.053500),
            new Place("P004", "武侯祠", "武侯区", "武侯祠大街", "231号", 30.646300, 104.047800),
            new Place("P005", "锦里古街", "武侯区", "武侯祠大街", "231号附1号", 30.645500, 104.049000),
            new Place("P006", "杜甫草堂", "青羊区", "青华路", "37号", 30.660600, 104.028900),
            new Place("P007", "文殊院", "青羊区", "文殊院街", "66号", 30.674700, 104.072700),
            new Place("P008", "成都东站", "成华区", "邛崃山路", "333号", 30.629500, 104.141300),
            new Place("P009", "成都火车站", "金牛区", "二环路北二段", "", 30.696300, 104.073500),
            new Place("P010", "四川大学望江校区", "武侯区", "一环路南一段", "24号", 30.630500, 104.083000),
            new Place("P011", "远洋太古里", "锦江区", "中纱帽街", "8号", 30.654000, 104.083200),
            new Place("P012", "九眼桥", "锦江区", "滨江东路", "", 30.641800, 104.088000),
            new Place("P013", "人民公园", "青羊区", "少城路", "12号", 30.657700, 104.057300),
            new Place("P014", "天府软件园", "武侯区", "天府大道中段", "1268号", 30.548800, 104.065800),
            new Place("P015", "环球中心", "武侯区", "天府大道北段", "1700号", 30.571200, 104.062700),
            new Place("P016", "金沙遗址博物馆", "青羊区", "金沙遗址路", "2号", 30.681800, 104.012400),
            new Place("P017", "大熊猫繁育研究基地", "成华区", "熊猫大道", "1375号", 30.735300, 104.145900),
            new Place("P018", "双流国际机场", "双流区", "机场路", "", 30.578500, 103.947100),
            new Place("P019", "青羊宫", "青羊区", "一环路西二段", "9号", 30.664000, 104.045000),
            new Place("P020", "建设路", "成华区", "建设路", "", 30.672400, 104.106300),
            new Place(HANGZHOU, "P021", "武林广场", "拱墅区", "环城北路", "", 30.271500, 120.163600),
            new Place(HANGZHOU, "P022", "湖滨银泰in77", "上城区", "东坡路", "7号", 30.258000, 120.164000),
            new Place(HANGZHOU, "P023", "浙江大学玉泉校区", "西湖区", "浙大路", "38号", 30.263700, 120.123500),
            new Place(HANGZHOU, "P024", "杭州东站", "上城区", "天城路", "1号", 30.290600, 120.212600),
            new Place(NINGBO, "P025", "天一广场", "海曙区", "中山东路", "188号", 29.869000, 121.556000),
            new Place(NINGBO, "P026", "老外滩", "江北区", "中马路", "", 29.879000, 121.561000),
            new Place(NINGBO, "P027", "宁波站", "海曙区", "南站东路", "", 29.862000, 121.540000));

    /** Distance in metres on a sphere of the earth's mean radius (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Empty keyword matches all; otherwise name or address contains it, or it contains the name. */
    public static boolean matches(Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim();
        return p.name.contains(k) || p.address().contains(k) || p.district.contains(k) || k.contains(p.name)
                || (!p.number.isEmpty() && k.contains(p.address()));
    }

    /** Empty city matches all; a city name, a longer address naming the city, or the city code. */
    public static boolean inCity(Place p, String city) {
        if (city == null || city.trim().isEmpty()) return true;
        String c = city.trim(), shortName = p.city().replace("市", "");
        return c.equals(p.cityCode()) || c.contains(shortName) || p.city().contains(c);
    }

    public static List<Place> search(String keyword, String city) {
        List<Place> out = new ArrayList<Place>();
        for (Place p : ALL) if (matches(p, keyword) && inCity(p, city)) out.add(p);
        return out;
    }

    public static List<Place> within(double lat, double lng, double radius) {
        List<Place> out = new ArrayList<Place>();
        for (Place p : ALL) if (p.distanceTo(lat, lng) <= radius) out.add(p);
        final double la = lat, ln = lng;
        Collections.sort(out, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) { return Double.compare(a.distanceTo(la, ln), b.distanceTo(la, ln)); }
        });
        return out;
    }

    /** The nearest place, or null when none is within maxMetres. */
    public static Place nearest(double lat, double lng, double maxMetres) {
        Place best = null;
        for (Place p : ALL) if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) best = p;
        return best != null && best.distanceTo(lat, lng) <= maxMetres ? best : null;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private Places() {
    }
}
