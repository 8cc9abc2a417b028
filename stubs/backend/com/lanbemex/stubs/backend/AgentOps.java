// Stands in for the backend's `agent` API (a form with agent, device_type, imei, timestamp and the
// operation's fields; plain JSON {errno, errmsg, data}) and for the avatar upload host.
package com.lanbemex.stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanbemex.stubs.backend.Catalog.*;
import static com.lanbemex.stubs.backend.Store.*;

class AgentOps {

    static Object handle(String agent, Backend.Req r) {
        switch (agent) {
            case "App.checkUpdate":
                return map("app");
            case "Ad.appPictureAd":
                return l(map("ads"), "top");
            case "Ad.appPictureAdSecound":
                return l(map("ads"), "mid");
            case "AppAd.getAppAd":
                return l(map("ads"), "app");
            case "Ad.banner":
                return obj("beautician_list_bottom", l(map("ads"), "banner"));
            case "User.login":
                return login(r);
            case "User.userFeedBack":
                return feedback(r);
            case "Coupon.getCouponListForApp.Logic":
                return coupons(r);
            case "ActiveCode.useActiveCode":
                return useCode(r);
            case "UserAddress.getUserAddressByUid":
                return addresses(r);
            case "UserAddress.addUserAddress":
            case "UserAddress.updateUserAddress":
                return saveAddress(r);
            case "UserAddress.delUserAddress":
                table("addresses").remove(need("addresses", "addressId", r.need("userAddressId"), "地址"));
                return "1";
            case "UserAddress.updateUserStatus":
                V1Ops.makeDefault(need("addresses", "addressId", r.need("userAddressId"), "地址"));
                return "1";
            case "Region.getStreetIdByGeo":
                return obj("street_id", street(r));
            case "Region.getAllCity":
                return cities();
            case "Beautician.getBeauticianList.Logic":
                return beauticiansNear(r);
            case "Project.getProjectInfoBypid.Logic":
                return legacyProject(r);
            case "Assessment.getAssessmentListByPid.Logic":
                return legacyAppraisals(r);
            case "AppPolicies.calculatePrice.Logic":
                return policy(r);
            case "ReserveTime.getCanUserHourBybidAndProjectTime.Logic":
                return obj("list", freeTimes(List.of(beautician(r.need("bid"))), Math.max(30, r.num("protectedTime", 60))));
            case "Order.getOrderListForApp.Logic":
                return legacyOrders(r);
            case "Order.changeOrderStatus.Logic": {
                Map<String, Object> o = need("orders", "orderSn", r.need("order_sn"), "订单");
                if (!s(o, "uid").equals(r.get("uid"))) throw new Backend.Fail("订单不存在");
                OrderOps.confirm(o);
                return "1";
            }
            default:
                throw new Backend.Fail("未知接口 " + agent);
        }
    }

    private static Object login(Backend.Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Backend.Fail("手机号码格式不正确");
        Map<String, Object> u = userByPhone(phone);
        if (u == null) {
            u = new LinkedHashMap<>();
            u.put("uid", next("user", 1003));
            u.put("phone", phone);
            u.put("name", "用户" + phone.substring(7));
            u.put("avatar", "");
            u.put("collect", new ArrayList<>());
            table("users").add(u);
        }
        return pick(u, "uid", "phone", "name", "avatar");
    }

    private static Object feedback(Backend.Req r) {
        if (r.get("content").isEmpty()) throw new Backend.Fail("请输入内容");
        String id = next("feedback", 1);
        table("feedback").add(obj("id", id, "phone", r.get("phone"), "content", r.get("content"), "time", now()));
        return Integer.parseInt(id);
    }

    /** A user's coupons: usable ones for the city (city "0" = any) and project, and the used or expired ones. */
    private static Object coupons(Backend.Req r) {
        user(r.get("uid"));
        String cityId = "0".equals(r.get("city")) ? "" : cityId(r.get("city"));
        List<String[]> items = r.get("projective_id").isEmpty() ? new ArrayList<>() : items(r.get("projective_id"));
        List<Object> ok = new ArrayList<>(), not = new ArrayList<>();
        for (Map<String, Object> uc : where("userCoupons", "uid", r.get("uid"))) {
            if ("1".equals(s(uc, "used")) || expired(uc)) not.add(couponItem(uc));
            else if (couponRefusal(uc, cityId, items) == null) ok.add(couponItem(uc));
        }
        return obj("avalible", ok, "unavalible", not);
    }

    /** Exchanges a code for its coupon: the code must exist and be unused. */
    private static Object useCode(Backend.Req r) {
        Map<String, Object> u = r.get("uid").isEmpty() ? userByPhone(r.get("phone")) : user(r.get("uid"));
        if (u == null) throw new Backend.Fail("请先登录");
        Map<String, Object> code = find("codes", "code", r.need("code").toUpperCase());
        if (code == null) throw new Backend.Fail("兑换码不存在");
        if (Boolean.TRUE.equals(code.get("used")) || "true".equals(s(code, "used"))) throw new Backend.Fail("兑换码已被使用");
        code.put("used", true);
        code.put("uid", s(u, "uid"));
        return couponItem(giveCoupon(s(u, "uid"), need("coupons", "id", s(code, "couponId"), "优惠券")));
    }

    /** The older MyAddressItem rows {id, name, phone, address, district, latitude, longitude, cityName}. */
    private static Object addresses(Backend.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : where("addresses", "userId", user(r.get("userId")).get("uid"))) {
            Map<String, Object> x = pick(a, "id=addressId", "name=userName", "phone=userPhone", "address", "district", "latitude", "longitude");
            x.put("address", s(a, "address") + s(a, "doorNumber"));
            x.put("cityName", cityName(s(a, "cityId")));
            out.add(x);
        }
        return out;
    }

    private static Object saveAddress(Backend.Req r) {
        boolean add = r.get("userAddressId").isEmpty();
        Map<String, Object> a = add ? new LinkedHashMap<>() : need("addresses", "addressId", r.get("userAddressId"), "地址");
        if (r.get("name").isEmpty() || r.get("userAddress").isEmpty()) throw new Backend.Fail("请填写联系人和地址");
        if (!r.get("phone").matches("1\\d{10}")) throw new Backend.Fail("手机号码格式不正确");
        double[] at = position(r.get("latitude"), r.get("longitude"));
        if (add) {
            a.put("addressId", next("address", 603));
            a.put("userId", s(user(r.get("uid")), "uid"));
            a.put("doorNumber", "");
            a.put("isDefault", where("addresses", "userId", r.get("uid")).isEmpty() ? 1 : 0);
            table("addresses").add(a);
        }
        a.put("userName", r.get("name"));
        a.put("userPhone", r.get("phone"));
        a.put("address", r.get("userAddress"));
        a.put("district", r.get("district"));
        if (at != null) {
            a.put("latitude", String.valueOf(at[0]));
            a.put("longitude", String.valueOf(at[1]));
            a.put("cityId", s(nearestCity(at[0], at[1]), "id"));
        }
        return add ? s(a, "addressId") : "1";
    }

    /** A street id: the nearest city's id followed by 01. */
    private static String street(Backend.Req r) {
        double[] at = position(r.get("latitude"), r.get("longitude"));
        if (at == null) throw new Backend.Fail("无法识别的位置");
        return s(nearestCity(at[0], at[1]), "id") + "01";
    }

    /** The CityVO rows {id, name, available, latitude, longitude, codes, description}. */
    private static Object cities() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : table("cities")) {
            out.add(pick(c, "id", "name", "available", "latitude", "longitude", "codes", "description"));
        }
        return out;
    }

    /** Beauticians of the city at the position, nearest first, paged by page/size (older list). */
    private static Object beauticiansNear(Backend.Req r) {
        double[] at = position(r.get("latitude"), r.get("longitude"));
        if (at == null) at = new double[]{d(city("1"), "latitude"), d(city("1"), "longitude")};
        final double[] from = at;
        String cityId = s(nearestCity(at[0], at[1]), "id");
        List<Map<String, Object>> near = where("beauticians", "cityId", cityId);
        near.sort((a, b) -> Double.compare(km(from[0], from[1], d(a, "latitude"), d(a, "longitude")),
                km(from[0], from[1], d(b, "latitude"), d(b, "longitude"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : page(near, r.num("page", 1), r.num("size", 10))) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("bid", s(b, "id"));
            x.put("avatar", s(b, "photo"));
            x.put("experience", s(b, "experienceYears") + "年");
            x.put("name", s(b, "name"));
            x.put("short_intro", s(b, "introduction"));
            x.put("order_count", String.valueOf(doneOrders(s(b, "id"))));
            x.put("assessment_count", String.valueOf(where("appraisals", "beautyId", s(b, "id")).size()));
            x.put("have_served", served(r.get("uid"), s(b, "id")) ? 1 : 0);
            x.put("is_new", s(b, "isNew"));
            x.put("distance", kmText(km(from[0], from[1], d(b, "latitude"), d(b, "longitude"))));
            list.add(x);
        }
        return obj("street_id", cityId + "01", "list", list);
    }

    private static Object legacyProject(Backend.Req r) {
        Map<String, Object> p = project(r.need("pid"));
        String cityId = r.get("cityid");
        if (!inCity(p, cityId)) throw new Backend.Fail("该项目在" + cityName(cityId) + "暂未开通");
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("projectid", s(p, "id"));
        x.put("img", s(p, "image"));
        x.put("name", s(p, "name"));
        x.put("price", String.valueOf(price(p, "1")));
        x.put("month_count", s(p, "monthCount"));
        x.put("market_price", s(p, "marketPrice"));
        x.put("service_time", String.valueOf(duration(p, "1")));
        x.put("service_process", s(p, "process"));
        x.put("assessment_count", String.valueOf(appraisalsOf(s(p, "id")).size()));
        x.put("intro", s(p, "intro"));
        x.put("product_detail", obj("title", "产品说明", "content", s(p, "serviceRemark")));
        x.put("notice", obj("title", "注意事项", "content", "请提前准备好干净的毛巾，服务前2小时避免饮酒"));
        return x;
    }

    static List<Map<String, Object>> appraisalsOf(String projectId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : table("appraisals")) {
            for (Object pr : l(a, "projectList")) {
                if (s((Map<String, Object>) pr, "projectId").equals(projectId)) {
                    out.add(a);
                    break;
                }
            }
        }
        return out;
    }

    private static Object legacyAppraisals(Backend.Req r) {
        List<Map<String, Object>> all = appraisalsOf(r.need("pid"));
        String level = r.get("attitude");
        all.removeIf(a -> !level.isEmpty() && !"0".equals(level) && !level.equals(s(a, "level")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : page(all, r.num("page", 1), r.num("size", 10))) {
            Map<String, Object> u = find("users", "uid", s(a, "uid"));
            Map<String, Object> b = find("beauticians", "id", s(a, "beautyId"));
            out.add(obj("userAvatar", s(u, "avatar"), "userName", s(u, "name"), "time", s(a, "createTime"), "content", s(a, "comment"),
                    "attitude", s(a, "level"), "bname", s(b, "name"), "beauticianAvatar", s(b, "photo")));
        }
        return out;
    }

    /** The discount policy of the data: status 1 and the price less its 满减 once it reaches a step. */
    private static Object policy(Backend.Req r) {
        int price = r.num("price", 0), cut = cut(price);
        return obj("status", cut > 0 ? "1" : "0", "price", String.valueOf(price - cut), "discount", String.valueOf(cut));
    }

    /** The 满减 of a price: the discount of the highest step of the policy it reaches. */
    static int cut(int price) {
        for (Map<String, Object> step : table("policy")) if (price >= i(step, "minPrice")) return i(step, "discount");
        return 0;
    }

    private static Object legacyOrders(Backend.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : page(OrderOps.ordersOf(s(user(r.get("uid")), "uid"), 0), r.num("page", 1), r.num("limit", 10))) {
            out.add(OrderOps.legacyItem(o));
        }
        return out;
    }

    /** The avatar upload (multipart: uid, key, phone, name, file): keeps the name and the picture. */
    static Object avatar(Backend.Req r) {
        Map<String, Object> db = Store.get();
        synchronized (db) {
            Map<String, Object> u = user(r.get("uid"));
            if (r.get("name").isEmpty()) throw new Backend.Fail("昵称不能为空");
            u.put("name", r.get("name"));
            byte[] file = r.files.get("file");
            if (file != null && file.length > 0) {
                String path = "/upload/avatar/" + s(u, "uid") + "_" + next("avatar", 1) + ".png";
                ((Map<String, Object>) db.computeIfAbsent("uploads", k -> new LinkedHashMap<String, Object>())).put(path, file);
                u.put("avatar", IMG + path);
            }
            return pick(u, "uid", "name", "avatar");
        }
    }
}
