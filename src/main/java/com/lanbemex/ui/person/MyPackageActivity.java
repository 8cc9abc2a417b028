/*
 * Shows the signed-in user's purchased packages and lets them pay for one. The package list is
 * fetched through NetsUtils, parsed into PackageBean objects and stored in CacheManager; updateUI
 * always renders from that cache, so a failed or offline refresh still shows the last list that
 * loaded. Network replies arrive on the main thread through one Handler and are told apart by
 * message.what. A pay tap from the adapter posts a signed form in the background, and on success a
 * payment activity is started whose result comes back through onActivityResult. The screen is in
 * one of three states: list body, disconnect tip or empty tip.
 */
package com.lanbemex.ui.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.model.RequestVO;
import com.lanbemex.pojo.PackageBean;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.utils.CheckNetDataValidUtil;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.MyAsyncTask;
import com.lanbemex.utils.NetDataInvalidException;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.RefreshableView;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的套餐
 */
public class MyPackageActivity extends BaseActivity implements PackageListAdapter.OnPayEventListener, AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener, RefreshableView.RefreshListener {
    /**
     * Request code for the payment activity; onActivityResult only handles results carrying this
     * code.
     */
    private final static int REQUEST_CODE_PAYMENT = 1;
    /**
     * Message.what values the handler switches on: 0 for the list reply and 1 for the pay reply.
     */
    private final static int WHAT_ENUM_GET_LIST = 0;
    private final static int WHAT_ENUM_PAYSET = WHAT_ENUM_GET_LIST + 1;
    /**
     * Set to the activity in onCreate; the handler uses it as the context for toasts.
     */
    private Context context;
    private LinearLayout llDisconnectTipsLayout;
    private LinearLayout llBody;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private RefreshableView mRefreshableView;
    private PackageListAdapter adapter;
    private ActionSlideExpandableListView actionSlideExpandableListView;
    /**
     * Read from the "FLAG" extra in initData, with 1 when the extra is absent, and checked by
     * returns() to decide how the screen is left.
     */
    private int flagIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void setMyContentView() {
        // The status-bar spacer is only made visible when MyApp reports iskitkat.
        setContentView(R.layout.activity_my_package);
        ll_status=(LinearLayout) this.findViewById(R.id.ll_status);
        iskitkat = MyApp.instance.isIskitkat();
        if (iskitkat) {
            ll_status.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的套餐");
        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        ll_next = (LinearLayout) this.findViewById(R.id.ll_next);
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);

        llDisconnectTipsLayout = (LinearLayout) this.findViewById(R.id.llDisconnectTipsLayout);
        llBody = (LinearLayout) this.findViewById(R.id.llBody);
        // Tapping the disconnect tip retries the list request (see onClick).
        llDisconnectTipsLayout.setOnClickListener(this);

        llEmpty = (LinearLayout) this.findViewById(R.id.llEmpty);
        llEmpty.setOnClickListener(this);
        tvEmpty = (TextView) this.findViewById(R.id.tvEmpty);
        mRefreshableView = (RefreshableView) this.findViewById(R.id.refresh_root);
        // Pull-to-refresh calls onRefresh, and canPullDownRefresh decides when a pull may start.
        mRefreshableView.setRefreshListener(this);
    }

    /**
     * The three show methods switch between the body, the disconnect tip and the empty tip, so
     * exactly one is visible. Here the body is INVISIBLE rather than GONE.
     */
    private void showDisconnect() {
        llBody.setVisibility(View.INVISIBLE);
        llDisconnectTipsLayout.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
    }

    private void showActivityBody() {
        llBody.setVisibility(View.VISIBLE);
        llDisconnectTipsLayout.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
    }

    private void showEmpty() {
        llEmpty.setVisibility(View.VISIBLE);
        llDisconnectTipsLayout.setVisibility(View.GONE);
        llBody.setVisibility(View.GONE);
        tvEmpty.setText("您还没有套餐");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                returns();
                break;

            case R.id.ll_next:
                callPhone(mContext);
                break;
            case R.id.llDisconnectTipsLayout:
                getMyPackageList();
                break;
            default:
                break;
        }
    }

    /**
     * A FLAG of 1 (also the default) just closes this screen; any other value opens MainActivity
     * instead. Both the title back button and the hardware back key come through here.
     */
    private void returns() {
        if (flagIn == 1) {
            finish();
        } else {
            gotoMain();
        }
    }

    private void gotoMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // MainActivity receives FLAG 2 and this screen is finished, so it does not stay on the
        // back stack.
        intent.putExtra("FLAG", 2);
        startActivity(intent);
        finish();
    }

    private void initTestData() {
    }

    @Override
    public void initData() {
        // The flag must be read before the first request, because returns() may run as soon as the
        // screen is shown.
        flagIn = getIntent().getIntExtra("FLAG", 1);
        getMyPackageList();
    }

    private void getMyPackageList() {
        if (CommonUtil.isNetWorkConnected(mContext)) {
            // LinkedHashMap keeps the parameters in insertion order, and MdjUtils.sortMap then
            // orders them before they are joined onto the URL.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("userId", MyApp.getInstance().getUid());
            map.put("cityId", MyApp.getInstance().getCityId());
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.beautyhome.example/V1/Api/PackageApi/packageList.json");

            // The loading dialog is only shown for a request that pull-to-refresh did not start;
            // the handler closes the dialog and ends the refresh either way.
            if (!mRefreshableView.isRefreshing()) {
                showLoading(mContext, "加载中...");
            }

            // The reply comes back to the handler with what = WHAT_ENUM_GET_LIST.
            NetsUtils.requestGetAES(mContext, map, URL, handler, WHAT_ENUM_GET_LIST);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            // When offline, the refresh is ended and the cached list is rendered, so the last good
            // data (or the empty tip) stays on screen.
            mRefreshableView.finishRefresh();
            updateUI();
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // Every reply from both requests is handled here on the main thread. The dialog and
        // refresh are closed first, so no path leaves a spinner running.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeLoading();
                mRefreshableView.finishRefresh();
                String str = (String) msg.obj;
                // A null payload is treated as lost contact and shows the disconnect tip.
                if (str == null) {
                    ToastUtils.showLong(context, "接口返回null");
                    MdjLog.logE("zzy", "handleMessage unknown Exception null");
                    showDisconnect();
                } else if (str.startsWith("exception:")) {
                    ToastUtils.showLong(context,
                            str.subSequence(new String("exception:").length(), str.length()));
                    updateUI();
                } else {
                    switch (msg.what) {
                        case WHAT_ENUM_GET_LIST:
                            // The break sits inside the try, so a successful parse leaves the
                            // switch at once. Any exception falls out of its catch into
                            // showDisconnect below.
                            try {
                                str = "" + msg.obj;
                                parseMyPackageList(str);
                                break;
                            } catch (NetDataInvalidException ne) {
                                ToastUtils.showLong(context, ne.getMessage());
                                MdjLog.logE("zzy", "NetDataInvalidException :" + ne.getMessage());
                            } catch (JSONException je) {
                                ToastUtils.showLong(context, "Json解析失败" + je.getMessage());
                                MdjLog.logE("zzy", "JSONException :" + je.getMessage());
                            } catch (Exception e) {
                                ToastUtils.showLong(context, "未知错误" + e.getMessage());
                                MdjLog.logE("zzy", "unknown Exception :" + e.toString());
                            }
                            showDisconnect();
                            break;

                        case WHAT_ENUM_PAYSET:
                            try {
                                String strResult = "" + msg.obj;
                                // An empty body is reported with a toast and nothing else happens;
                                // the list view stays as it is.
                                if (!TextUtils.isEmpty(strResult)) {
                                    RequestVO resp = JSON.parseObject(strResult, RequestVO.class);
                                    // errno 0 means the whole response text is the charge to pay.
                                    // It is handed unchanged to the payment activity under the
                                    // CHARGE extra.
                                    if (resp.getErrno() == 0) {
                                        Intent intent = new Intent();
                                        String packageName = getPackageName();
                                        // The target activity is named at run time from this app's
                                        // own package name plus ".wxapi.WXPayEntryActivity".
                                        ComponentName componentName = new ComponentName(
                                                packageName,
                                                packageName + ".wxapi.WXPayEntryActivity");
                                        intent.setComponent(componentName);
                                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
                                                strResult);
                                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                                    } else {
                                        // A non-zero errno shows the server's errmsg as a warning
                                        // tip, and no payment screen is opened.
                                        showTips(getApplicationContext(), R.mipmap.tips_warning,
                                                resp.getErrmsg());
                                    }

                                } else {
                                    ToastUtils.showLong(context, "支付接口返回空");
                                    MdjLog.logE("zzy", "支付接口返回空");
                                }
                            } catch (Exception e) {
                                ToastUtils.showLong(context, "未知错误" + e.getMessage());
                                MdjLog.logE("zzy", "unknown Exception :" + e.toString());
                            }
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void setListener() {
    }

    /**
     * Parses {"err", "msg", "data": {"packageList": [...]}} into PackageBean objects. Every field
     * is read with getString or getJSONArray, so a missing key throws a JSONException and the
     * handler shows the disconnect tip. Each package holds nested projectList and cityList arrays,
     * built as inner-class beans of that package.
     */
    private void parseMyPackageList(String str) throws Exception {
        List<PackageBean> packageList = new ArrayList<>();
        JSONTokener jsonParser = new JSONTokener(str);
        JSONObject obj = (JSONObject) jsonParser.nextValue();
        int err = obj.getInt("err");
        // A non-zero err stops parsing before anything is cached, so the previous list stays in
        // CacheManager.
        if (err != 0) {
            String message = obj.getString("msg");
            throw new Exception(message);
        }
        JSONObject objData = obj.getJSONObject("data");
        JSONArray packageArray = objData.getJSONArray("packageList");
        for (int i = 0; i < packageArray.length(); i++) {
            PackageBean packageBean = new PackageBean();
            JSONObject obj1 = packageArray.getJSONObject(i);
            packageBean.setImgUrl(obj1.getString("imgUrl"));
            packageBean.setId(obj1.getString("packageId"));
            packageBean.setName(obj1.getString("packageName"));
            packageBean.setOrderCreateTime(obj1.getString("createTime"));
            packageBean.setOrderSn(obj1.getString("orderSn"));
            packageBean.setPayStatus(obj1.getString("payStatus"));
            packageBean.setPrice(obj1.getString("price"));
            packageBean.setLeftDays(obj1.getString("leftDays"));
            packageBean.setPayType(obj1.getString("payType"));

            JSONArray projectArray = obj1.getJSONArray("projectList");
            for (int j = 0; j < projectArray.length(); j++) {

                JSONObject obj2 = projectArray.getJSONObject(j);
                // Arguments are passed in the order projectId, projectName, projectLeftNum,
                // projectTotalNum, userPackageId, serviceType.
                packageBean.getProjectList().add(packageBean.new ProjectBean(obj2.getString("projectId"),
                                obj2.getString("projectName"), obj2.getString("projectLeftNum"),
                                obj2.getString("projectTotalNum"), obj2.getString("userPackageId"),
                                obj2.getString("serviceType")));
            }

            JSONArray cityArray = obj1.getJSONArray("cityList");
            for (int j = 0; j < cityArray.length(); j++) {
                PackageBean.CityBean bean = packageBean.new CityBean();
                JSONObject obj3 = cityArray.getJSONObject(j);
                bean.setId(obj3.getString("cityId"));
                bean.setName(obj3.getString("cityName"));
                packageBean.getCityList().add(bean);
            }
            packageList.add(packageBean);
        }

        // The list is validated before it is cached; a NetDataInvalidException from this check
        // skips the cache write and updateUI.
        CheckNetDataValidUtil.checkMyPackageListData(packageList);

        // The cache must be written before updateUI, because updateUI reads only from
        // CacheManager.
        CacheManager.getInstance().setPackageList(packageList);
        updateUI();


    }

    /**
     * An empty cache shows the empty tip. Otherwise the adapter and expandable list are built
     * once, on the first non-empty render, and later calls only swap in the cached list and
     * notify.
     */
    private void updateUI() {
        if (CacheManager.getInstance().getPackageList().size() == 0) {
            showEmpty();
        } else {
            showActivityBody();
            if (adapter == null) {
                adapter = new PackageListAdapter(this, CacheManager.getInstance().getPackageList());
                actionSlideExpandableListView = (ActionSlideExpandableListView) findViewById(R.id.list);
                // Registers this activity as the expand/collapse listener for the toggle button
                // and expandable area ids.
                actionSlideExpandableListView.setAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable, this);
            }
            adapter.setDataList(CacheManager.getInstance().getPackageList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnPayEvent(String orderId, String payType) {
        paySet(orderId, payType);
    }


    /**
     * Posts the pay request off the main thread. Every reply, and every failure, reaches the
     * handler as WHAT_ENUM_PAYSET.
     */
    private void paySet(final String orderId, final String payType) {
        new MyAsyncTask() {

            @Override
            public void onPreExecute() {
                // The dialog is closed in onPostExecute, and again by the handler and by
                // onActivityResult.
                showLoading(mContext, "请求中...");
            }

            @Override
            public void onPostExecute() {
                closeLoading();
            }

            @Override
            public void doInBackground() {

                try {
                    HttpPost httpRequest = new HttpPost(
                            "https://api.beautyhome.example");

                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("agent",
                            "Order.payOrderForApp.Logic"));
                    // payType is sent as the channel parameter.
                    params.add(new BasicNameValuePair("channel", payType));
                    params.add(new BasicNameValuePair("device_type",
                            "MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU"));

                    params.add(new BasicNameValuePair("imei", MyApp.instance.getImei()));

                    params.add(new BasicNameValuePair("order_sn", orderId));

                    params.add(new BasicNameValuePair("timestamp", MdjUtils
                            .getTimes()));
                    // The sign is computed over the parameters already in the list, so it must be
                    // added last; the sign itself is not part of what is signed.
                    params.add(new BasicNameValuePair("sign", MdjUtils
                            .getSigns(params)));

                    try {
                        httpRequest.setHeader("User-Agent", MdjUtils.getMdjUserAgent(mContext));
                        // 发出http请求
                        httpRequest.setEntity(new UrlEncodedFormEntity(params,
                                "UTF-8"));

                        // 取得http相应
                        HttpClient client = new DefaultHttpClient();
                        HttpResponse httpResponse = client.execute(httpRequest);
                        int statusCode = httpResponse.getStatusLine()
                                .getStatusCode();

                        // Only HTTP 200 passes the body on. Any other status becomes an
                        // "exception:" message carrying the code, which the handler shows as a
                        // toast.
                        if (statusCode == 200) {
                            // 获取相应内容
                            String strResult = EntityUtils
                                    .toString(httpResponse.getEntity());
                            handler.sendMessage(handler.obtainMessage(WHAT_ENUM_PAYSET,
                                    strResult));

                        } else {
                            handler.sendMessage(handler.obtainMessage(WHAT_ENUM_PAYSET,
                                    "exception:" + "服务器返回码：" + statusCode));
                        }
                        client.getConnectionManager().shutdown();

                    } catch (ConnectTimeoutException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(WHAT_ENUM_PAYSET,
                                "exception:连接超时，请检查网络再试"));
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(WHAT_ENUM_PAYSET,
                                "exception:socket超时，请检查网络再试"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(WHAT_ENUM_PAYSET,
                            "exception:未知错误：" + e.getMessage()));
                }

            }
        }.execute();

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        closeLoading();
        /**
         * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付
         * "invalid" - app支付插件没有安装
         */
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                if (result != null && result.equals("success")) {
                    //支付成功
                    getMyPackageList();
                    showTips(mContext, R.mipmap.tips_success, "支付成功");
                } else if (result != null && result.equals("fail")) {
                    showTips(mContext, R.mipmap.tips_error, "支付失败" + errorMsg);
                } else if (result != null && result.equals("cancel")) {
                    showTips(mContext, R.mipmap.tips_error, "用户已取消");
                } else if (result != null && result.equals("invalid")) {
                    showTips(mContext, R.mipmap.tips_warning, "请安装微信");
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                showTips(mContext, R.mipmap.tips_warning, "用户已取消");
            } else if (resultCode == 2) {
                showTips(mContext, R.mipmap.tips_warning, "无效的凭证提交");
            }
        }

    }


    @Override
    public void onExpand(View itemView, int position) {
        try {
            adapter.setToggleState(position, 1);
            View view = actionSlideExpandableListView.getChildAt(position - actionSlideExpandableListView.getFirstVisiblePosition());
            if (view != null) {
                PackageListAdapter.ViewHolder holder = (PackageListAdapter.ViewHolder) view.getTag();
                holder.expandable_toggle_button.setBackgroundResource(R.mipmap.coupon_2);
            }
        } catch (Exception e) {
            MdjLog.logD("zzy", "onExpand e :" + e.getMessage());
        }
    }

    @Override
    public void onCollapse(View itemView, int position) {
        try {
            adapter.setToggleState(position, 0);
            View view = actionSlideExpandableListView.getChildAt(position - actionSlideExpandableListView.getFirstVisiblePosition());
            if (view != null) {
                PackageListAdapter.ViewHolder holder = (PackageListAdapter.ViewHolder) view.getTag();
                holder.expandable_toggle_button.setBackgroundResource(R.mipmap.coupon_1);
            }
        } catch (Exception e) {
            MdjLog.logD("zzy", "onCollapse e :" + e.getMessage());
        }
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed and routed through returns(), so it behaves like the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returns();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Pull-to-refresh runs the same request as the first load, but without the loading dialog
        // because the view is refreshing.
        getMyPackageList();
    }

    @Override
    public boolean canPullDownRefresh() {
        // A pull is allowed only once the list exists, its first item is at the top, and that
        // item's top edge is within 3 pixels of the list's top padding. For example, top 12 with
        // padding 10 gives a difference of 2, so a pull is allowed.
        boolean result = false;
        if (actionSlideExpandableListView != null) {
            int top = actionSlideExpandableListView.getChildAt(0).getTop();
            int pad = actionSlideExpandableListView.getListPaddingTop();
            if (Math.abs(top - pad) < 3 && actionSlideExpandableListView.getFirstVisiblePosition() == 0) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session tracking use the tag from CommonUtil.generateTag. Exceptions are only
        // printed, so an analytics failure cannot stop the activity from resuming.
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
        // The page end uses the same generated tag as onResume. Failures are printed and otherwise
        // ignored.
        try {
            MobclickAgent.onPageEnd(CommonUtil.generateTag());
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
