// Stands in for the backend's catalogue logic: cities, projects, packages, shops, beauticians, users,
// coupons, free service times, and the row shapes the app reads for them.
package com.lanbemex.stubs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanbemex.stubs.backend.Store.*;

class Catalog {
    static final String IMG = "http://img.example";
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // ---- cities and places

    static Map<String, Object> city(String id) {
        return find("cities", "id", id);
    }

    static String cityName(String id) {
        return s(city(id), "name");
    }

    /** A city id from an id or a (partial) name; "" when unknown. */
    static String cityId(String idOrName) {
        if (idOrName == null || idOrName.isEmpty()) return "";
        if (city(idOrName) != null) return idOrName;
        for (Map<String, Object> c : table("cities")) {
            if (idOrName.contains(s(c, "name")) || s(c, "name").contains(idOrName)) return s(c, "id");
        }
        return "";
    }

    /** The city nearest to a position (latitude and longitude are swapped back when sent the other way). */
    static Map<String, Object> nearestCity(double lat, double lon) {
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, Object> c : table("cities")) {
            double km = km(lat, lon, d(c, "latitude"), d(c, "longitude"));
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best;
    }

    /** [lat, lon] from two texts; China's longitudes are larger than its latitudes, so a swap is undone. */
    static double[] position(String lat, String lon) {
        try {
            double a = Double.parseDouble(lat), b = Double.parseDouble(lon);
            return a > b ? new double[]{b, a} : new double[]{a, b};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String kmText(double km) {
        return String.format("%.1fkm", km);
    }

    // ---- users

    static Map<String, Object> user(String uid) {
        if (uid == null || uid.isEmpty()) throw new Backend.Fail("请先登录");
        return need("users", "uid", uid, "用户");
    }

    static Map<String, Object> userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    // ---- projects and packages

    static Map<String, Object> project(String id) {
        return need("projects", "id", id, "项目" + id + " ");
    }

    static boolean inCity(Map<String, Object> row, String cityId) {
        return cityId == null || cityId.isEmpty() || "0".equals(cityId) || l(row, "cityIds").contains(cityId);
    }

    /** Price of a project for service type 1 (in home) or 2 (to shop); a running special offer wins. */
    static int price(Map<String, Object> p, String serviceType) {
        Map<String, Object> sale = m(p, "sale");
        if (!sale.isEmpty() && now().compareTo(s(sale, "startTime")) >= 0 && now().compareTo(s(sale, "endTime")) <= 0) {
            return i(sale, "preferentialPrice");
        }
        return i(m(p, "2".equals(serviceType) ? "toShop" : "inHome"), "price");
    }

    static int duration(Map<String, Object> p, String serviceType) {
        return i(m(p, "2".equals(serviceType) ? "toShop" : "inHome"), "duration");
    }

    /** "id_n,id_n" (also plain "id") into [projectId, count] pairs. */
    static List<String[]> items(String projectParams) {
        List<String[]> out = new ArrayList<>();
        for (String part : projectParams.split(",")) {
            if (part.trim().isEmpty()) continue;
            String[] kv = part.trim().split("_");
            if ("0".equals(kv[0])) continue;
            out.add(new String[]{kv[0], kv.length > 1 ? kv[1] : "1"});
        }
        return out;
    }

    static int totalDuration(List<String[]> items, String serviceType) {
        int sum = 0;
        for (String[] it : items) sum += duration(project(it[0]), serviceType) * Integer.parseInt(it[1]);
        return sum;
    }

    /** The ProjectListItem row (ProjectMore, TechDetail, recommend lists). */
    static Map<String, Object> projectItem(Map<String, Object> p, String serviceType, String uid) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", s(p, "id"));
        o.put("name", s(p, "name"));
        o.put("imageUrl", IMG + s(p, "image"));
        o.put("duration", String.valueOf(duration(p, serviceType)));
        o.put("price", String.valueOf(price(p, serviceType)));
        o.put("marketPrice", s(p, "marketPrice"));
        o.put("amount", 0);
        o.put("exitShop", false);
        o.put("isPreferential", m(p, "sale").isEmpty() ? 0 : 1);
        o.put("hasAviablePackage", packageLeft(uid, s(p, "id")) > 0 ? 1 : 0);
        return o;
    }

    /** The package as a ProjectListItem (recommended packages): duration is the validity in days. */
    static Map<String, Object> packageItem(Map<String, Object> k) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", s(k, "id"));
        o.put("name", s(k, "name"));
        o.put("imageUrl", IMG + s(k, "image"));
        o.put("duration", s(k, "validDuration"));
        o.put("price", s(k, "price"));
        o.put("marketPrice", s(k, "price"));
        o.put("amount", 0);
        o.put("exitShop", false);
        o.put("isPreferential", 0);
        o.put("hasAviablePackage", 0);
        return o;
    }

    /** Paid, unexpired packages of a user that still cover the project. */
    static List<Map<String, Object>> packagesFor(String uid, String projectId) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (uid == null || uid.isEmpty()) return out;
        for (Map<String, Object> up : where("userPackages", "uid", uid)) {
            if ("1".equals(s(up, "payStatus")) && leftDays(up) > 0 && i(m(up, "left"), projectId) > 0) out.add(up);
        }
        return out;
    }

    static int packageLeft(String uid, String projectId) {
        int n = 0;
        for (Map<String, Object> up : packagesFor(uid, projectId)) n += i(m(up, "left"), projectId);
        return n;
    }

    static long leftDays(Map<String, Object> up) {
        Long end = time(s(up, "endTime"));
        return end == null ? 0 : Math.max(0, (end - millis() + 86399999L) / 86400000L);
    }

    // ---- beauticians and shops

    static Map<String, Object> beautician(String id) {
        return need("beauticians", "id", id, "美容师");
    }

    static boolean canDo(Map<String, Object> b, List<String[]> items) {
        for (String[] it : items) if (!l(b, "projectIds").contains(it[0])) return false;
        return true;
    }

    static Map<String, Object> shop(String id) {
        return find("shops", "id", id);
    }

    /** Orders (placed, not cancelled) of a beautician. */
    static List<Map<String, Object>> activeOrders(String beautyId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : where("orders", "beautyId", beautyId)) {
            if (i(o, "orderState") <= 5) out.add(o);
        }
        return out;
    }

    static int goodAppraise(String beautyId) {
        int n = 0;
        for (Map<String, Object> a : where("appraisals", "beautyId", beautyId)) if ("1".equals(s(a, "level"))) n++;
        return n;
    }

    /** Orders served: those done here plus the ones before the data (pastOrders). */
    static int doneOrders(String beautyId) {
        int n = i(find("beauticians", "id", beautyId), "pastOrders");
        for (Map<String, Object> o : where("orders", "beautyId", beautyId)) if (i(o, "orderState") == 6) n++;
        return n;
    }

    static boolean served(String uid, String beautyId) {
        for (Map<String, Object> o : where("orders", "beautyId", beautyId)) {
            if (s(o, "uid").equals(uid) && i(o, "orderState") == 6) return true;
        }
        return false;
    }

    /** The BeautyListItem row (beautician lists of the order flow). */
    static Map<String, Object> beautyItem(Map<String, Object> b, String uid, double[] from) {
        Map<String, Object> shop = shop(s(b, "homeId"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("beautyId", s(b, "id"));
        o.put("beautyName", s(b, "name"));
        o.put("beautyPhoto", s(b, "photo"));
        o.put("online", i(b, "online"));
        o.put("cityId", s(b, "cityId"));
        o.put("cityName", cityName(s(b, "cityId")));
        o.put("isServiced", served(uid, s(b, "id")) ? 1 : 0);
        o.put("distance", from == null ? "" : kmText(km(from[0], from[1], d(b, "latitude"), d(b, "longitude"))));
        o.put("introduction", s(b, "introduction"));
        o.put("goodAppraiseNum", goodAppraise(s(b, "id")));
        o.put("orderNum", doneOrders(s(b, "id")));
        o.put("homeId", s(shop, "id"));
        o.put("homeName", s(shop, "name"));
        o.put("homeLogo", shop == null ? "" : IMG + s(shop, "logo"));
        o.put("homeAddress", s(shop, "address"));
        o.put("homePhone", s(shop, "phone"));
        return o;
    }

    // ---- service times

    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** Text or number into epoch milliseconds: a date "yyyy-MM-dd" (or with / or .) with an optional "HH:mm[:ss]" after it, seconds or milliseconds. */
    static Long time(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String t = text.trim();
        if (t.matches("\\d{9,13}")) {
            long v = Long.parseLong(t);
            return v < 100000000000L ? v * 1000 : v;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(?:\\D+?(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?").matcher(t);
        if (!m.find()) return null;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return c.getTimeInMillis();
    }

    static String timeText(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static boolean free(String beautyId, long start, int minutes, String exceptSn) {
        long end = start + minutes * 60000L;
        for (Map<String, Object> o : activeOrders(beautyId)) {
            if (s(o, "orderSn").equals(exceptSn)) continue;
            Long os = time(s(o, "serviceTime"));
            if (os == null) continue;
            long oe = os + i(o, "duration") * 60000L;
            if (os < end && start < oe) return false;
        }
        for (Map<String, Object> o : table("orders")) {// a paid append keeps its own beautician and time
            for (Object a : l(o, "appends")) {
                Map<String, Object> x = (Map<String, Object>) a;
                Long as = time(s(x, "serviceTime"));
                if (i(o, "orderState") <= 5 && "1".equals(s(x, "payStatus")) && beautyId.equals(s(x, "beautyId"))
                        && as != null && as < end && start < as + i(x, "duration") * 60000L) return false;
            }
        }
        return true;
    }

    /**
     * Free times of the next 5 days as SelectServiceTimeItem rows {day "yyyy-MM-dd", week, hours [...]}:
     * an hour is free when one of the given beauticians has no order over it. Days without a free hour are left out.
     */
    static List<Map<String, Object>> freeTimes(List<Map<String, Object>> beauticians, int minutes) {
        List<Map<String, Object>> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        long earliest = millis() + 3600000L;
        for (int day = 0; day < 5; day++) {
            List<String> hours = new ArrayList<>();
            for (Object h : l(get(), "hours")) {
                Long at = time(DAY.format(c.getTime()) + " " + h);
                if (at == null || at < earliest) continue;
                for (Map<String, Object> b : beauticians) {
                    if (free(s(b, "id"), at, minutes, "")) {
                        hours.add(String.valueOf(h));
                        break;
                    }
                }
            }
            if (!hours.isEmpty()) {
                out.add(obj("day", DAY.format(c.getTime()), "week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], "hours", hours));
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    // ---- coupons

    /** A user's coupon as the CouponItem row {coupon_id, price, type, city, city_limit, title, projectName, content, end_time, un_used_time, is_used}. */
    static Map<String, Object> couponItem(Map<String, Object> uc) {
        Map<String, Object> c = need("coupons", "id", s(uc, "couponId"), "优惠券");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("coupon_id", s(uc, "id"));
        o.put("price", s(c, "price"));
        o.put("type", s(c, "type"));
        o.put("city", "0".equals(s(c, "cityId")) ? "通用" : cityName(s(c, "cityId")));
        o.put("city_limit", s(c, "cityId"));
        o.put("title", s(c, "title"));
        List<String> names = new ArrayList<>();
        for (Object pid : l(c, "projectIds")) names.add(s(find("projects", "id", pid), "name"));
        o.put("projectName", names);
        o.put("project_ids", l(c, "projectIds"));
        o.put("content", s(c, "content"));
        o.put("end_time", String.valueOf(time(s(uc, "endTime")) / 1000));
        o.put("un_used_time", expired(uc) ? "1" : "0");
        o.put("is_used", s(uc, "used"));
        return o;
    }

    static boolean expired(Map<String, Object> uc) {
        Long end = time(s(uc, "endTime"));
        return end == null || end < millis();
    }

    /** Why a user's coupon cannot pay for these projects in that city, or null when it can. */
    static String couponRefusal(Map<String, Object> uc, String cityId, List<String[]> items) {
        Map<String, Object> c = find("coupons", "id", s(uc, "couponId"));
        if (c == null) return "优惠券不存在";
        if ("1".equals(s(uc, "used"))) return "优惠券已使用";
        if (expired(uc)) return "优惠券已过期";
        if (!"0".equals(s(c, "cityId")) && cityId != null && !cityId.isEmpty() && !s(c, "cityId").equals(cityId)) {
            return "优惠券不能在" + cityName(cityId) + "使用";
        }
        List<Object> only = l(c, "projectIds");
        if (!only.isEmpty() && !items.isEmpty()) {
            boolean any = false;
            for (String[] it : items) any |= only.contains(it[0]);
            if (!any) return "优惠券不适用于所选项目";
        }
        return null;
    }

    static int couponPrice(Map<String, Object> uc) {
        return i(find("coupons", "id", s(uc, "couponId")), "price");
    }

    /** Gives a user a coupon of the template, valid for its days. */
    static Map<String, Object> giveCoupon(String uid, Map<String, Object> template) {
        Map<String, Object> uc = new LinkedHashMap<>();
        uc.put("id", next("userCoupon", 9101));
        uc.put("uid", uid);
        uc.put("couponId", s(template, "id"));
        uc.put("used", "0");
        uc.put("endTime", daysFromNow(i(template, "days")));
        table("userCoupons").add(uc);
        return uc;
    }

    static String daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }
}
