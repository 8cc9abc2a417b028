// Stands in for the backend's V1 API (/V1/Api/<X>Api/<op>.json; GET query, POST and PUT form, DELETE
// query): the data part of each reply, which Backend wraps as {err, msg, data} and encrypts.
package com.lanbemex.stubs.backend;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanbemex.stubs.backend.Catalog.*;
import static com.lanbemex.stubs.backend.Store.*;

class V1Ops {

    static Object handle(String api, String op, Backend.Req r) {
        String m = r.method;
        switch (api + "/" + op) {
            case "city/serviceCityList": return serviceCities();
            case "user/info": return userInfo(r);
            case "user/addressList": return addressList(r);
            case "user/addressDefault": return "POST".equals(m) ? setDefault(r) : defaultAddress(r);
            case "user/address": return "DELETE".equals(m) ? deleteAddress(r) : saveAddress(r, "PUT".equals(m));
            case "user/myBeauticianList": return myBeauticians(r);
            case "user/suggest": return suggest(r);
            case "user/couponList":
            case "order/couponList": return couponList(r);
            case "project/projectInfo": return projectInfo(r);
            case "project/recommendList": return recommendList(r);
            case "project/moreProjectList": return moreProjects(r);
            case "package/packageInfo": return packageInfo(r);
            case "package/packageList": return myPackages(r);
            case "order/list": return orderList(r);
            case "order/info": return OrderOps.detail(myOrder(r));
            case "order/state": OrderOps.cancel(myOrder(r), r.get("cancelReason")); return "1";
            case "order/additional": return additional(r);
            case "order/appraise": return "POST".equals(m) ? appraise(r) : appraisal(r);
            case "order/appraiseInit": return appraiseInit(r);
            case "order/packageList": return packageUse(r);
            case "order/discountMethod": return discount(r);
            case "order/validTimeList":
            case "store/validTimeList": return validTimes(r);
            case "order/realPrice": return realPrice(r);
            case "order/validBeauticianList": return validBeauticians(r);
            case "beautician/info": return beautyInfo(r);
            case "beautician/projectList": return beautyProjects(r);
            case "beautician/assessmentList": return beautyAppraisals(r);
            case "beautician/collectBeautician": return collect(r, !"PUT".equals(m) && !"DELETE".equals(m));
            case "beautician/tagsList": return tagsList(r);
            case "store/storelist": return storeList(r);
            case "store/projectList": return shopProjects(r);
            case "store/appendBeauticianList": return appendBeauticians(r);
            default: throw new Backend.Fail("未知接口 " + api + "Api/" + op);
        }
    }

    private static String uid(Backend.Req r) {
        String uid = r.get("userId").isEmpty() ? r.get("uId") : r.get("userId");
        return s(user(uid), "uid");
    }

    // ---- cities and user

    private static Object serviceCities() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : table("cities")) {
            if (i(c, "available") == 1) out.add(pick(c, "id", "name", "iconUrl", "description", "latitude", "longitude"));
        }
        return out;
    }

    /** The person tab's header and counts, from that user's data. */
    private static Object userInfo(Backend.Req r) {
        String uid = uid(r);
        Map<String, Object> u = user(uid);
        int coupons = 0;
        for (Map<String, Object> uc : where("userCoupons", "uid", uid)) if (!"1".equals(s(uc, "used")) && !expired(uc)) coupons++;
        return obj("userName", s(u, "name"), "userPhone", s(u, "phone"), "userPhonto", s(u, "avatar"),
                "orderNum", where("orders", "uid", uid).size(), "couponNum", coupons,
                "packageNum", where("userPackages", "uid", uid).size(), "myBeautyNum", myBeautyIds(uid).size());
    }

    // ---- addresses

    /** The MyAddressListItem row. */
    static Map<String, Object> addressItem(Map<String, Object> a) {
        Map<String, Object> x = pick(a, "addressId", "cityId", "userName", "userPhone", "address", "doorNumber", "latitude", "longitude");
        x.put("isDefault", i(a, "isDefault"));
        x.put("cityName", cityName(s(a, "cityId")));
        return x;
    }

    private static List<Map<String, Object>> addressesOf(String uid) {
        List<Map<String, Object>> all = where("addresses", "userId", uid);
        all.sort((a, b) -> i(b, "isDefault") != i(a, "isDefault") ? i(b, "isDefault") - i(a, "isDefault")
                : Long.compare(Long.parseLong(s(b, "addressId")), Long.parseLong(s(a, "addressId"))));
        return all;
    }

    private static Object addressList(Backend.Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : addressesOf(uid(r))) {
            if (r.get("cityId").isEmpty() || r.get("cityId").equals(s(a, "cityId"))) all.add(a);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : page(all, r.num("pageStart", 1), r.num("pageSize", 10))) out.add(addressItem(a));
        return out;
    }

    /** type 1 with the default address, 2 when there are addresses but no default, 3 when there is none. */
    private static Object defaultAddress(Backend.Req r) {
        List<Map<String, Object>> all = addressesOf(uid(r));
        if (all.isEmpty()) return obj("type", 3, "addressInfo", null);
        if (i(all.get(0), "isDefault") != 1) return obj("type", 2, "addressInfo", null);
        return obj("type", 1, "addressInfo", addressItem(all.get(0)));
    }

    static void makeDefault(Map<String, Object> a) {
        for (Map<String, Object> other : where("addresses", "userId", s(a, "userId"))) other.put("isDefault", 0);
        a.put("isDefault", 1);
    }

    private static Map<String, Object> myAddress(Backend.Req r) {
        Map<String, Object> a = need("addresses", "addressId", r.need("addressId"), "地址");
        if (!s(a, "userId").equals(uid(r))) throw new Backend.Fail("地址不存在");
        return a;
    }

    private static Object setDefault(Backend.Req r) {
        makeDefault(myAddress(r));
        return "1";
    }

    private static Object deleteAddress(Backend.Req r) {
        Map<String, Object> a = myAddress(r);
        table("addresses").remove(a);
        List<Map<String, Object>> left = addressesOf(s(a, "userId"));
        if (i(a, "isDefault") == 1 && !left.isEmpty()) left.get(0).put("isDefault", 1);
        return "1";
    }

    /** Adds (POST) or changes (PUT, with addressId) an address; the user's first address becomes the default. */
    private static Object saveAddress(Backend.Req r, boolean edit) {
        String uid = uid(r);
        if (r.get("userName").isEmpty()) throw new Backend.Fail("请填写联系人");
        if (!r.get("userPhone").matches("1\\d{10}")) throw new Backend.Fail("手机号码格式不正确");
        if (r.get("address").isEmpty()) throw new Backend.Fail("请选择服务地址");
        Map<String, Object> c = city(r.need("cityId"));
        if (c == null || i(c, "available") != 1) throw new Backend.Fail("该城市暂未开通服务");
        Map<String, Object> a = edit ? myAddress(r) : new LinkedHashMap<>();
        if (!edit) {
            a.put("addressId", next("address", 603));
            a.put("userId", uid);
            a.put("isDefault", 0);
            table("addresses").add(a);
        }
        a.put("cityId", s(c, "id"));
        a.put("userName", r.get("userName"));
        a.put("userPhone", r.get("userPhone"));
        a.put("address", r.get("address"));
        a.put("doorNumber", r.get("doorNumber"));
        double[] at = position(r.get("latitude"), r.get("longitude"));
        a.put("latitude", at == null ? s(c, "latitude") : String.valueOf(at[0]));
        a.put("longitude", at == null ? s(c, "longitude") : String.valueOf(at[1]));
        if ("1".equals(r.get("isDefault")) || where("addresses", "userId", uid).size() == 1) makeDefault(a);
        else if (edit && "0".equals(r.get("isDefault"))) a.put("isDefault", 0);
        return obj("addressInfo", addressItem(a));
    }

    private static Object suggest(Backend.Req r) {
        if (r.get("content").trim().isEmpty()) throw new Backend.Fail("请输入内容");
        String uid = uid(r);
        table("suggest").add(obj("uid", uid, "orderSn", r.get("orderSn"), "content", r.get("content"), "time", now()));
        return "1";
    }

    /** The coupons a user can pick for an order: SelectCouponItem rows, usable first. */
    private static Object couponList(Backend.Req r) {
        String uid = uid(r);
        List<String[]> items = items(r.get("projectParams"));
        List<Object> ok = new ArrayList<>(), not = new ArrayList<>();
        for (Map<String, Object> uc : where("userCoupons", "uid", uid)) {
            Map<String, Object> ci = couponItem(uc);
            boolean usable = couponRefusal(uc, r.get("cityId"), items) == null;
            Map<String, Object> x = obj("couponId", ci.get("coupon_id"), "price", ci.get("price"), "type", ci.get("type"),
                    "title", ci.get("title"), "cityList", List.of(obj("cityId", ci.get("city_limit"), "cityName", ci.get("city"))),
                    "projectName", ci.get("projectName"), "explain", ci.get("content"),
                    "endTime", s(uc, "endTime").substring(0, 10), "isUsable", usable ? 1 : 0);
            (usable ? ok : not).add(x);
        }
        ok.addAll(not);
        return obj("couponList", ok);
    }

    // ---- projects and packages

    private static Object projectInfo(Backend.Req r) {
        Map<String, Object> p = project(r.need("projectId"));
        if (!inCity(p, r.get("cityId"))) throw new Backend.Fail("该项目在" + cityName(r.get("cityId")) + "暂未开通");
        Map<String, Object> sale = m(p, "sale");
        return obj("info", obj("id", s(p, "id"), "imageUrl", IMG + s(p, "image"), "name", s(p, "name"), "type", i(p, "type")),
                "inHomeInfo", obj("duration", s(m(p, "inHome"), "duration"), "price", s(m(p, "inHome"), "price"), "serviceRemark", s(p, "serviceRemark")),
                "toStoreInfo", obj("duration", s(m(p, "toShop"), "duration"), "price", s(m(p, "toShop"), "price"), "serviceRemark", s(p, "serviceRemark")),
                "saleInfo", obj("preferentialPrice", s(sale, "preferentialPrice"), "startTime", s(sale, "startTime"), "endTime", s(sale, "endTime")));
    }

    private static List<Map<String, Object>> cityProjects(String cityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : table("projects")) if (inCity(p, cityId) && "1".equals(s(p, "online"))) out.add(p);
        return out;
    }

    /** The project (or, without projectId, the city's first), the others of its kind (without projectId: all others) and packages holding it. */
    private static Object recommendList(Backend.Req r) {
        String cityId = r.get("cityId"), type = r.get("serviceType"), uid = r.get("userId");
        List<Map<String, Object>> all = cityProjects(cityId);
        if (all.isEmpty()) throw new Backend.Fail(cityName(cityId) + "暂无项目");
        boolean any = r.get("projectId").isEmpty() || "0".equals(r.get("projectId"));
        Map<String, Object> main = any ? all.get(0) : project(r.get("projectId"));
        List<Object> more = new ArrayList<>(), packs = new ArrayList<>();
        for (Map<String, Object> p : all) {
            if (p != main && (any || s(p, "category").equals(s(main, "category")))) more.add(projectItem(p, type, uid));
        }
        for (Map<String, Object> k : table("packages")) {
            if (!inCity(k, cityId)) continue;
            for (Object pr : l(k, "projects")) {
                if (s((Map<String, Object>) pr, "projectId").equals(s(main, "id"))) {
                    packs.add(packageItem(k));
                    break;
                }
            }
        }
        return obj("projectInfo", projectItem(main, type, uid), "recommendedProjectList", more, "recommendedPackageList", packs);
    }

    private static Object moreProjects(Backend.Req r) {
        List<String> skip = new ArrayList<>(List.of(r.get("projectIds").split(",")));
        skip.add(r.get("projectId"));
        List<Map<String, Object>> rest = new ArrayList<>();
        List<Map<String, Object>> all = cityProjects(r.get("cityId"));
        for (Map<String, Object> p : all) {
            if (!skip.contains(s(p, "id")) && !(r.get("projectId").isEmpty() && p == all.get(0))) rest.add(p);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : page(rest, r.num("pageStart", 1), r.num("pageSize", 10))) out.add(projectItem(p, r.get("serviceType"), r.get("userId")));
        return out;
    }

    private static Object packageInfo(Backend.Req r) {
        Map<String, Object> k = need("packages", "id", r.need("packageId"), "套餐");
        if (!inCity(k, r.get("cityId"))) throw new Backend.Fail("该套餐在" + cityName(r.get("cityId")) + "不可购买");
        List<Object> lines = new ArrayList<>();
        for (Object o : l(k, "projects")) {
            Map<String, Object> p = project(s((Map<String, Object>) o, "projectId"));
            lines.add(obj("id", s(p, "id"), "name", s(p, "name"), "count", i((Map<String, Object>) o, "count"), "imageUrl", IMG + s(p, "image")));
        }
        return obj("packageInfo", obj("id", s(k, "id"), "name", s(k, "name"), "price", s(k, "price"), "duration", s(k, "validDuration"),
                "imageUrl", IMG + s(k, "image"), "projectList", lines));
    }

    /** My packages (bought, paid or not) usable in the city. */
    private static Object myPackages(Backend.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> up : where("userPackages", "uid", uid(r))) {
            Map<String, Object> k = find("packages", "id", s(up, "packageId"));
            if (!inCity(k, r.get("cityId"))) continue;
            List<Object> lines = new ArrayList<>(), cities = new ArrayList<>();
            for (Object o : l(k, "projects")) {
                Map<String, Object> pr = (Map<String, Object>) o;
                lines.add(obj("projectId", s(pr, "projectId"), "projectName", s(find("projects", "id", s(pr, "projectId")), "name"),
                        "projectLeftNum", s(m(up, "left"), s(pr, "projectId")), "projectTotalNum", s(pr, "count"),
                        "userPackageId", s(up, "orderSn"), "serviceType", "3"));
            }
            for (Object c : l(k, "cityIds")) cities.add(obj("cityId", String.valueOf(c), "cityName", cityName(String.valueOf(c))));
            out.add(obj("packageId", s(k, "id"), "packageName", s(k, "name"), "imgUrl", IMG + s(k, "image"), "createTime", s(up, "createTime"),
                    "orderSn", s(up, "orderSn"), "payStatus", s(up, "payStatus"), "price", s(up, "price"),
                    "leftDays", String.valueOf("1".equals(s(up, "payStatus")) ? leftDays(up) : i(k, "validDuration")),
                    "payType", s(up, "payType"), "projectList", lines, "cityList", cities));
        }
        out.sort((a, b) -> s((Map<String, Object>) b, "orderSn").compareTo(s((Map<String, Object>) a, "orderSn")));
        return obj("packageList", out);
    }

    // ---- orders

    private static Object orderList(Backend.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : page(OrderOps.ordersOf(uid(r), r.num("orderType", 1)), r.num("pageStart", 1), r.num("pageSize", 10))) {
            out.add(OrderOps.listItem(o));
        }
        return out;
    }

    private static Map<String, Object> myOrder(Backend.Req r) {
        Map<String, Object> o = need("orders", "orderSn", r.need("orderSn"), "订单");
        String uid = r.get("userId").isEmpty() ? r.get("uId") : r.get("userId");
        if (!uid.isEmpty() && !uid.equals(s(o, "uid"))) throw new Backend.Fail("订单不存在");
        return o;
    }

    /** Checks that projects may be added to the order and answers its time (AddOrder). */
    private static Object additional(Backend.Req r) {
        Map<String, Object> o = myOrder(r);
        int st = i(OrderOps.tick(o), "orderState");
        if (st < 2 || st > 4) throw new Backend.Fail("订单" + OrderOps.STATE[st] + "，不能追加项目");
        List<String[]> items = items(r.need("projectParams"));
        if (!s(o, "beautyId").isEmpty() && !canDo(beautician(s(o, "beautyId")), items)) throw new Backend.Fail("美容师不提供所选项目");
        String t = s(o, "serviceTime");
        return obj("addOrderInfo", obj("orderDate", t.substring(0, 10), "orderTime", t.substring(11), "serviceTime", t));
    }

    /** Package counts the user may spend on these projects, greedily recommended (OrderSureActivity). */
    private static Object packageUse(Backend.Req r) {
        String uid = uid(r);
        List<Object> out = new ArrayList<>();
        for (String[] it : items(r.need("projectParams"))) {
            Map<String, Object> p = project(it[0]);
            int want = Integer.parseInt(it[1]);
            List<Object> packs = new ArrayList<>();
            for (Map<String, Object> up : packagesFor(uid, it[0])) {
                int left = i(m(up, "left"), it[0]), use = Math.min(left, want);
                want -= use;
                Map<String, Object> k = find("packages", "id", s(up, "packageId"));
                packs.add(obj("recommendNum", String.valueOf(use), "availableNum", String.valueOf(left), "packageId", s(k, "id"),
                        "packageName", s(k, "name"), "validDuration", leftDays(up), "packageOrderSn", s(up, "orderSn")));
            }
            if (!packs.isEmpty()) {
                out.add(obj("projectNum", it[1], "projectId", it[0], "projectPhoto", s(p, "image"), "projectName", s(p, "name"), "packageList", packs));
            }
        }
        return obj("projectList", out);
    }

    /** The best coupon for the order and the package counts that cover it ("projectId_packageOrderSn_num_packageId,..."). */
    private static Object discount(Backend.Req r) {
        String uid = uid(r), cityId = r.get("cityId");
        List<String[]> items = items(r.need("projectParams"));
        Map<String, Object> best = null;
        for (Map<String, Object> uc : where("userCoupons", "uid", uid)) {
            if (couponRefusal(uc, cityId, items) == null && (best == null || couponPrice(uc) > couponPrice(best))) best = uc;
        }
        StringBuilder detail = new StringBuilder();
        int num = 0;
        for (String[] it : items) {
            int want = Integer.parseInt(it[1]);
            for (Map<String, Object> up : packagesFor(uid, it[0])) {
                int use = Math.min(want, i(m(up, "left"), it[0]));
                if (use == 0) continue;
                want -= use;
                num += use;
                if (detail.length() > 0) detail.append(",");
                detail.append(it[0]).append("_").append(s(up, "orderSn")).append("_").append(use).append("_").append(s(up, "packageId"));
            }
        }
        return obj("couponInfo", best == null ? obj("id", "", "name", "", "price", "")
                        : obj("id", s(best, "id"), "name", s(find("coupons", "id", s(best, "couponId")), "title"), "price", String.valueOf(couponPrice(best))),
                "packageInfo", obj("detail", detail.toString(), "num", num));
    }

    private static Object realPrice(Backend.Req r) {
        String type = "2".equals(r.get("serviceType")) ? "2" : "1";
        OrderOps.Bill b = OrderOps.bill(uid(r), r.get("cityId"), type, items(r.need("projectParams")), r.get("couponId"), r.get("packageParams"));
        return obj("realPrice", obj("price", String.valueOf(b.pay), "totalPrice", String.valueOf(b.total),
                "couponPrice", String.valueOf(b.coupon), "packagePrice", String.valueOf(b.pack), "duration", String.valueOf(b.minutes)));
    }

    /** Free times of the beautician (beautyId), or of any beautician of the city (or shop, homeId) who does the projects. */
    private static Object validTimes(Backend.Req r) {
        List<String[]> items = items(r.need("projectParams"));
        String type = r.get("homeId").isEmpty() ? "1" : "2";
        List<Map<String, Object>> who = new ArrayList<>();
        if (!r.get("beautyId").isEmpty()) {
            who.add(beautician(r.get("beautyId")));
        } else {
            String cityId = r.get("cityId");
            if (cityId.isEmpty() && !r.get("addressId").isEmpty()) cityId = s(find("addresses", "addressId", r.get("addressId")), "cityId");
            for (Map<String, Object> b : table("beauticians")) {
                if ((cityId.isEmpty() || s(b, "cityId").equals(cityId)) && (type.equals("1") || s(b, "homeId").equals(r.get("homeId")))
                        && canDo(b, items)) who.add(b);
            }
        }
        return freeTimes(who, totalDuration(items, type));
    }

    /** Beauticians of the city who do all the projects and are free at the time, nearest to the address first. */
    private static Object validBeauticians(Backend.Req r) {
        String uid = uid(r);
        List<String[]> items = items(r.get("projectParams"));
        Long at = time(r.get("startServiceTime"));
        Map<String, Object> a = find("addresses", "addressId", r.get("addressId"));
        double[] from = a == null ? null : position(s(a, "latitude"), s(a, "longitude"));
        List<Map<String, Object>> ok = new ArrayList<>();
        for (Map<String, Object> b : where("beauticians", "cityId", r.get("cityId"))) {
            if (i(b, "online") == 1 && canDo(b, items) && (at == null || free(s(b, "id"), at, totalDuration(items, "1"), ""))) ok.add(b);
        }
        if (from != null) ok.sort((x, y) -> Double.compare(km(from[0], from[1], d(x, "latitude"), d(x, "longitude")),
                km(from[0], from[1], d(y, "latitude"), d(y, "longitude"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : ok) out.add(beautyItem(b, uid, from));
        return obj("beauticianList", out);
    }

    static List<String> myBeautyIds(String uid) {
        List<String> ids = new ArrayList<>();
        for (Object id : l(find("users", "uid", uid), "collect")) ids.add(String.valueOf(id));
        for (Map<String, Object> o : where("orders", "uid", uid)) {
            if (i(o, "orderState") == 6 && !s(o, "beautyId").isEmpty() && !ids.contains(s(o, "beautyId"))) ids.add(s(o, "beautyId"));
        }
        return ids;
    }

    /** Beauticians the user collected or was served by. */
    private static Object myBeauticians(Backend.Req r) {
        String uid = uid(r);
        List<Object> out = new ArrayList<>();
        for (String id : myBeautyIds(uid)) out.add(beautyItem(beautician(id), uid, null));
        return obj("beauticianList", out);
    }

    // ---- beauticians

    /** Impression tags and their votes: the seed's, plus those of the appraisals. */
    static Map<String, Integer> tags(Map<String, Object> b) {
        Map<String, Integer> tags = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m(b, "tags").entrySet()) tags.put(e.getKey(), Integer.parseInt(String.valueOf(e.getValue())));
        for (Map<String, Object> a : where("appraisals", "beautyId", s(b, "id"))) {
            for (Object t : l(a, "impressionList")) tags.merge(String.valueOf(t), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<>(tags.entrySet());
        list.sort((x, y) -> y.getValue() - x.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : list) out.put(e.getKey(), e.getValue());
        return out;
    }

    private static List<Object> tagRows(Map<String, Object> b) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : tags(b).entrySet()) out.add(obj("name", e.getKey(), "voteNum", String.valueOf(e.getValue())));
        return out;
    }

    private static Object beautyInfo(Backend.Req r) {
        Map<String, Object> b = beautician(r.need("beauticianId"));
        List<Map<String, Object>> aps = where("appraisals", "beautyId", s(b, "id"));
        int[] level = new int[4];
        for (Map<String, Object> a : aps) level[Math.max(0, Math.min(3, i(a, "level")))]++;
        List<Object> tags = tagRows(b);
        int votes = 0;
        for (int v : tags(b).values()) votes += v;
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("beautyId", s(b, "id"));
        x.put("beautyName", s(b, "name"));
        x.put("beautyPhotoUrl", s(b, "photo"));
        x.put("beautyIntroduce", s(b, "introduction"));
        x.put("beautyAmenity", s(b, "amenity"));
        x.put("beautySkill", s(b, "skill"));
        x.put("beautyAttitude", s(b, "attitude"));
        x.put("experienceYears", i(b, "experienceYears"));
        x.put("orderNum", doneOrders(s(b, "id")));
        x.put("projectNum", l(b, "projectIds").size());
        x.put("appraiseNum", String.valueOf(aps.size()));
        x.put("appraiseGoodNum", level[1]);
        x.put("appraiseMiddleNum", level[2]);
        x.put("appraiseBadNum", level[3]);
        x.put("impressionNum", votes);
        x.put("tagNum", tags.size());
        x.put("impressionList", tags.subList(0, Math.min(6, tags.size())));
        String uid = r.get("userId");
        x.put("isCollect", !uid.isEmpty() && l(find("users", "uid", uid), "collect").contains(s(b, "id")) ? "1" : "0");
        x.put("cityId", s(b, "cityId"));
        return obj("beautyInfo", x);
    }

    private static Object beautyProjects(Backend.Req r) {
        Map<String, Object> b = beautician(r.need("beauticianId"));
        List<Map<String, Object>> ps = new ArrayList<>();
        for (Object id : l(b, "projectIds")) {
            Map<String, Object> p = find("projects", "id", id);
            if (p != null && inCity(p, s(b, "cityId"))) ps.add(p);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : page(ps, r.num("pageStart", 1), r.num("pageSize", 10))) out.add(projectItem(p, "1", r.get("userId")));
        return obj("projectList", out);
    }

    /** Appraisals of a beautician: type 1 good, 2 middle, 3 bad, 4 all. */
    private static Object beautyAppraisals(Backend.Req r) {
        String type = r.get("type");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : where("appraisals", "beautyId", r.need("beauticianId"))) {
            if ("4".equals(type) || type.isEmpty() || type.equals(s(a, "level"))) all.add(a);
        }
        all.sort((x, y) -> s(y, "createTime").compareTo(s(x, "createTime")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : page(all, r.num("pageStart", 1), r.num("pageSize", 10))) {
            Map<String, Object> u = find("users", "uid", s(a, "uid"));
            Map<String, Object> o = find("orders", "orderSn", s(a, "orderSn"));
            List<Object> tags = new ArrayList<>();
            for (Object t : l(a, "impressionList")) tags.add(obj("tag_name", String.valueOf(t)));
            out.add(obj("userPhoto", s(u, "avatar"), "userName", s(u, "name"), "createTime", s(a, "createTime"), "appriseContent", s(a, "comment"),
                    "projectName", o == null ? "" : OrderOps.projectNames(o), "level", s(a, "level"), "impressionList", tags));
        }
        return obj("appriaseList", out);
    }

    private static Object collect(Backend.Req r, boolean on) {
        Map<String, Object> u = user(uid(r));
        String id = s(beautician(r.need("beauticianId")), "id");
        List<Object> ids = l(u, "collect");
        if (!u.containsKey("collect")) u.put("collect", ids);
        if (on == ids.contains(id)) throw new Backend.Fail(on ? "已收藏" : "未收藏");
        if (on) ids.add(id);
        else ids.remove(id);
        return "1";
    }

    private static Object tagsList(Backend.Req r) {
        return obj("impressionList", tagRows(beautician(r.need("beautyId"))));
    }

    // ---- appraisals

    private static Map<String, Object> beautyHead(Map<String, Object> o) {
        Map<String, Object> b = beautician(s(o, "beautyId"));
        return obj("beautyId", s(b, "id"), "beautyPhoto", s(b, "photo"), "realName", s(b, "name"),
                "orderNum", String.valueOf(doneOrders(s(b, "id"))), "experienceYears", s(b, "experienceYears"));
    }

    private static Map<String, Object> doneOrder(Backend.Req r) {
        Map<String, Object> o = myOrder(r);
        if (OrderOps.group(o) != 2) throw new Backend.Fail("订单未完成，不能评价");
        if (s(o, "beautyId").isEmpty()) throw new Backend.Fail("订单没有美容师");
        return o;
    }

    private static Object appraiseInit(Backend.Req r) {
        Map<String, Object> o = doneOrder(r);
        if (find("appraisals", "orderSn", s(o, "orderSn")) != null) throw new Backend.Fail("订单已评价");
        List<Object> projects = new ArrayList<>();
        for (Object it : l(o, "items")) {
            Map<String, Object> p = find("projects", "id", s((Map<String, Object>) it, "projectId"));
            projects.add(obj("projectId", s(p, "id"), "projectName", s(p, "name")));
        }
        return obj("beautyInfo", beautyHead(o), "beautyImpressionList", new ArrayList<>(tags(beautician(s(o, "beautyId"))).keySet()),
                "projectList", projects, "orderType", s(o, "serviceType"));
    }

    private static Object appraise(Backend.Req r) {
        Map<String, Object> o = doneOrder(r);
        if (find("appraisals", "orderSn", s(o, "orderSn")) != null) throw new Backend.Fail("订单已评价");
        int level = r.num("level", 1);
        if (level < 1 || level > 3) throw new Backend.Fail("评价等级不正确");
        List<Object> tags = new ArrayList<>();
        for (Object t : JSON.parseArray(r.get("impressionList").isEmpty() ? "[]" : r.get("impressionList"))) {
            if (String.valueOf(t).length() > 10) throw new Backend.Fail("印象标签不能超过10个字");
            tags.add(String.valueOf(t));
        }
        List<Object> projects = new ArrayList<>();
        int n = 0;
        for (Object p : JSON.parseArray(r.get("projectList").isEmpty() ? "[]" : r.get("projectList"))) {
            Map<String, Object> pm = (Map<String, Object>) p;
            projects.add(obj("commentId", String.valueOf(++n), "projectId", s(pm, "projectId"), "isRecommend", i(pm, "isRecommend"), "comment", s(pm, "comment")));
        }
        table("appraisals").add(obj("orderSn", s(o, "orderSn"), "uid", s(o, "uid"), "beautyId", s(o, "beautyId"), "level", String.valueOf(level),
                "amenity", r.get("amenity"), "skill", r.get("skill"), "attitude", r.get("attitude"), "comment", r.get("comment"),
                "shopScore", r.get("shopScore"), "impressionList", tags, "projectList", projects, "createTime", now()));
        return "1";
    }

    private static Object appraisal(Backend.Req r) {
        Map<String, Object> o = myOrder(r);
        Map<String, Object> a = find("appraisals", "orderSn", s(o, "orderSn"));
        if (a == null) throw new Backend.Fail("订单尚未评价");
        List<Object> projects = new ArrayList<>();
        for (Object p : l(a, "projectList")) {
            Map<String, Object> pm = new LinkedHashMap<>((Map<String, Object>) p);
            pm.put("projectName", s(find("projects", "id", s(pm, "projectId")), "name"));
            projects.add(pm);
        }
        Map<String, Object> comment = obj("amenity", s(a, "amenity"), "attitude", s(a, "attitude"), "skill", s(a, "skill"), "level", s(a, "level"),
                "comment", s(a, "comment"), "impressionList", new ArrayList<>(tags(beautician(s(o, "beautyId"))).keySet()),
                "myImpressionList", l(a, "impressionList"), "projectList", projects);
        Map<String, Object> shop = shop(s(o, "homeId"));
        return obj("beautyInfo", beautyHead(o), "commentInfo", comment,
                "shopInfo", shop == null ? null : obj("name", s(shop, "name"), "score", s(a, "shopScore").isEmpty() ? s(shop, "score") : s(a, "shopScore")));
    }

    // ---- shops

    /** Shops of the city nearest the position first, each with its beauticians who do all the projects. */
    private static Object storeList(Backend.Req r) {
        List<String[]> items = items(r.need("projectParams"));
        double[] from = position(r.get("latitude"), r.get("longitude"));
        List<Map<String, Object>> shops = where("shops", "cityId", r.get("cityId"));
        if (from != null) shops.sort((x, y) -> Double.compare(km(from[0], from[1], d(x, "latitude"), d(x, "longitude")),
                km(from[0], from[1], d(y, "latitude"), d(y, "longitude"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> shop : shops) {
            List<Object> beauties = new ArrayList<>();
            for (Map<String, Object> b : where("beauticians", "homeId", s(shop, "id"))) {
                if (canDo(b, items)) beauties.add(beautyItem(b, r.get("userId"), from));
            }
            out.add(obj("id", s(shop, "id"), "name", s(shop, "name"), "logo", IMG + s(shop, "logo"), "address", s(shop, "address"),
                    "phone", s(shop, "phone"), "latitude", s(shop, "latitude"), "longitude", s(shop, "longitude"),
                    "distance", from == null ? "" : kmText(km(from[0], from[1], d(shop, "latitude"), d(shop, "longitude"))),
                    "score", i(shop, "score"), "orderNum", OrderOps.shopOrders(s(shop, "id")), "beautyList", beauties));
        }
        return obj("experienceShopList", out);
    }

    private static Map<String, Object> shopOrder(String sn) {
        Map<String, Object> o = need("orders", "orderSn", sn, "订单");
        if (!"2".equals(s(o, "serviceType"))) throw new Backend.Fail("不是到店订单");
        int st = i(OrderOps.tick(o), "orderState");
        if (st < 2 || st > 4) throw new Backend.Fail("订单" + OrderOps.STATE[st] + "，不能追加项目");
        return o;
    }

    /** The to-shop projects that may be added to an in-shop order. */
    private static Object shopProjects(Backend.Req r) {
        Map<String, Object> o = shopOrder(r.need("appendOrderSn"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : page(cityProjects(s(o, "cityId")), r.num("pageStart", 1), r.num("pageSize", 10))) {
            out.add(obj("id", s(p, "id"), "name", s(p, "name"), "duration", s(m(p, "toShop"), "duration"), "price", String.valueOf(price(p, "2")),
                    "marketPrice", s(p, "marketPrice"), "imageUrl", IMG + s(p, "image")));
        }
        return obj("projectList", out);
    }

    /** The shop's beauticians who do the added projects, each with the first free start after the order (seconds). */
    private static Object appendBeauticians(Backend.Req r) {
        Map<String, Object> o = shopOrder(r.need("appendOrderSn"));
        if (!s(o, "homeId").equals(r.get("homeId"))) throw new Backend.Fail("门店与订单不符");
        List<String[]> items = items(r.need("projectParams"));
        int minutes = totalDuration(items, "2");
        long start = time(s(o, "serviceTime")) + i(o, "duration") * 60000L;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : where("beauticians", "homeId", s(o, "homeId"))) {
            if (!canDo(b, items)) continue;
            long at = start;
            while (!free(s(b, "id"), at, minutes, s(b, "id").equals(s(o, "beautyId")) ? s(o, "orderSn") : "")) at += 30 * 60000L;
            out.add(obj("beautyId", s(b, "id"), "beautyName", s(b, "name"), "beautyPhoto", s(b, "photo"),
                    "goodAppraiseNum", String.valueOf(goodAppraise(s(b, "id"))), "orderNum", String.valueOf(doneOrders(s(b, "id"))),
                    "introduction", s(b, "introduction"), "serviceTimestamp", String.valueOf(at / 1000)));
        }
        return out;
    }
}
