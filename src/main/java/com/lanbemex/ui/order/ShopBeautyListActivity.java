/*
 * Lets the user pick a store and a beautician for an in-store order, then a service time, and
 * passes everything to the order confirmation screen. initData reads price, time and project data
 * from the intent and starts the location client. A fix inside the app's current city, or an
 * address picked in SetAddressActivity, sets latitude and longitude and calls getShopList. All
 * server replies and adapter events come back through the one Handler built in initHandler, keyed
 * by msg.what: 0 store list, 100 map, 101 call, 102 beautician chosen, 103 valid times. Picking a
 * time in the dialog calls next, which opens AffirmShopOrderActivity.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.MdjTime;
import com.lanbemex.model2.BeautyListItem;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.SelectServiceTimeItem;
import com.lanbemex.model2.SelectServiceTimeResp;
import com.lanbemex.model2.ShopBeautyListResp;
import com.lanbemex.model2.ShopListItem;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.ShopListAdapter;
import com.lanbemex.ui.person.address.SetAddressActivity;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjTimeCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.dialog.SelectTimeWeekDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopBeautyListActivity extends BaseActivity {
    private TextView tv_address;
    private LinearLayout ll_no;
    private ListView lv;

    private SelectTimeWeekDialog dialog;

    // --------------------------定位百度 start-----------------------------
    private LocationClient mLocClient;
    /**
     * Registered in baiduMapInit. It gets a fix about once a second until the client is stopped.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    // --------------------------定位百度 end-----------------------------
    private double latitude;
    private double longitude;

    private List<ShopListItem> shopList;
    private ShopListAdapter adapter;

    /**
     * Read from the "shopCarJoint" extra. It is sent with both server requests and passed on
     * unchanged in next.
     */
    private String projectParams;//参数
    private String totalPrice;
    private String totalTime;
    /**
     * Passed through unchanged from the "shopcarList" extra to the next screen.
     */
    private Object[] projectList;
    /**
     * Set only by message 102, right before getServerData reads its ids, so getServerData must not
     * run before a beautician is chosen.
     */
    private BeautyListItem beautyItem;//美容师对象

    @Override
    public void setMyContentView() {
        mContext = this;
        setContentView(R.layout.activity_select_shopbeautylist);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        iskitkat = MyApp.instance.isIskitkat();
        if (iskitkat) {
            ll_status.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("选择美容师");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        tv_address = (TextView) findViewById(R.id.tv_address);
        lv = (ListView) findViewById(R.id.lv);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        try {
            MobclickAgent.onEvent(this, "进入选择美容师页:到店");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        //总价格/时间/上门参数
        Intent intent = getIntent();
        totalPrice = intent.getStringExtra("totalPrice");
        totalTime = intent.getStringExtra("totalTime");
        projectParams = intent.getStringExtra("shopCarJoint");
        projectList = (Object[]) intent.getSerializableExtra("shopcarList");

        shopList = new ArrayList<>();
        // The adapter is given the handler at construction, so initHandler must already have set
        // it. Messages 100 to 102 are not sent in this class; they come through that handler.
        adapter = new ShopListAdapter(handler, mContext);
        baiduMapInit();
    }

    /**
     * 没有数据
     */
    private void noData() {
        ll_no.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
    }

    private void haveData() {
        ll_no.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * 获取门店列表
     */
    private void getShopList() {
        // Turns the empty view back into a retry button after a location branch disabled it.
        ll_no.setEnabled(true);
        if (CommonUtil.isNetWorkConnected(mContext)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            showLoading(mContext, "加载中...");
            map.put("cityId", MyApp.getInstance().getCityId());
            map.put("projectParams", projectParams);
            // String concatenation sends the raw double, so 31.25 becomes "31.25" and an unset
            // value becomes "0.0".
            map.put("latitude", latitude + "");
            map.put("longitude", longitude + "");
            map.put("locationType", "2");
            map.put("userId", MyApp.getInstance().getUid());
            // The sorted parameters are joined into the URL and also passed to requestGetAES. The
            // reply comes back to the handler with what 0.
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
                    "https://open.service.example/V1/Api/StoreApi/storelist.json");
            NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            closeLoading();
            noData();
        }
    }

    /**
     * 从服务器上取得时间
     */
    private void getServerData() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            showLoading(mContext, "加载中...");
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("projectParams", projectParams);
            map.put("beautyId", beautyItem.getBeautyId());
            map.put("homeId", beautyItem.getHomeId());
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
                    "https://open.service.example/V1/Api/storeApi/validTimeList.json");
            // The reply comes back with what 103.
            NetsUtils.requestGetAES(mContext, map, URL, handler, 103);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            closeLoading();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:// 店铺列表
                        try {
                            String msgs = msg.obj + "";
                            if (!TextUtils.isEmpty(msgs)) {
                                Model resp = JSON.parseObject(msgs, Model.class);
                                // An err other than 0 shows nothing new, and only the loading
                                // indicator is closed below.
                                if (resp.getErr() == 0) {
                                    ShopBeautyListResp res = JSON.parseObject(msgs, ShopBeautyListResp.class);
                                    List<ShopListItem> experienceShopList = res.getData().getExperienceShopList();
                                    shopList.clear();
                                    for (int i = 0; i < experienceShopList.size(); i++) {
                                        // Stores whose beautician list is null or empty are
                                        // dropped. For example, three stores with 2, 0 and null
                                        // beauticians give one row.
                                        if (experienceShopList.get(i).getBeautyList() != null && experienceShopList.get(i).getBeautyList().size() != 0) {
                                            shopList.add(experienceShopList.get(i));
                                        }
                                    }
                                    if (shopList != null && shopList.size() > 0) {
                                        haveData();
                                        // The adapter is set again on every reply, so its rows
                                        // always show the filtered shopList.
                                        adapter.setDataList(shopList);
                                        lv.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        noData();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block as well as after a parse exception, so the
                        // loading indicator is always closed for this reply.
                        closeLoading();
                        break;
                    case 100: // 地图跳转
                        try {
                            // msg.obj is expected to be the ShopListItem whose map entry was
                            // tapped.
                            ShopListItem item = (ShopListItem) msg.obj;
                            Intent intent = new Intent(mContext, ShopMapActivity.class);
                            // The extra key "location" carries the latitude. Missing or
                            // unparseable coordinates are caught, and nothing opens.
                            intent.putExtra("location", Double.parseDouble(item.getLatitude()));
                            intent.putExtra("longitude", Double.parseDouble(item.getLongitude()));
                            startActivity(intent);
                        } catch (NumberFormatException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 101: // 拨打电话
                        try {
                            String msgs = "" + msg.obj;
                            // ACTION_CALL dials straight away. Any failure, such as a missing call
                            // permission, is caught and only logged.
                            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + msgs));
                            mContext.startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 102:  // 选择美容师
                        // msg.obj is the chosen BeautyListItem. It is stored first because
                        // getServerData reads its beautyId and homeId.
                        beautyItem = (BeautyListItem) msg.obj;
                        getServerData();
                        break;
                    case 103:
                        try {
                            String respText = (String) msg.obj;
                            if (!TextUtils.isEmpty(respText)) {
                                TestModel resp = JSON.parseObject(respText, TestModel.class);
                                if (resp.getErr() == 0) {
                                    SelectServiceTimeResp time = JSON.parseObject(respText, SelectServiceTimeResp.class);
                                    List<SelectServiceTimeItem> data = time.getData();
                                    // A null or empty list means no free slot, so the fully booked
                                    // tip is shown instead of the dialog.
                                    if ((data != null) && (data.size() > 0)) {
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
                            // A parse failure shows the exception text in the tip. closeLoading
                            // still runs after it.
                            showTips(mContext, R.mipmap.tips_warning, "未知：" + e.toString());
                        }
                        closeLoading();
                        break;
                }
            }
        };
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        ll_no.setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
    }

    /**
     * 显示弹窗
     *
     * @param data 数据
     */
    private void showSelctTimeDialog(List<SelectServiceTimeItem> data) {
        // The dialog gets day labels and, in a map in insertion order, the hour choices for each
        // day, both built by MdjUtils from the same data.
        String[] timeWeekItems = MdjUtils.transTimeToDay(data);
        LinkedHashMap<String, String[]> transTimeHours = MdjUtils.transTimeToHours(data);
        dialog = new SelectTimeWeekDialog(mContext, timeWeekItems, transTimeHours, new MdjTimeCallBack() {
            @Override
            public void handTime(MdjTime mdjTime) {
                if (mdjTime != null) {
                    // Only the text before the first space of the day is kept and joined with the
                    // hour. For example, a day "A B" and hour "C" give "A C".
                    String orderData = mdjTime.getDay().split(" ")[0];
                    String orderTime = mdjTime.getHour();
                    String serviceTime = orderData + " " + orderTime;
                    next(serviceTime);
                    // Each showSelctTimeDialog makes a new dialog, so this one is dismissed.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void handTime() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        MdjUtils.setBottomDialog(dialog);
    }

    /**
     * 下一步
     */
    private void next(String serviceTime) {
        Intent intent = new Intent(mContext, AffirmShopOrderActivity.class);
        //总价格/时间/拼接参数/美容师对象/时间对象
        intent.putExtra("totalPrice", totalPrice + "");
        intent.putExtra("totalTime", totalTime + "");
        intent.putExtra("shopCarJoint", projectParams);
        intent.putExtra("shopcarList", projectList);
        intent.putExtra("beautyItem", beautyItem);
        intent.putExtra("serviceTime", serviceTime);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:  //结束
                finish();
                break;
            case R.id.ll_next:  // 拨打电话
                callPhone(mContext);
                break;
            case R.id.ll_no: //暂时没有数据
                getShopList();
                break;
            // Location updates are stopped so a late fix cannot replace the address about to be
            // chosen. The choice comes back in onActivityResult with request code 100.
            case R.id.rl_location:
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                MyApp.getInstance().setComeAddressListFlag(ComeAddressListFlag.ORDER);
                Intent intent = new Intent(mContext, SetAddressActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    private void baiduMapInit() {
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 开启gps
        option.setOpenGps(true);
        // Fixes use bd09ll coordinates, and one is requested every 1000 ms with full address
        // details.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000); // 每1秒请求一次定位
        // 设置可获取地址信息
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 from request 100 applies an address; any other result keeps the
        // located position.
        if (requestCode == 100 && resultCode == 111) {
            if (mLocClient != null) {
                mLocClient.stop();
            }
            String address = data.getStringExtra("address");
            // parseDouble throws if the result lacks latitude or longitude or they are not
            // numbers, and this call has no catch.
            latitude = Double.parseDouble(data.getStringExtra("latitude"));
            longitude = Double.parseDouble(data.getStringExtra("longitude"));
            // The list is fetched with the chosen coordinates, not the located ones.
            getShopList();
            tv_address.setText(address);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MobclickAgent.onPageStart(CommonUtil.generateTag());
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd(CommonUtil.generateTag());
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each location fix. It either loads stores for an in-city position or shows the
     * empty view with retry disabled.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                String city = location.getCity();
                String addrStr = location.getAddrStr();
                if (!TextUtils.isEmpty(city)) {
                    tv_address.setText(addrStr);
                    // The fix passes when its city contains the app's current city name. For
                    // example, a fix city "AB" passes for "A", but "B" does not. A failing fix
                    // disables retry because reloading would send no usable position.
                    if (!city.contains(MyApp.getInstance().getCityName()) && !city.equals(MyApp.getInstance().getCityName())) {
                        ll_no.setEnabled(false);
                        noData();
                    } else {
                        //获取经纬度
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        getShopList();
                    }
                } else {
                    // A fix without a city name counts as a failed location.
                    tv_address.setText("未知城市");
                    showTips(mContext, R.mipmap.tips_warning, "定位失败，请重试");
                    ll_no.setEnabled(false);
                    noData();
                }

                // Updates stop once both coordinates are nonzero, whether they came from this fix
                // or an earlier one. While none is stored, fixes keep arriving every second and
                // each one is checked again.
                if (latitude != 0 && longitude != 0) {
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
