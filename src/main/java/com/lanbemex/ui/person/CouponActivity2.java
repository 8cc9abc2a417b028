/*
 * Shows the user's coupons in a plain ListView and lets the user redeem a code for a new coupon.
 * Both actions build a parameter map and pass it to NetWorkUtils.requestServer with the activity's
 * handler and a request tag: 0 for the list and 1 for redemption. The handler's switch on msg.what
 * then parses the matching reply. A successful redemption sends a fresh list request, so the list
 * reloads after each exchange. The views must be found in setMyContentView before setListener uses
 * them, and list must exist before a list reply arrives.
 */
package com.lanbemex.ui.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.CouponItem;
import com.lanbemex.model.CouponListResp;
import com.lanbemex.model.ExchangeCouponResp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.CouponAllAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 普通的ListView优惠卷
 */
public class CouponActivity2 extends BaseActivity {
    /**
     * Backing list handed to each new CouponAllAdapter; it is cleared and refilled on every
     * successful list reply.
     */
    private List<CouponItem> list;
    private CouponAllAdapter adapter;
    private ListView lv_coupon;

    private EditText et_code; //优惠卷输入框
    private Button exchange; //兑换按钮

    @Override
    public void setMyContentView() {
        // Any failure while finding views is printed and swallowed, which leaves the fields null
        // for the methods that use them later.
        try {
            setContentView(R.layout.activity_coupon);
            // When the app reports iskitkat, the status-bar spacer ll_status is made visible.
            iskitkat = MyApp.instance.isIskitkat();
            ll_status = (LinearLayout) findViewById(R.id.ll_status);
            if (iskitkat) {
                ll_status.setVisibility(View.VISIBLE);
            }

            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("我的优惠券");
            ll_back = (LinearLayout) findViewById(R.id.ll_back);
            ll_next = (LinearLayout) findViewById(R.id.ll_next);

            lv_coupon = (ListView) findViewById(R.id.lv_coupon);
            et_code = (EditText) findViewById(R.id.et_code);
            exchange = (Button) findViewById(R.id.exchange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        // Bound to the Looper of the thread that calls initHandler. what 0 handles the coupon list
        // reply and what 1 the redemption reply, each carrying the raw response text in msg.obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: //优惠卷列表
                        try {
                            // String concatenation turns a null obj into the text "null", which
                            // passes the empty check; any parse failure then lands in the catch
                            // below.
                            String res = msg.obj + "";
                            if (!TextUtils.isEmpty(res)) {
                                // The first parse reads only the common error fields, and the full
                                // coupon model is parsed only when errno is 0; a nonzero errno
                                // shows nothing for the list.
                                RequestVO resps = JSON.parseObject(res, RequestVO.class);
                                if (resps.getErrno() == 0) {
                                    CouponListResp resp = JSON.parseObject(res, CouponListResp.class);
                                    List<CouponItem> avalible = resp.getData().getAvalible();
                                    List<CouponItem> unavalible = resp.getData().getUnavalible();

                                    // Chooses what to show from the two groups. With 25 available,
                                    // only those 25 are listed. With 5 available and 3
                                    // unavailable, 8 rows are listed, available first. With 0 and
                                    // 4, the 4 unavailable are listed. With 0 and 0, a no-coupon
                                    // tip is shown and the list is left as it was.
                                    if (avalible.size() >= 20) { //当可用的大于等于20张时, 只显示可用的优惠卷
                                        list.clear();
                                        list.addAll(avalible);
                                        // A new adapter is built and set on every reply rather
                                        // than the existing one being notified.
                                        adapter = new CouponAllAdapter(mContext, list);
                                        lv_coupon.setAdapter(adapter);
                                    } else if (avalible.size() < 20 && avalible.size() > 0) {
                                        //当可用的小于20张时, 显示可用+不可用的优惠卷
                                        list.clear();
                                        list.addAll(avalible);
                                        if (unavalible.size() > 0) {
                                            list.addAll(unavalible);
                                        }
                                        adapter = new CouponAllAdapter(mContext, list);
                                        lv_coupon.setAdapter(adapter);
                                    } else if (avalible.size() == 0 && unavalible.size() > 0) {
                                        //当可用的为零时, 显示不可用的优惠卷
                                        list.clear();
                                        list.addAll(unavalible);
                                        adapter = new CouponAllAdapter(mContext, list);
                                        lv_coupon.setAdapter(adapter);
                                    } else { //没有任何优惠卷
                                        showTips(mContext, R.drawable.tips_warning,
                                                getResources().getString(R.string.coupon_no));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try so the loading indicator opened by getCouponList
                        // closes on every list reply, including error codes and parse failures.
                        closeLoading();
                        break;
                    case 1: //兑换优惠卷
                        try {
                            String res = msg.obj + "";
                            if (!TextUtils.isEmpty(res)) {
                                RequestVO resps = JSON.parseObject(res, RequestVO.class);
                                // On success a tip is shown and getCouponList runs again, so the
                                // redeemed coupon appears in the reloaded list; on failure the
                                // server's errmsg is shown.
                                if (resps.getErrno() == 0) {
                                    ExchangeCouponResp resp = JSON.parseObject(res, ExchangeCouponResp.class);
                                    showTips(mContext, R.drawable.tips_success,
                                            getResources().getString(R.string.exchange_coupon_success));
                                    getCouponList();
                                } else {
                                    showTips(mContext, R.drawable.tips_error, resps.getErrmsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 获取优惠卷列表
     */
    private void getCouponList() {
        // When offline, no request is sent: any loading indicator is closed and a network tip is
        // shown. When online, the loading indicator shown here is closed by case 0.
        if (CommonUtil.isNetWorkConnected(mContext)) {
            showLoading(mContext, getResources().getString(R.string.loading));
            // LinkedHashMap keeps insertion order, so the parameters reach requestServer in the
            // alphabetical key order written here.
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "Coupon.getCouponListForApp.Logic");
            map.put("city", "0");
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("imei", MyApp.instance.getImei());
            map.put("timestamp", MdjUtils.getTimes());
            map.put("uid", MyApp.getInstance().getUid());
            // Tag 0 routes the reply to case 0 of the handler.
            NetWorkUtils.requestServer(mContext, "https://api.example", map, handler, 0);
        } else {
            closeLoading();
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    /**
     * 输入优惠码, 点击兑换, 获取优惠卷
     * @param code 优惠码
     */
    private void exchangeCoupon(String code) {
        // Unlike the list request, this shows no loading indicator, and case 1 does not close one.
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("agent", "ActiveCode.useActiveCode");
            map.put("code", code);
            map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
            map.put("imei", MyApp.instance.getImei());
            map.put("phone", MyApp.getInstance().getPhone());
            map.put("timestamp", MdjUtils.getTimes());
            // Tag 1 routes the reply to case 1, which reloads the list on success.
            NetWorkUtils.requestServer(mContext, "https://api.example", map, handler, 1);
        } else {
            showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void initData() {
        // Created before the first request so case 0 has a list to clear and fill.
        list = new ArrayList<CouponItem>();
        getCouponList();
    }

    @Override
    public void setListener() {
        // Relies on setMyContentView having found these views; all three clicks go to onClick
        // below.
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        exchange.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_next:
                callPhone(mContext);
                break;
            case R.id.exchange:
                // The keyboard is hidden before the input is read and trimmed, so "  AB12 " is
                // sent as "AB12". Input made only of spaces becomes empty and gets the 请输入兑换码
                // (enter a code) prompt instead of a request.
                CommonUtil.closeKeybord(et_code, mContext);
                String code = et_code.getText().toString().trim();
                if (code.equals("")) {
                    showTips(mContext, R.drawable.tips_warning, "请输入兑换码");
                } else {
                    exchangeCoupon(code);
                }
                break;
        }
    }
}
