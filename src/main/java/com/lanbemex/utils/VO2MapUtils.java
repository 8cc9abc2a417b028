/*
 * Turns an OrderDetailVO into a LinkedHashMap of string parameters that keeps insertion order.
 */
package com.lanbemex.utils;

import com.lanbemex.model.OrderDetailVO;

import java.util.LinkedHashMap;

public class VO2MapUtils {

    /**
     * 封装Order参数
     * 封装order_vo
     */
    public static LinkedHashMap<String, String> Order2Map(OrderDetailVO order_vo, String key,
            String value) {
        // Returned even when order_vo is null, so callers always get a map, which is empty in that
        // case.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if (order_vo != null) {
            try {
                // The optional extra pair goes in first, and only when key and value are both
                // non-null. If key matches a field name below, such as "uid", the later put
                // replaces its value with the order's field, but the entry keeps its first
                // position.
                if (key != null && value != null) {
                    map.put(key, value);
                }
                // Getter results go in unchanged, nulls included, in this fixed order.
                map.put("project_id", order_vo.getProject_id());
                map.put("beautician_id", order_vo.getBeautician_id());
                map.put("pay_name", order_vo.getPay_name());
                map.put("pay_id", order_vo.getPay_id());
                map.put("coupon_id", order_vo.getCoupon_id());
                map.put("uid", order_vo.getUid());
                map.put("order_date", order_vo.getOrder_date());
                map.put("order_time_start", order_vo.getOrder_time_start());
                map.put("order_time_end", order_vo.getOrder_time_end());
                map.put("pay_fee", order_vo.getPay_fee());
                map.put("address", order_vo.getAddress());
                map.put("mobile", order_vo.getMobile());
                map.put("service_time_start", order_vo.getService_time_start());
                map.put("service_time_end", order_vo.getService_time_end());
                map.put("consignee", order_vo.getConsignee());
                map.put("postscript", order_vo.getPostscript());
                map.put("referer", order_vo.getReferer());
                map.put("district", order_vo.getDistrict());
                map.put("city", order_vo.getCity());
                map.put("province", order_vo.getProvince());
                map.put("for_user_name", order_vo.getFor_user_name());
                map.put("for_user_phone", order_vo.getFor_user_phone());
            } catch (Exception e) {
                // On an exception, the entries added so far stay in the map that is returned.
                e.printStackTrace();
            }
        }

        return map;
    }
}
