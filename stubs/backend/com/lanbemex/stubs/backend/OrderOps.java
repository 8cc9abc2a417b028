// Stands in for the backend's order service: orders and package purchases placed with their price worked
// out from projects, packages and coupon, their Ping++ charge, payment, state, and the order shapes the app reads.
package com.lanbemex.stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanbemex.stubs.backend.Catalog.*;
import static com.lanbemex.stubs.backend.Store.*;

public class OrderOps {
    static final String[] STATE = {"", "待支付", "待服务", "美容师已接单", "服务中", "服务完成待确认", "已完成", "已取消", "已失效"};

    /** Fills what the seed rows leave out: end times from day counts, package counts, order prices. */
    static void seed() {
        for (Map<String, Object> uc : table("userCoupons")) {
            if (!uc.containsKey("endTime")) uc.put("endTime", daysFromNow(i(uc, "days")));
        }
        for (Map<String, Object> up : table("userPackages")) {
            Map<String, Object> k = find("packages", "id", s(up, "packageId"));
            if (!up.containsKey("endTime")) up.put("endTime", daysFromNow(up.containsKey("days") ? i(up, "days") : i(k, "validDuration")));
            Map<String, Object> left = new LinkedHashMap<>(m(up, "left"));
            for (Object o : l(k, "projects")) {
                Map<String, Object> pr = (Map<String, Object>) o;
                if (!left.containsKey(s(pr, "projectId"))) left.put(s(pr, "projectId"), i(pr, "count"));
            }
            up.put("left", left);
            if (!up.containsKey("price")) up.put("price", s(k, "price"));
        }
        for (Map<String, Object> o : table("orders")) {
            if (o.containsKey("serviceDays")) o.put("serviceTime", daysFromNow(i(o, "serviceDays")).substring(0, 11) + s(o, "serviceHour"));
            if (!o.containsKey("address")) {
                Map<String, Object> a = find("addresses", "addressId", s(o, "addressId"));
                Map<String, Object> shop = shop(s(o, "homeId"));
                Map<String, Object> u = find("users", "uid", s(o, "uid"));
                o.put("address", a != null ? new LinkedHashMap<>(a) : obj("addressId", "", "cityId", s(o, "cityId"), "userName", s(u, "name"),
                        "userPhone", s(u, "phone"), "address", s(shop, "address"), "doorNumber", "", "latitude", s(shop, "latitude"),
                        "longitude", s(shop, "longitude"), "isDefault", 0));
            }
            if (!o.containsKey("price")) {
                Bill b = bill(s(o, "uid"), s(o, "cityId"), s(o, "serviceType"), itemsOf(o), "", "");
                o.put("totalPrice", b.total);
                o.put("couponPrice", 0);
                o.put("packagePrice", 0);
                o.put("price", b.pay);
                o.put("duration", b.minutes);
            }
            if (!o.containsKey("appends")) o.put("appends", new ArrayList<>());
            if (!o.containsKey("packageUses")) o.put("packageUses", new ArrayList<>());
        }
    }

    // ---- price

    static class Bill {
        int total, coupon, pack, pay, minutes;
        List<Map<String, Object>> uses = new ArrayList<>();
    }

    static List<String[]> itemsOf(Map<String, Object> order) {
        List<String[]> out = new ArrayList<>();
        for (Object o : l(order, "items")) out.add(new String[]{s((Map<String, Object>) o, "projectId"), s((Map<String, Object>) o, "num")});
        return out;
    }

    /** Projects at their price, less the package uses ("projectId_packageOrderSn_num_packageId,...") and the coupon. */
    static Bill bill(String uid, String cityId, String serviceType, List<String[]> items, String couponId, String packageParams) {
        if (items.isEmpty()) throw new Backend.Fail("请选择项目");
        Bill b = new Bill();
        Map<String, Integer> count = new LinkedHashMap<>();
        for (String[] it : items) {
            Map<String, Object> p = project(it[0]);
            if (!inCity(p, cityId)) throw new Backend.Fail(s(p, "name") + "在" + cityName(cityId) + "暂未开通");
            int n = Integer.parseInt(it[1]);
            b.total += price(p, serviceType) * n;
            b.minutes += duration(p, serviceType) * n;
            count.merge(it[0], n, Integer::sum);
        }
        for (String use : (packageParams == null ? "" : packageParams).split(",")) {
            String[] u = use.trim().split("_");
            if (u.length < 4 || "0".equals(u[0])) continue;
            Map<String, Object> up = find("userPackages", "orderSn", u[1]);
            int n = Integer.parseInt(u[2]);
            if (up == null || !s(up, "uid").equals(uid) || !"1".equals(s(up, "payStatus")) || leftDays(up) <= 0) {
                throw new Backend.Fail("套餐" + u[1] + "不可用");
            }
            if (i(m(up, "left"), u[0]) < n || count.getOrDefault(u[0], 0) < n) throw new Backend.Fail("套餐剩余次数不足");
            count.merge(u[0], -n, Integer::sum);
            b.pack += price(project(u[0]), serviceType) * n;
            b.uses.add(obj("projectId", u[0], "orderSn", u[1], "num", n, "packageId", u[3]));
        }
        if (couponId != null && !couponId.isEmpty() && !"0".equals(couponId)) {
            Map<String, Object> uc = find("userCoupons", "id", couponId);
            if (uc == null || !s(uc, "uid").equals(uid)) throw new Backend.Fail("优惠券不存在");
            String why = couponRefusal(uc, cityId, items);
            if (why != null) throw new Backend.Fail(why);
            b.coupon = couponPrice(uc);
        }
        b.pay = Math.max(0, b.total - b.pack - b.coupon);
        return b;
    }

    /** Takes the coupon and the package counts (or gives them back when undo). */
    static void spend(String couponId, List<Object> uses, boolean undo) {
        Map<String, Object> uc = find("userCoupons", "id", couponId);
        if (uc != null) uc.put("used", undo ? "0" : "1");
        for (Object o : uses) {
            Map<String, Object> u = (Map<String, Object>) o;
            Map<String, Object> left = m(find("userPackages", "orderSn", s(u, "orderSn")), "left");
            left.put(s(u, "projectId"), i(left, s(u, "projectId")) + (undo ? 1 : -1) * i(u, "num"));
        }
    }

    // ---- placing (agent calls answered as the app reads them: a charge, a free order, or errno/errmsg)

    static byte[] place(String agent, Backend.Req r) {
        Map<String, Object> db = Store.get();
        synchronized (db) {
            String out;
            try {
                if (agent.startsWith("Order.appAddPackageOrder")) out = buyPackage(r);
                else if (agent.startsWith("Order.payOrderForApp")) out = pay(r);
                else out = addOrder(r, agent.startsWith("Order.appAddOrder"));
            } catch (RuntimeException f) {
                out = Backend.json(obj("errno", 1, "errmsg", Backend.message(f), "data", ""));
            }
            return out.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Order.addApp.Logic (in home, or to shop with service_type 2; appendOrderSn appends) and the older Order.appAddOrder.Logic. */
    private static String addOrder(Backend.Req r, boolean legacy) {
        String uid = legacy ? r.get("uid") : r.get("user_id");
        Map<String, Object> user = user(uid);
        String serviceType = "2".equals(r.get("service_type")) ? "2" : "1";
        List<String[]> items = items(r.need("project_id"));
        String appendSn = legacy ? r.get("order_sn") : r.get("appendOrderSn");
        if (!appendSn.isEmpty()) return append(r, user, appendSn, items);
        Long at = time(legacy ? r.get("order_date") + " " + r.get("order_time") + ":00" : r.get("order_time"));// the older app sends "HH"
        if (at == null) throw new Backend.Fail("请选择服务时间");
        if (at < millis()) throw new Backend.Fail("服务时间已过，请重新选择");

        Map<String, Object> o = new LinkedHashMap<>();
        o.put("orderSn", "");
        o.put("uid", uid);
        o.put("serviceType", serviceType);
        if (legacy) {
            o.put("cityId", cityId(r.get("city")).isEmpty() ? "1" : cityId(r.get("city")));
            o.put("address", obj("addressId", "", "cityId", s(o, "cityId"), "userName", r.get("consignee"), "userPhone", r.get("mobile"),
                    "address", r.get("user_address"), "doorNumber", "", "latitude", "", "longitude", "", "isDefault", 0));
            o.put("othersName", r.get("for_user_name"));
            o.put("othersPhone", r.get("for_user_phone"));
        } else if ("2".equals(serviceType)) {
            Map<String, Object> shop = need("shops", "id", r.need("home_id"), "门店");
            o.put("cityId", s(shop, "cityId"));
            o.put("homeId", s(shop, "id"));
            o.put("address", obj("addressId", "", "cityId", s(shop, "cityId"), "userName", r.get("consignee").isEmpty() ? s(user, "name") : r.get("consignee"),
                    "userPhone", r.get("mobile").isEmpty() ? s(user, "phone") : r.get("mobile"), "address", s(shop, "address"),
                    "doorNumber", "", "latitude", s(shop, "latitude"), "longitude", s(shop, "longitude"), "isDefault", 0));
        } else {
            Map<String, Object> a = need("addresses", "addressId", r.need("address_id"), "地址");
            if (!s(a, "userId").equals(uid)) throw new Backend.Fail("地址不存在");
            o.put("cityId", s(a, "cityId"));
            o.put("addressId", s(a, "addressId"));
            o.put("address", new LinkedHashMap<>(a));
        }
        String beautyId = r.get("beautician_id");
        if (!beautyId.isEmpty()) {
            Map<String, Object> b = beautician(beautyId);
            if (!s(b, "cityId").equals(s(o, "cityId"))) throw new Backend.Fail("美容师不在该城市服务");
            if (!canDo(b, items)) throw new Backend.Fail(s(b, "name") + "不提供所选项目");
            if ("2".equals(serviceType) && !s(b, "homeId").equals(s(o, "homeId"))) throw new Backend.Fail("美容师不在该门店");
        }
        Bill bill = bill(uid, s(o, "cityId"), serviceType, items, r.get("coupon_id"), r.get("package"));
        if (legacy) bill.pay -= AgentOps.cut(bill.pay);// the older app's 满减 (AppPolicies.calculatePrice)
        if (!beautyId.isEmpty() && !free(beautyId, at, bill.minutes, "")) throw new Backend.Fail("该时间美容师已被预约，请重新选择");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] it : items) rows.add(obj("projectId", it[0], "num", Integer.parseInt(it[1])));
        o.put("beautyId", beautyId);
        o.put("items", rows);
        o.put("packageUses", bill.uses);
        o.put("couponId", r.get("coupon_id"));
        o.put("serviceTime", timeText(at));
        o.put("duration", bill.minutes);
        o.put("totalPrice", bill.total);
        o.put("couponPrice", bill.coupon);
        o.put("packagePrice", bill.pack);
        o.put("price", bill.pay);
        o.put("orderState", 1);
        o.put("payStatus", "0");
        o.put("payType", r.get("channel"));
        o.put("addTime", now());
        o.put("postscript", r.get("postscript"));
        o.put("appends", new ArrayList<>());
        o.put("orderSn", next("order", 201000100));
        table("orders").add(o);
        spend(r.get("coupon_id"), l(o, "packageUses"), false);
        return placed(s(o, "orderSn"), bill.pay, r.get("channel"), projectNames(o));
    }

    private static String append(Backend.Req r, Map<String, Object> user, String sn, List<String[]> items) {
        Map<String, Object> o = need("orders", "orderSn", sn, "订单");
        if (!s(o, "uid").equals(s(user, "uid"))) throw new Backend.Fail("订单不存在");
        if (i(o, "orderState") < 2 || i(o, "orderState") > 4) throw new Backend.Fail("当前订单状态不能追加项目");
        Bill bill = bill(s(o, "uid"), s(o, "cityId"), s(o, "serviceType"), items, r.get("coupon_id"), r.get("package"));
        // The beautician and time sent (in home the order's own, and the append follows the order).
        String beautyId = r.get("beautician_id").isEmpty() ? s(o, "beautyId") : r.get("beautician_id");
        Long sent = time(r.get("order_time"));
        long at = Math.max(sent == null ? 0 : sent, time(s(o, "serviceTime")) + i(o, "duration") * 60000L);
        if (!beautyId.isEmpty() && !free(beautyId, at, bill.minutes, sn)) {
            throw new Backend.Fail("美容师之后的时间已被预约");
        }
        List<Object> rows = new ArrayList<>();
        for (String[] it : items) rows.add(obj("projectId", it[0], "num", Integer.parseInt(it[1])));
        // It counts once paid (markPaid); a new append gives up the charge of an unpaid one.
        l(o, "appends").removeIf(a -> "0".equals(s((Map<String, Object>) a, "payStatus")));
        l(o, "appends").add(obj("items", rows, "beautyId", beautyId, "serviceTime", timeText(at), "duration", bill.minutes,
                "totalPrice", bill.total, "packagePrice", bill.pack, "couponPrice", bill.coupon, "price", bill.pay,
                "couponId", r.get("coupon_id"), "packageUses", bill.uses, "payStatus", "0", "addTime", now()));
        return placed(sn, bill.pay, r.get("channel"), projectNames(o));
    }

    /** Order.appAddPackageOrder.Logic: an unpaid package purchase and its charge. */
    private static String buyPackage(Backend.Req r) {
        Map<String, Object> user = user(r.get("uid"));
        Map<String, Object> k = need("packages", "id", r.need("packageId"), "套餐");
        if (!inCity(k, r.get("cityId"))) throw new Backend.Fail("该套餐在" + cityName(r.get("cityId")) + "不可购买");
        Map<String, Object> up = new LinkedHashMap<>();
        up.put("orderSn", next("packageOrder", 301000100));
        up.put("uid", s(user, "uid"));
        up.put("packageId", s(k, "id"));
        up.put("payStatus", "0");
        up.put("payType", r.get("channel"));
        up.put("createTime", now());
        up.put("endTime", daysFromNow(i(k, "validDuration")));
        up.put("price", s(k, "price"));
        Map<String, Object> left = new LinkedHashMap<>();
        for (Object o : l(k, "projects")) left.put(s((Map<String, Object>) o, "projectId"), i((Map<String, Object>) o, "count"));
        up.put("left", left);
        table("userPackages").add(up);
        return charge(s(up, "orderSn"), i(k, "price"), r.get("channel"), s(k, "name"));
    }

    /** Order.payOrderForApp.Logic: a new charge for an unpaid order or package purchase. */
    private static String pay(Backend.Req r) {
        String sn = r.need("order_sn");
        Map<String, Object> o = find("orders", "orderSn", sn);
        if (o != null) {
            if (!"0".equals(s(o, "payStatus")) || i(o, "orderState") != 1) throw new Backend.Fail("订单无需支付");
            o.put("payType", r.get("channel"));
            return charge(sn, i(o, "price"), r.get("channel"), projectNames(o));
        }
        Map<String, Object> up = need("userPackages", "orderSn", sn, "订单");
        if ("1".equals(s(up, "payStatus"))) throw new Backend.Fail("套餐已支付");
        up.put("payType", r.get("channel"));
        Map<String, Object> k = find("packages", "id", s(up, "packageId"));
        return charge(sn, i(up, "price"), r.get("channel"), s(k, "name"));
    }

    private static String placed(String sn, int pay, String channel, String subject) {
        if (pay == 0) {
            markPaid(sn);
            return Backend.json(obj("errno", 0, "errmsg", "下单成功", "data", obj("pay_status", "1", "order_sn", sn)));
        }
        return charge(sn, pay, channel, subject);
    }

    /** A Ping++ charge object for the payment screen, with errno 0 for the callers that check it. */
    static String charge(String sn, int yuan, String channel, String subject) {
        // Ping++ creates a real charge on its own servers and fills the credential with the
        // channel's payment parameters. This stub never calls Ping++. It builds the charge
        // locally, and the result differs in these ways: the id is made from the time and the
        // order number, livemode and paid are always false, client_ip is fixed, and the credential
        // carries only the order number under the channel's key.
        long now = millis() / 1000;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("errno", 0);
        c.put("errmsg", "");
        c.put("id", "ch_" + Long.toHexString(now) + sn);
        c.put("object", "charge");
        c.put("created", now);
        c.put("livemode", false);
        c.put("paid", false);
        c.put("refunded", false);
        c.put("app", "app_lanbemex");
        c.put("channel", channel.isEmpty() ? "wx" : channel);
        c.put("order_no", sn);
        c.put("client_ip", "127.0.0.1");
        c.put("amount", yuan * 100);
        c.put("amount_settle", yuan * 100);
        c.put("currency", "cny");
        c.put("subject", subject);
        c.put("body", subject);
        c.put("time_paid", null);
        c.put("time_expire", now + 7200);
        c.put("transaction_no", null);
        c.put("credential", obj("object", "credential", channel.isEmpty() ? "wx" : channel, obj("orderInfo", "sn=" + sn)));
        c.put("extra", new LinkedHashMap<>());
        return Backend.json(c);
    }

    /** What Ping++'s webhook tells the backend: the order (or package purchase) is paid, and so is its unpaid append. */
    public static boolean markPaid(String sn) {
        Map<String, Object> db = Store.get();
        synchronized (db) {
            Map<String, Object> o = find("orders", "orderSn", sn);
            if (o != null) {
                o.put("payStatus", "1");
                if (i(o, "orderState") == 1) o.put("orderState", 2);
                for (Object a : l(o, "appends")) {
                    Map<String, Object> ap = (Map<String, Object>) a;
                    if ("1".equals(s(ap, "payStatus"))) continue;
                    ap.put("payStatus", "1");// the append counts from now on
                    l(o, "items").addAll(l(ap, "items"));
                    l(o, "packageUses").addAll(l(ap, "packageUses"));
                    for (String k : new String[]{"totalPrice", "packagePrice", "couponPrice", "price"}) o.put(k, i(o, k) + i(ap, k));
                    if (s(ap, "beautyId").equals(s(o, "beautyId"))) {// the order's beautician goes on with it
                        o.put("duration", (int) ((time(s(ap, "serviceTime")) - time(s(o, "serviceTime"))) / 60000) + i(ap, "duration"));
                    }
                    spend(s(ap, "couponId"), l(ap, "packageUses"), false);
                }
                return true;
            }
            Map<String, Object> up = find("userPackages", "orderSn", sn);
            if (up != null) up.put("payStatus", "1");
            return up != null;
        }
    }

    // ---- state

    /** Paid orders move on with the clock: in service from the service time, then waiting for the customer. */
    static Map<String, Object> tick(Map<String, Object> o) {
        int st = i(o, "orderState");
        Long at = time(s(o, "serviceTime"));
        if (at != null && st >= 2 && st <= 4) {
            long now = millis();
            if (now >= at + i(o, "duration") * 60000L) o.put("orderState", 5);
            else if (now >= at) o.put("orderState", 4);
        }
        return o;
    }

    static void cancel(Map<String, Object> o, String reason) {
        if (i(tick(o), "orderState") > 2) throw new Backend.Fail("订单" + STATE[i(o, "orderState")] + "，不能取消");
        o.put("orderState", 7);
        o.put("cancelReason", reason);
        spend(s(o, "couponId"), l(o, "packageUses"), true);
    }

    static void confirm(Map<String, Object> o) {
        if (i(tick(o), "orderState") != 5) throw new Backend.Fail("订单" + STATE[i(o, "orderState")] + "，不能确认");
        o.put("orderState", 6);
    }

    /** 1 undone (unpaid to waiting for confirmation), 2 done, 3 cancelled or void. */
    static int group(Map<String, Object> o) {
        int st = i(tick(o), "orderState");
        return st <= 5 ? 1 : st == 6 ? 2 : 3;
    }

    static List<Map<String, Object>> ordersOf(String uid, int group) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : where("orders", "uid", uid)) {
            if (group == 0 || group(o) == group) out.add(o);
        }
        out.sort((a, b) -> s(b, "orderSn").compareTo(s(a, "orderSn")));
        return out;
    }

    // ---- shapes

    static String projectNames(Map<String, Object> o) {
        StringBuilder sb = new StringBuilder();
        for (Object it : l(o, "items")) {
            Map<String, Object> p = find("projects", "id", s((Map<String, Object>) it, "projectId"));
            if (sb.length() > 0) sb.append("+");
            sb.append(s(p, "name"));
            if (i((Map<String, Object>) it, "num") > 1) sb.append("x").append(s((Map<String, Object>) it, "num"));
        }
        return sb.toString();
    }

    static String firstProject(Map<String, Object> o) {
        return l(o, "items").isEmpty() ? "" : s((Map<String, Object>) l(o, "items").get(0), "projectId");
    }

    /** The OrderListItem row of the order tabs. */
    static Map<String, Object> listItem(Map<String, Object> o) {
        tick(o);
        Map<String, Object> b = find("beauticians", "id", s(o, "beautyId"));
        Map<String, Object> a = m(o, "address");
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("orderSn", s(o, "orderSn"));
        x.put("orderState", i(o, "orderState"));
        x.put("orderStatusExplain", STATE[i(o, "orderState")]);
        x.put("orderType", s(o, "serviceType"));
        x.put("serviceType", s(o, "serviceType"));
        x.put("addTime", s(o, "addTime"));
        x.put("beautyId", s(o, "beautyId"));
        x.put("beautyName", b == null ? "待分配" : s(b, "name"));
        x.put("beautyPhoto", s(b, "photo"));
        x.put("cityId", s(o, "cityId"));
        x.put("cityName", cityName(s(o, "cityId")));
        x.put("projectId", firstProject(o));
        x.put("projectName", projectNames(o));
        x.put("projectOnline", s(find("projects", "id", firstProject(o)), "online").isEmpty() ? "0" : "1");
        x.put("online", b == null ? "0" : s(b, "online"));
        x.put("realIncome", s(o, "price"));
        x.put("serviceStartTime", s(o, "serviceTime"));
        x.put("serviceAddress", s(a, "address"));
        x.put("doorNumber", s(a, "doorNumber"));
        x.put("acceptServicerName", s(a, "userName"));
        x.put("acceptServicerPhone", s(a, "userPhone"));
        x.put("othersName", s(o, "othersName"));
        x.put("othersPhone", s(o, "othersPhone"));
        x.put("payType", s(o, "payType"));
        x.put("postscript", s(o, "postscript"));
        return x;
    }

    /** The model2.OrderDetail shape, with the project lines and the money added. */
    static Map<String, Object> detail(Map<String, Object> o) {
        Map<String, Object> x = listItem(o);
        int st = i(o, "orderState");
        Map<String, Object> appraisal = find("appraisals", "orderSn", s(o, "orderSn"));
        Map<String, Object> a = m(o, "address");
        x.put("serviceTime", s(o, "serviceTime"));
        x.put("code", group(o));
        x.put("cancelAdd", st <= 2 ? 1 : 0);
        boolean again = (st == 6 || st >= 7) && "1".equals(x.get("projectOnline"));
        x.put("footCode", again ? 1 : 2);
        x.put("footMsg", again ? "再次预约" : STATE[st]);
        x.put("orderStatusRemark", st == 7 ? "取消原因：" + s(o, "cancelReason") : st == 1 ? "请尽快完成支付" : "");
        x.put("appraiseCount", appraisal == null ? null : "1");
        x.put("appraiseContent", appraisal == null ? null : s(appraisal, "comment"));
        Map<String, Object> ai = pick(a, "addressId", "cityId", "userName", "userPhone", "address", "doorNumber", "latitude", "longitude", "isDefault");
        ai.put("cityName", cityName(s(a, "cityId")));
        x.put("addressInfo", "1".equals(s(o, "serviceType")) ? ai : null);
        Map<String, Object> shop = shop(s(o, "homeId"));
        x.put("experienceShopInfo", shop == null ? null : obj("id", s(shop, "id"), "name", s(shop, "name"), "logo", IMG + s(shop, "logo"),
                "address", s(shop, "address"), "phone", s(shop, "phone"), "score", i(shop, "score"), "orderNum", String.valueOf(shopOrders(s(shop, "id")))));
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Object it : l(o, "items")) {
            Map<String, Object> p = find("projects", "id", s((Map<String, Object>) it, "projectId"));
            lines.add(obj("projectId", s(p, "id"), "projectName", s(p, "name"), "num", i((Map<String, Object>) it, "num"),
                    "price", String.valueOf(price(p, s(o, "serviceType"))), "duration", String.valueOf(duration(p, s(o, "serviceType"))),
                    "imageUrl", IMG + s(p, "image")));
        }
        x.put("projectList", lines);
        x.put("totalPrice", s(o, "totalPrice"));
        x.put("couponPrice", s(o, "couponPrice"));
        x.put("packagePrice", s(o, "packagePrice"));
        x.put("payStatus", s(o, "payStatus"));
        x.put("duration", s(o, "duration"));
        x.put("cancelReason", s(o, "cancelReason"));
        return x;
    }

    static int shopOrders(String homeId) {
        return where("orders", "homeId", homeId).size() + i(shop(homeId), "pastOrders");
    }

    /** The older ReturnOrderVO row (Order.getOrderListForApp.Logic). */
    static Map<String, Object> legacyItem(Map<String, Object> o) {
        tick(o);
        Map<String, Object> b = find("beauticians", "id", s(o, "beautyId"));
        Long at = time(s(o, "serviceTime"));
        int st = i(o, "orderState");
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("order_sn", s(o, "orderSn"));
        x.put("avatar", s(b, "photo"));
        x.put("name", s(b, "name"));
        x.put("project_name", projectNames(o));
        x.put("beautician_status", st <= 2 ? "0" : st <= 5 ? "1" : "2");
        x.put("order_amount", s(o, "price"));
        x.put("message", STATE[st]);
        x.put("beautician_message", b == null ? "" : s(b, "name") + (st <= 5 ? "将按时为您服务" : "已为您服务"));
        x.put("startTime", s(o, "serviceTime"));
        x.put("endTime", at == null ? "" : timeText(at + i(o, "duration") * 60000L).substring(11));
        x.put("add_time", s(o, "addTime"));
        x.put("order_status", String.valueOf(st));
        x.put("code", group(o));
        return x;
    }
}
