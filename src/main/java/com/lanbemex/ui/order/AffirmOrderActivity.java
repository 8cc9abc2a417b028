/*
 * Runs the order-confirmation screen for an at-home service: it reads the cart and an entry-path
 * flag, fills in what the launching screen already chose, and fetches the default address and a
 * recommended coupon and package. Each network call goes through NetsUtils with a what code (0
 * address, 1 recommendation, 2 real price, 5 time slots). Every reply lands in the one shared
 * Handler, which updates fields and chains calls: a recommendation reply always triggers a price
 * recount. Sub-screens for address, time, beautician, package and coupon report back through
 * onActivityResult, which rewrites shared fields such as addressId, serviceTime, beautyId,
 * couponId and packageParams, and clears choices that depend on them. Submitting checks those
 * fields in a fixed order, then posts a signed form on a background task and routes the reply to
 * order detail, a payment screen or an error tip.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.model.FreeOrderItem;
import com.lanbemex.model.FreeOrderVo;
import com.lanbemex.model.MdjTime;
import com.lanbemex.model.OrderSuccess;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model2.AddOrder;
import com.lanbemex.model2.DefaultAddress;
import com.lanbemex.model2.DefaultAddressResp;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.MyAddressListItem;
import com.lanbemex.model2.ProjectListItem;
import com.lanbemex.model2.RealPriceResp;
import com.lanbemex.model2.RecommendCouponAndPackage;
import com.lanbemex.model2.RecommendCouponAndPackageResp;
import com.lanbemex.model2.SelectCouponItem;
import com.lanbemex.model2.SelectServiceTimeItem;
import com.lanbemex.model2.SelectServiceTimeResp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.ProjectAffirmdapter;
import com.lanbemex.ui.mine.OderDetailActivity;
import com.lanbemex.ui.order.vo.ProjectForOrderVo;
import com.lanbemex.ui.person.UseCouponActivity;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.ui.person.address.AddAddressActivity;
import com.lanbemex.ui.person.address.MyAddressActivity;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjTimeCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.MyAsyncTask;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.MyListView;
import com.lanbemex.view.dialog.SelectTimeWeekDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 *
 * 类描述:订单确认页面
 * 
 */
public class AffirmOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * rl_fuceng is an overlay that is made visible when the chosen address lies in a different
     * city from the app's current city, and hidden otherwise.
     */
    private RelativeLayout rl_fuceng, rl_address, rl_unaddress, rl_select_time, rl_select_beauty, rl_package, rl_coupon;
    private TextView tv_name, tv_phone, tv_address, tv_service_time, tv_beauty, tv_num_price, tv_num_time, tv_package, tv_coupon, tv_real_price,
            tv_order, tv_tiaokuan;
    private EditText et_postscript;
    private CheckBox cb_tiaokuan;
    private MyListView lv_project;
    private RadioGroup radiogroup;
    private RadioButton rb_wx, rb_aly;
    private Button btn_address;

    /**
     * Filled once in initData from the "shopcarList" extra; it only backs the project list
     * adapter.
     */
    private List<ProjectListItem> shopCarList = new ArrayList<ProjectListItem>();

    /**
     * beautyId empty means no beautician is chosen, and the submit check then refuses the order;
     * it is cleared whenever time or address changes, except on the MYBEAUTY path.
     */
    private String beautyId;
    /**
     * Read from a different source per entry path in initData; it is sent with every request and
     * must equal addressCityId before an order is placed.
     */
    private String cityId;
    private String addressCityId;
    private String addressId;
    /**
     * Comma-separated project items, each starting with a project id before an underscore
     * (statistics relies on this), passed unchanged to every request and screen that needs the
     * cart.
     */
    private String projectParams;
    /**
     * Address state from the default-address reply: 1 has an address, 2 or 3 has none; btn_address
     * opens the address list for 2 and the add-address form for 3.
     */
    private int type;
    /**
     * Starts true to match the checkbox's initial checked state, then follows the checkbox
     * listener; a false value blocks submission.
     */
    private boolean agreeTiaoKuan = true;

    /**
     * Set only when the order reply goes to the payment screen, and used afterwards to open that
     * order's detail.
     */
    private String order_no = "";
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_ORDER_SURE_ACTIVITY = 2;
    /**
     * Stays null until the package screen returns with use set to true; getPackageParams treats
     * null as no package.
     */
    private List<ProjectForOrderVo> dataListFromRecommendPackage = null;

    /**
     * Derived from serviceTime by MdjUtils.shiftStringToLong and set only by the time dialog; the
     * beautician list refuses to open while it is empty.
     */
    private String startServiceTime = "";
    /**
     * Date and time joined by one space and sent as order_time; it is set on the ADDORDER path and
     * by the time dialog, and empty means no time is chosen.
     */
    private String serviceTime = "";
    private String orderSn = "";
    /**
     * Empty means no coupon; it is filled from the recommendation reply or the coupon screen and
     * sent with both the price and order requests.
     */
    private String couponId = "";
    /**
     * Empty at first, then set from the recommended package, from getPackageParams, or to "0_0"
     * when the user opts out; it is sent as usePackageParams, packageParams and package in
     * different requests.
     */
    private String packageParams = "";
    /**
     * Becomes true once a recommended package has been applied, so later recommendation replies no
     * longer overwrite the package text or packageParams.
     */
    private boolean isHavePackage = false;

    @Override
    public void setMyContentView() {
        // Binds every view the later methods touch; those fields stay null until this has run.
        setContentView(R.layout.activity_affirm_order);
        mContext = this;
        // On devices where the app reports iskitkat, a status-bar spacer view is shown.
        iskitkat = MyApp.instance.isIskitkat();
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        if (iskitkat) {
            ll_status.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("订单确认");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        rl_fuceng = (RelativeLayout) findViewById(R.id.rl_fuceng);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_unaddress = (RelativeLayout) findViewById(R.id.rl_unaddress);
        btn_address = (Button) findViewById(R.id.btn_address);
        rl_select_time = (RelativeLayout) findViewById(R.id.rl_select_time);
        tv_service_time = (TextView) findViewById(R.id.tv_service_time);
        rl_select_beauty = (RelativeLayout) findViewById(R.id.rl_select_beauty);
        tv_beauty = (TextView) findViewById(R.id.tv_beauty);

        lv_project = (MyListView) findViewById(R.id.lv);
        tv_num_price = (TextView) findViewById(R.id.tv_num_price);
        tv_num_time = (TextView) findViewById(R.id.tv_num_time);
        rl_package = (RelativeLayout) findViewById(R.id.rl_package);
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tv_package = (TextView) findViewById(R.id.tv_package);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_real_price = (TextView) findViewById(R.id.tv_real_price);
        et_postscript = (EditText) findViewById(R.id.et_postscript);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb_wx = (RadioButton) findViewById(R.id.rb_wx);
        rb_aly = (RadioButton) findViewById(R.id.rb_aly);
        cb_tiaokuan = (CheckBox) findViewById(R.id.cb_tiaokuan);
        tv_tiaokuan = (TextView) findViewById(R.id.tv_tiaokuan);
        tv_order = (TextView) findViewById(R.id.tv_order);

    }

    private ComeOrderFlag comeOrderFlag;

    @Override
    public void initData() {
        // The entry path comes from the application singleton, not the Intent; it decides which
        // extras are read, which city key is used and which rows are locked.
        comeOrderFlag = MyApp.getInstance().getComeOrderFlag();
        // Clears the application-wide package flag each time this screen initialises.
        MyApp.getInstance().setPackage(false);
        Intent intent = getIntent();
        // Total price and duration are passed in as display strings and shown unchanged below.
        String totalPrice = intent.getStringExtra("totalPrice");
        String totalTime = intent.getStringExtra("totalTime");
        // ADDORDER carries a full address, schedule and order number; MYBEAUTY carries only the
        // already chosen beautician.
        if (comeOrderFlag == ComeOrderFlag.ADDORDER) {
            beautyId = intent.getStringExtra("beautyId");
            partbeautyName = intent.getStringExtra("beautyName");
            orderSn = intent.getStringExtra("orderSn");
            addOrder = (AddOrder) intent.getSerializableExtra("addOrder");
            addressInfo = (MyAddressListItem) intent.getSerializableExtra("addressInfo");
        } else if (comeOrderFlag == ComeOrderFlag.MYBEAUTY) {
            beautyId = intent.getStringExtra("beautyId");
            partbeautyName = intent.getStringExtra("beautyName");
        }

        projectParams = intent.getStringExtra("shopCarJoint");
        // The cart arrives as an Object array; the extra must be present and each element must be
        // a ProjectListItem, otherwise the cast or the loop throws.
        Object[] cobjs = (Object[]) intent.getSerializableExtra("shopcarList");
        for (int i = 0; i < cobjs.length; i++) {
            ProjectListItem item = ((ProjectListItem) cobjs[i]);
            shopCarList.add(item);
        }
        ProjectAffirmdapter adapter = new ProjectAffirmdapter(shopCarList, mContext);
        lv_project.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // payType starts from whichever radio button the layout checks; if neither is checked it
        // stays null until the user picks one.
        if (rb_wx.isChecked()) {
            payType = "wx";
        } else if (rb_aly.isChecked()) {
            payType = "alipay";
        }
        tv_num_price.setText(getResources().getString(R.string.symbol_rmb) + " " + totalPrice);
        tv_num_time.setText(totalTime + "分钟");
        // The ADDORDER path takes address, beautician and schedule from the extras and disables
        // the three rows that could change them. startServiceTime is not set here, which does not
        // matter because the beautician row is disabled.
        if (comeOrderFlag == ComeOrderFlag.ADDORDER) {// 开始接单来的
            cityId = SPUtils.getString(mContext, "SP_CITY_ID_ADDORDER", "");
            addressId = addressInfo.getAddressId();
            addressCityId = addressInfo.getCityId();
            rl_address.setVisibility(View.VISIBLE);
            tv_name.setText(addressInfo.getUserName());
            tv_phone.setText(addressInfo.getUserPhone());
            tv_address.setText(addressInfo.getAddress() + addressInfo.getDoorNumber());
            tv_beauty.setText(partbeautyName);
            // serviceTime is built as order date, a space, then order time, the same form the time
            // dialog produces.
            serviceTime = addOrder.getOrderDate() + " " + addOrder.getOrderTime();
            tv_service_time.setText(addOrder.getServiceTime());
            orderData = addOrder.getOrderDate();
            orderTime = addOrder.getOrderTime();

            rl_address.setEnabled(false);
            rl_select_time.setEnabled(false);
            rl_select_beauty.setEnabled(false);

        } else if (comeOrderFlag == ComeOrderFlag.MYBEAUTY) {// 我的美容师进来的（此时已经选好美容师）
            cityId = SPUtils.getString(mContext, "SP_CITY_ID_MYBEAUTY", "");
            tv_beauty.setText(partbeautyName);
            rl_select_beauty.setEnabled(false);
            getDefaultAddress();
        } else if (comeOrderFlag == ComeOrderFlag.AGAIN) {
            cityId = SPUtils.getString(mContext, "SP_CITY_ID_AGAIN", "");
            getDefaultAddress();
        } else if (comeOrderFlag == ComeOrderFlag.PACKAGE) {
            cityId = MyApp.getInstance().getCityId();
            getDefaultAddress();
        } else if (comeOrderFlag == ComeOrderFlag.HOME) {
            cityId = MyApp.getInstance().getCityId();
            getDefaultAddress();
        }
        // Runs on every entry path; its reply (what 1) fills coupon and package and then chains
        // into countRealPrice.
        getRecommendCouponAndPackage();
    }

    // 获取默认地址
    private void getDefaultAddress() {
        // Reply arrives as what 0. When offline, no request is made: a tip is shown and any
        // loading dialog is closed.
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("userId", MyApp.getInstance().getUid());
            // Parameters are sorted before being joined into the URL; the same map is also handed
            // to requestGetAES.
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.homebeauty.example/V1/Api/userApi/addressDefault.json");
            NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            closeLoading();
        }
    }

    // 获取推荐优惠券和套餐
    private void getRecommendCouponAndPackage() {
        // Sends the current packageParams as usePackageParams, so after the package choice changes
        // the coupon recommendation is recomputed against it; the reply arrives as what 1.
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("userId", MyApp.getInstance().getUid());
            map.put("cityId", cityId);
            map.put("projectParams", projectParams);
            map.put("usePackageParams", packageParams);
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.homebeauty.example/V1/Api/OrderApi/discountMethod.json");
            NetsUtils.requestGetAES(mContext, map, URL, handler, 1);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            closeLoading();
        }
    }

    // 获取服务有效时间
    private void getServerData() {
        // Reply arrives as what 5 and opens the time dialog. beautyId is sent only on the MYBEAUTY
        // path, because on the other paths the beautician is chosen after the time.
        if (CommonUtil.isNetWorkConnected(mContext)) {
            showLoading(mContext, "加载中...");
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("addressId", addressId);
            map.put("cityId", cityId);
            map.put("projectParams", projectParams);
            if (comeOrderFlag == ComeOrderFlag.MYBEAUTY) {// 我的美容师进来的（此时已经选好美容师）
                map.put("beautyId", beautyId);
            }
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.homebeauty.example/V1/Api/OrderApi/validTimeList.json");
            NetsUtils.requestGetAES(mContext, map, URL, handler, 5);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            closeLoading();
        }
    }

    // 获取实际价格
    private void countRealPrice() {
        // Reply arrives as what 2; the price is recomputed from the cart with the current couponId
        // and packageParams, and serviceType "1" marks an at-home service.
        if (CommonUtil.isNetWorkConnected(mContext)) {
            showLoading(mContext, "加载中...");
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("cityId", cityId);
            map.put("projectParams", projectParams);
            map.put("couponId", couponId);
            map.put("packageParams", packageParams);
            map.put("userId", MyApp.getInstance().getUid());
            map.put("serviceType", "1");// serviceType:1为上门
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.homebeauty.example/V1/Api/OrderApi/realPrice.json");
            NetsUtils.requestGetAES(mContext, map, URL, handler, 2);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            closeLoading();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        // Every reply first closes the loading dialog, then drops null payloads and payloads
        // prefixed with "exception:" before dispatching on msg.what.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeLoading();
                try {
                    String str1 = (String) msg.obj;
                    if (str1 == null) {
                        ToastUtils.showLong(mContext, "接口返回null");
                        MdjLog.logE("dev", "handleMessage unknown Exception null");
                        return;
                    } else if (str1.startsWith("exception:")) {
                        // Only the text after the prefix is shown; for example "exception:timeout"
                        // shows "timeout".
                        ToastUtils.showLong(mContext, str1.subSequence(new String("exception:").length(), str1.length()));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showLong(mContext, "AffirmOrderActivity Exception :" + e.getMessage());
                    return;
                }
                switch (msg.what) {
                case 0:
                    try {
                        // Concatenating with "" turns the payload into a String; the null case has
                        // already returned above.
                        String msgs = "" + msg.obj;
                        if (!TextUtils.isEmpty(msgs)) {
                            Model resp = JSON.parseObject(msgs, Model.class);
                            // Err 0 means success; only then is the same text parsed again into
                            // the concrete response type.
                            if (resp.getErr() == 0) {
                                DefaultAddressResp res = JSON.parseObject(msgs, DefaultAddressResp.class);
                                type = res.getData().getType();
                                if (type == 1) {
                                    DefaultAddress.Address addressInfo = res.getData().getAddressInfo();
                                    rl_unaddress.setVisibility(View.GONE);
                                    rl_address.setVisibility(View.VISIBLE);
                                    addressId = addressInfo.getAddressId();
                                    addressCityId = addressInfo.getCityId();
                                    tv_name.setText(addressInfo.getUserName());
                                    tv_phone.setText(addressInfo.getUserPhone());
                                    tv_address.setText(addressInfo.getAddress() + addressInfo.getDoorNumber());
                                    // Compares the address city with the app's current city to
                                    // decide whether the mismatch overlay shows; submission checks
                                    // against cityId separately.
                                    if (MyApp.getInstance().getCityId().equals(addressCityId)) {// 判断是否在当前城市
                                        rl_fuceng.setVisibility(View.INVISIBLE);
                                    } else {
                                        rl_fuceng.setVisibility(View.VISIBLE);
                                    }
                                } else if (type == 2 || type == 3) {
                                    rl_unaddress.setVisibility(View.VISIBLE);
                                    rl_address.setVisibility(View.GONE);
                                }
                            } else {
                                showTips(mContext, R.mipmap.tips_warning, "服务器返回空");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        String msgs = "" + msg.obj;
                        if (!TextUtils.isEmpty(msgs)) {
                            Model resp = JSON.parseObject(msgs, Model.class);
                            if (resp.getErr() == 0) {
                                RecommendCouponAndPackageResp res = JSON.parseObject(msgs, RecommendCouponAndPackageResp.class);
                                RecommendCouponAndPackage.CouponInfo couponInfo = res.getData().getCouponInfo();
                                // An empty coupon name means nothing usable; the row is disabled
                                // and couponId keeps its previous value.
                                if (!TextUtils.isEmpty(couponInfo.getName())) {
                                    couponId = couponInfo.getId();
                                    tv_coupon.setText(couponInfo.getName());
                                    rl_coupon.setEnabled(true);
                                } else {
                                    tv_coupon.setText("无可用优惠券");
                                    rl_coupon.setEnabled(false);
                                }

                                // The recommended package is applied only while none has been
                                // applied; after that, replies refresh only the coupon.
                                if (!isHavePackage) {// 第一次进入页面初始化的情况
                                    RecommendCouponAndPackage.PackageInfo packageInfo = res.getData().getPackageInfo();
                                    if (!TextUtils.isEmpty(packageInfo.getDetail())) {
                                        tv_package.setText("套餐抵用" + packageInfo.getNum() + "次");
                                        rl_package.setEnabled(true);
                                        packageParams = packageInfo.getDetail();
                                        isHavePackage = true;
                                    } else {
                                        tv_package.setText("无可用套餐");
                                        rl_package.setEnabled(false);
                                    }
                                }
                                // Each successful recommendation reply recounts the price, so the
                                // total follows the coupon just chosen.
                                countRealPrice();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        String msgs = "" + msg.obj;
                        if (!TextUtils.isEmpty(msgs)) {
                            Model resp = JSON.parseObject(msgs, Model.class);
                            if (resp.getErr() == 0) {
                                RealPriceResp res = JSON.parseObject(msgs, RealPriceResp.class);
                                tv_real_price.setText(getResources().getString(R.string.symbol_rmb) + " " + res.getData().getRealPrice().getPrice());
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    closeLoading();
                    break;
                // An empty slot list means every time is booked; a non-zero err shows the server's
                // message.
                case 5:
                    try {
                        String re1 = (String) msg.obj;
                        if (!TextUtils.isEmpty(re1)) {
                            TestModel resp = JSON.parseObject(re1, TestModel.class);
                            if (resp.getErr() == 0) {
                                SelectServiceTimeResp time = JSON.parseObject(re1, SelectServiceTimeResp.class);
                                List<SelectServiceTimeItem> data = time.getData();
                                if (data != null && data.size() > 0) {
                                    showSelctTimeDialog(data);
                                } else {
                                    showTips(mContext, R.mipmap.tips_warning, "当前时间已经被全部约满，请稍后再试！");
                                }
                            } else {
                                showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
                            }

                        } else {
                            showTips(mContext, R.mipmap.tips_warning, "服务器返回空");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTips(mContext, R.mipmap.tips_warning, "未知：" + e.toString());
                    }
                    closeLoading();
                    break;
                // What codes 8, 9 and 10 carry errors from paySet and gotoAly, which run partly
                // off the main thread and report through this handler.
                case 8:
                    try {
                        String str1 = (String) msg.obj;
                        showTips(mContext, R.mipmap.tips_error, str1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    showTips(mContext, R.mipmap.tips_error, "加载错误,请重试");
                    break;
                case 10:
                    try {
                        String os1 = (String) msg.obj;
                        showTips(mContext, R.mipmap.tips_error, os1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    private SelectTimeWeekDialog dialog;

    /**
     * Converts the server slots into day labels and a per-day hour map for the bottom dialog; the
     * callback writes the chosen time back into the order fields.
     */
    private void showSelctTimeDialog(List<SelectServiceTimeItem> data) {
        String[] transTimeDay = MdjUtils.transTimeToDay(data);
        final LinkedHashMap<String, String[]> transTimeHours = MdjUtils.transTimeToHours(data);
        dialog = new SelectTimeWeekDialog(mContext, transTimeDay, transTimeHours, new MdjTimeCallBack() {

            @Override
            public void handTime(MdjTime mdjTime) {
                if (mdjTime != null) {
                    // Keeps the part of the day label before its first space as the date, so
                    // serviceTime becomes that date, a space, then the chosen hour.
                    orderData = mdjTime.getDay().split(" ")[0];
                    orderTime = mdjTime.getHour();
                    serviceTime = orderData + " " + orderTime;
                    // startServiceTime is what the beautician list receives, so it must be
                    // refreshed on every time change.
                    startServiceTime = MdjUtils.shiftStringToLong(serviceTime);
                    tv_service_time.setText(mdjTime.getDay() + "  " + mdjTime.getHour());
                    if (dialog != null) {
                        dialog.hide();
                    }
                    // A new time can invalidate the chosen beautician, so it is cleared unless the
                    // entry path fixed the beautician.
                    if (comeOrderFlag != ComeOrderFlag.MYBEAUTY) {// 非我的美容师入口时清空已选美容师
                        beautyId = "";
                        tv_beauty.setText("点击选择美容师");
                    }
                }
            }

            @Override
            public void handTime() {
                if (dialog != null) {
                    dialog.hide();
                }
            }

        });
        MdjUtils.setBottomDialog(dialog);
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        btn_address.setOnClickListener(this);
        rl_select_time.setOnClickListener(this);
        rl_select_beauty.setOnClickListener(this);
        rl_package.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        radiogroup.setOnCheckedChangeListener(this);
        // Keeps agreeTiaoKuan equal to the checkbox state; onClick reads it at submit time.
        cb_tiaokuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreeTiaoKuan = true;
                } else {
                    agreeTiaoKuan = false;
                }

            }
        });
        tv_tiaokuan.setOnClickListener(this);
        tv_order.setOnClickListener(this);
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
        case R.id.rl_address:
            // The ORDER flag is set before opening the address list; a chosen address comes back
            // with request 513 and result 123.
            MyApp.getInstance().setComeAddressListFlag(ComeAddressListFlag.ORDER);
            Intent intents = new Intent(mContext, MyAddressActivity.class);
            intents.putExtra("comAddress", "2");
            intents.putExtra("isPackage", "0");
            startActivityForResult(intents, 513);
            break;
        case R.id.btn_address:
            try {
                MyApp.getInstance().setComeAddressListFlag(ComeAddressListFlag.ORDER);
                // Type 2 opens the list and waits for a result; type 3 opens the add form without
                // a result; type 1 does nothing here.
                if (type == 2) {
                    Intent ins = new Intent(mContext, MyAddressActivity.class);
                    ins.putExtra("comAddress", "2");
                    ins.putExtra("isPackage", "0");
                    startActivityForResult(ins, 513);
                } else if (type == 3) {
                    Intent in = new Intent(mContext, AddAddressActivity.class);
                    in.putExtra("comAddress", "2");
                    in.putExtra("isPackage", "0");
                    in.putExtra("FLAG", 1);
                    startActivity(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.rl_select_time:
            // Time slots depend on the address, so the address must be set first.
            if (!TextUtils.isEmpty(addressId)) {
                getServerData();
            } else {
                showTips(mContext, R.mipmap.tips_warning, "请先设置地址");
            }
            break;
        case R.id.rl_select_beauty:
            // The beautician list needs both an address and a start time; a choice returns with
            // request 100 and result 111.
            if (!TextUtils.isEmpty(addressId)) {
                if (!TextUtils.isEmpty(startServiceTime)) {
                    Intent inte = new Intent(mContext, BeautyListActivity.class);
                    inte.putExtra("flag", 0);
                    inte.putExtra("addressId", addressId);
                    inte.putExtra("cityId", cityId);
                    inte.putExtra("projectParams", projectParams);
                    inte.putExtra("startServiceTime", startServiceTime);
                    startActivityForResult(inte, 100);
                } else {
                    showTips(mContext, R.mipmap.tips_warning, "请先选择服务时间");
                }
            } else {
                showTips(mContext, R.mipmap.tips_warning, "请先设置地址");
            }
            break;
        case R.id.rl_package:
            // The package screen returns a "use" flag and, when true, the allocation list under
            // "dataList".
            Intent intent = new Intent(mContext, OrderSureActivity.class);
            Bundle b = new Bundle();
            b.putString("projectParams", projectParams);
            intent.putExtras(b);
            startActivityForResult(intent, REQUEST_CODE_ORDER_SURE_ACTIVITY);
            break;
        case R.id.rl_coupon:
            // The coupon screen returns result 888 with a chosen coupon or 889 for none.
            Intent ins = new Intent(mContext, UseCouponActivity.class);
            ins.putExtra("projectParams", projectParams);
            startActivityForResult(ins, 888);
            break;
        case R.id.tv_tiaokuan:
            Intent ints = new Intent(this, WebActivity.class);
            ints.putExtra("URL", "http://www.homebeauty.example/oem.php/About/agreement");
            ints.putExtra("TITLE", "服务条款");
            startActivity(ints);
            break;
        case R.id.tv_order:
            // Checks run in a fixed order (address city present, city matches cityId, address id,
            // service time, beautician, agreement) and the first failure shows its tip; only when
            // all pass is the order sent and the event logged.
            if (!TextUtils.isEmpty(addressCityId)) {

                if (cityId.equals(addressCityId)) {
                    if (!TextUtils.isEmpty(addressId)) {
                        if (!TextUtils.isEmpty(serviceTime)) {
                            if (!TextUtils.isEmpty(beautyId)) {
                                if (agreeTiaoKuan) {
                                    paySet(payType);
                                    statistics();
                                } else {
                                    showTips(mContext, R.mipmap.tips_warning, "请阅读并同意《悦享平台服务协议》");
                                }
                            } else {
                                showTips(mContext, R.mipmap.tips_warning, "请先选择美容师");
                            }
                        } else {
                            showTips(mContext, R.mipmap.tips_warning, "请先选择服务时间");
                        }
                    } else {
                        showTips(mContext, R.mipmap.tips_warning, "请先设置地址");
                    }
                } else {
                    showTips(mContext, R.mipmap.tips_warning, "所选地址与当前城市不匹配");
                }
            } else {
                showTips(mContext, R.mipmap.tips_warning, "请先添加地址");
            }
            break;
        }
    }

    /**
     * Logs a payment event, then reduces projectParams to project ids and logs a second event when
     * any id matches the cached statistics project.
     */
    private void statistics() {
        try {
            MobclickAgent.onEvent(this, "支付:上门");
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> projcetIds = new ArrayList<>();
        String tmp = projectParams;
        // Splits on commas by hand; for example "12_1,34_2" yields "12_1" and "34_2", and then the
        // loop below keeps "12" and "34".
        while (tmp.contains(",")) {
            int p = tmp.indexOf(",");
            projcetIds.add(tmp.substring(0, p));
            tmp = tmp.substring(p + 1, tmp.length());
        }
        projcetIds.add(tmp);
        for (int i = 0; i < projcetIds.size(); i++) {
            String s = projcetIds.get(i);
            // Every item must contain an underscore; without one indexOf returns -1 and substring
            // throws.
            int p = s.indexOf("_");
            projcetIds.set(i, s.substring(0, p));
        }
        for (String id : projcetIds) {
            if (id.equals(CacheManager.getInstance().getStatisticsProjectBean().getId())) {
                MobclickAgent.onEvent(this, "进入项目支付页:" + CacheManager.getInstance().getStatisticsProjectBean().getName(),
                        CacheManager.getInstance().getStatisticsProjectBean().getName());
                // Stops at the first match, so the second event fires at most once per order.
                break;
            }
        }
    }

    /**
     * Sums allocNum over every allocation of every project. With the example below, 2 + 1 = 3,
     * shown as "套餐抵用3次". It is called only after dataListFromRecommendPackage has been set from
     * the package screen.
     */
    private int getFreeNum() {
        int num = 0;
        for (ProjectForOrderVo projectVo : dataListFromRecommendPackage) {
            for (ProjectForOrderVo.PackageUseForOrderVo packageVo : projectVo.getPackageUseForOrderVoList()) {
                num += packageVo.getAllocNum();
            }
        }
        return num;
    }

    /**
     * Builds one entry per allocation as projectId_orderId_allocNum_packageId, joined by commas,
     * with the trailing comma removed.
     */
    private String getPackageParams() {
        String packageString = "";
        if (dataListFromRecommendPackage == null) {
            packageString = "";
        } else {
            // For example, project P with allocations (O1, 2, K1) and (O2, 1, K2) gives
            // "P_O1_2_K1,P_O2_1_K2"; a null list or no allocations gives "".
            for (ProjectForOrderVo projectVo : dataListFromRecommendPackage) {

                String projectId = projectVo.getId();
                for (ProjectForOrderVo.PackageUseForOrderVo packageVo : projectVo.getPackageUseForOrderVoList()) {
                    String orderId = packageVo.getOrderId();
                    int num = packageVo.getAllocNum();
                    packageString += projectId + "_" + orderId + "_" + num + "_" + packageVo.getId() + ",";
                }
            }
            if (packageString.length() > 0) {
                packageString = packageString.substring(0, packageString.length() - 1);
            }
        }
        return packageString;
    }

    /**
     * Holds "wx" or "alipay", set in initData and by the radio group, and sent as channel.
     */
    private String payType;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the payment group is handled; an id outside the two buttons leaves payType
        // unchanged.
        if (group == radiogroup) {
            switch (checkedId) {
            case R.id.rb_wx:
                payType = "wx";
                break;
            case R.id.rb_aly:
                payType = "alipay";
                break;
            }
        }

    }

    /**
     * addOrder and addressInfo are set only on the ADDORDER path; orderData and orderTime hold the
     * date and time parts of serviceTime.
     */
    private AddOrder addOrder;
    private String orderData;
    private String orderTime;
    private MyAddressListItem addressInfo;
    private String partbeautyName;// 上个页面获取的美容师名称

    /**
     * Sends the order as a form POST on a MyAsyncTask, with the loading dialog shown before it and
     * closed after it.
     */
    private void paySet(final String payType) {
        new MyAsyncTask() {
            // 异步事件开始前执行
            @Override
            public void onPreExecute() {
                showLoading(AffirmOrderActivity.this.mContext, "请求中...");
            }

            // 异步事件执行完毕后执行
            @Override
            public void onPostExecute() {
                closeLoading();
            }

            // 异步事件正在中执行
            @Override
            public void doInBackground() {
                String url = "https://api.homebeauty.example";
                HttpPost httpRequest = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("address_id", addressId));
                params.add(new BasicNameValuePair("agent", "Order.addApp.Logic"));
                // orderSn is non-empty only on the ADDORDER path, where it comes from the Intent;
                // otherwise the empty string is sent.
                params.add(new BasicNameValuePair("appendOrderSn", orderSn));
                params.add(new BasicNameValuePair("beautician_id", beautyId));
                params.add(new BasicNameValuePair("channel", payType));
                params.add(new BasicNameValuePair("coupon_id", couponId));
                params.add(new BasicNameValuePair("device_type", "YOUR_DEVICE_TYPE_KEY"));
                params.add(new BasicNameValuePair("imei", MyApp.instance.getImei()));
                params.add(new BasicNameValuePair("order_time", serviceTime));
                params.add(new BasicNameValuePair("package", packageParams));
                params.add(new BasicNameValuePair("postscript", et_postscript.getText().toString().trim()));
                params.add(new BasicNameValuePair("project_id", projectParams));
                params.add(new BasicNameValuePair("referer", "ANDROID"));
                params.add(new BasicNameValuePair("timestamp", MdjUtils.getTimes()));
                params.add(new BasicNameValuePair("user_id", MyApp.instance.getUid()));
                // The signature is computed over the list as it stands, so sign has to be added
                // last and any new parameter must go in before this line.
                params.add(new BasicNameValuePair("sign", MdjUtils.getSigns(params)));
                try {
                    httpRequest.setHeader("User-Agent", MdjUtils.getMdjUserAgent(mContext));
                    // The body is URL-encoded as UTF-8, so the postscript and other non-ASCII
                    // values reach the server intact.
                    httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpRequest);
                    // The body is read before the status check; on 200 it goes to gotoAly on the
                    // UI thread, because that method shows tips and starts activities.
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        runOnUiThread(() -> gotoAly(strResult));
                    } else {
                        // Non-200 statuses and any exception are reported as what 8, which shows
                        // the text as an error tip.
                        handler.sendMessage(handler.obtainMessage(8, "http errorCode :" + httpResponse.getStatusLine().getStatusCode()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(8, "paySet Exception: " + e.getMessage()));
                }
                closeLoading();// 关闭加载对话框
            }
        }.execute();
    }

    /**
     * Dispatches on substrings of the reply: "pay_status" is checked first, then "order_no", and
     * anything else is shown as an error message; a null reply does nothing.
     */
    private void gotoAly(String response) {
        String packageName = null;
        ComponentName componentName = null;
        Intent intent = null;
        FreeOrderItem data = null;
        FreeOrderVo os;
        OrderSuccess os2;
        RequestVO os3;
        if (response != null) {
            // 解析返回结果
            try {
                if (response.contains("pay_status")) {
                    os = JSON.parseObject(response, FreeOrderVo.class);
                    data = os.getData();
                    // Only pay_status "1" counts as done: it shows the success message and opens
                    // the order detail.
                    if (data.getPay_status().equals("1")) {
                        showTips(mContext, R.mipmap.tips_success, os.getErrmsg());
                        gotoOrder(data.getOrder_sn());
                    }
                } else if (response.contains("order_no")) {
                    os2 = JSON.parseObject(response, OrderSuccess.class);
                    order_no = os2.getOrder_no();
                    intent = new Intent();
                    packageName = getPackageName();
                    // The payment screen is addressed by class name inside this app's own package,
                    // and the whole reply is passed to it as the charge extra.
                    componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } else {
                    os3 = JSON.parseObject(response, RequestVO.class);
                    handler.sendMessage(handler.obtainMessage(10, os3.getErrmsg()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure becomes what 9, which shows a generic retry tip instead of the
                // exception text.
                handler.sendMessage(handler.obtainMessage(9, e.getMessage()));
            }
        }
    }

    /**
     * Opens the order detail with FLAG 2 and finishes this screen, so going back does not return
     * to the confirmation page.
     */
    private void gotoOrder(String orderId) {
        Intent in = new Intent(mContext, OderDetailActivity.class);
        in.putExtra("ID", orderId);
        in.putExtra("FLAG", 2);
        startActivity(in);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: REQUEST_CODE_ORDER_SURE_ACTIVITY for package, 100 for beautician,
        // REQUEST_CODE_PAYMENT for payment, 513 for address, 888 for coupon.
        if (requestCode == REQUEST_CODE_ORDER_SURE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                boolean use = data.getExtras().getBoolean("use");
                if (use) {
                    dataListFromRecommendPackage = (List<ProjectForOrderVo>) data.getExtras().getSerializable("dataList");
                    // Rebuilds packageParams and the use count, then refetches the recommendation,
                    // whose reply in turn recounts the price.
                    packageParams = getPackageParams();
                    tv_package.setText("套餐抵用" + getFreeNum() + "次");
                    getRecommendCouponAndPackage();
                } else {
                    // "0_0" is sent as the opt-out value in place of an empty string, then the
                    // recommendation and price are refreshed the same way.
                    packageParams = "0_0";
                    tv_package.setText("不使用套餐");
                    getRecommendCouponAndPackage();
                }
            }
        } else if (requestCode == 100) {// 设置美容师
            // Only result 111 carries a beautician; any other result leaves the current choice in
            // place.
            if (resultCode == 111) {
                beautyId = data.getStringExtra("beautyId");
                String beautyName = data.getStringExtra("beautyName");
                tv_beauty.setText(beautyName);
            }
        }

        else if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // pay_result is one of success, fail, cancel or invalid; any other value shows no
                // tip.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                if (result != null && result.equals("success")) {
                    showTips(mContext, R.mipmap.tips_success, "支付成功");
                } else if (result != null && result.equals("fail")) {
                    showTips(mContext, R.mipmap.tips_error, "支付失败" + errorMsg);
                } else if (result != null && result.equals("cancel")) {
                    showTips(mContext, R.mipmap.tips_error, "用户已取消");
                } else if (result != null && result.equals("invalid")) {
                    showTips(mContext, R.mipmap.tips_warning, "请安装微信");
                }
            } else if (resultCode == RESULT_CANCELED) {
                showTips(mContext, R.mipmap.tips_warning, "用户已取消");
            } else if (resultCode == 2) {
                showTips(mContext, R.mipmap.tips_warning, "无效的凭证提交");
            }
            // Whatever the payment outcome, the screen moves on to the detail of the order just
            // created and finishes.
            gotoOrder(order_no);
        }

        // 选择地址
        else if (requestCode == 513) {
            // A new address invalidates the earlier time and beautician, so both are cleared after
            // the address fields are updated.
            if (resultCode == 123) {
                rl_fuceng.setVisibility(View.INVISIBLE);
                rl_unaddress.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
                MyAddressListItem item = (MyAddressListItem) data.getSerializableExtra("item");
                tv_name.setText(item.getUserName());
                tv_phone.setText(item.getUserPhone());
                tv_address.setText(item.getAddress() + item.getDoorNumber());
                addressCityId = item.getCityId();
                addressId = item.getAddressId();
                if (MyApp.getInstance().getCityId().equals(addressCityId)) {// 判断是否在当前城市
                    rl_fuceng.setVisibility(View.INVISIBLE);
                } else {
                    rl_fuceng.setVisibility(View.VISIBLE);
                }
                if (comeOrderFlag != ComeOrderFlag.MYBEAUTY) {// 非我的美容师入口时清空已选美容师
                    beautyId = "";
                    tv_beauty.setText("点击选择美容师");
                }
                orderData = "";
                orderTime = "";
                tv_service_time.setText("点击选择服务时间");
                startServiceTime = "";
                serviceTime = "";
            }
        }
        // 优惠券
        else if (requestCode == 888) {
            if (resultCode == 888) {
                SelectCouponItem item = (SelectCouponItem) data.getSerializableExtra("data");
                // Each coupon change recomputes the price only; the recommendation is not
                // refetched.
                couponId = item.getCouponId();
                tv_coupon.setText(item.getPrice() + "元代金券");
                countRealPrice();
            } else if (resultCode == 889) {
                couponId = "";
                tv_coupon.setText("不使用优惠券");
                countRealPrice();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        rl_fuceng.setVisibility(View.INVISIBLE);
        rl_unaddress.setVisibility(View.GONE);
        rl_address.setVisibility(View.VISIBLE);
        MyAddressListItem item = (MyAddressListItem) intent.getSerializableExtra("addressInfo");
        tv_name.setText(item.getUserName());
        tv_phone.setText(item.getUserPhone());
        tv_address.setText(item.getAddress() + item.getDoorNumber());
        addressCityId = item.getCityId();
        addressId = item.getAddressId();
        if (comeOrderFlag != ComeOrderFlag.MYBEAUTY) {// 非我的美容师入口时清空已选美容师
            beautyId = "";
            tv_beauty.setText("点击选择美容师");
        }
        orderData = "";
        orderTime = "";
        tv_service_time.setText("点击选择服务时间");
        startServiceTime = "";
        serviceTime = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        try {
            // Analytics page tracking is started here and ended in onPause; failures are caught so
            // they cannot break the lifecycle.
            MobclickAgent.onPageStart(CommonUtil.generateTag());
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        try {
            MobclickAgent.onPageEnd(CommonUtil.generateTag());
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
