/*
 * Shows one project's details on a popup-sized screen, loaded from the network by its id, and lets
 * the user pick in-home or to-shop service before going on to ProjectMoreActivity. initData reads
 * the project id and calls getProjectInfo. That sends a request whose reply reaches the handler
 * built in initHandler as message 1, and parseProjectDetail fills the shared projectBean, which
 * updateUI then draws. Click handling reads the same bean to switch price, duration and remark
 * between the two service types, and it stores the choice in the bean's service type. Network and
 * parse failures replace the body with a disconnect panel, and tapping that panel retries the
 * load.
 */
package com.lanbemex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.util.LogUtils;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.pojo.ProjectOrPackageBean;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.order.ProjectMoreActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.DateUtil;
import com.lanbemex.utils.DisplayImageOptionsUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetDataInvalidException;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProjectDetailPopupWindow extends BaseActivity {
    private RelativeLayout layout;

    private RelativeLayout rlInHome, rlToShop;

    private RoundImageView ivImg;
    private TextView tvProjectName, tvPrice, tvDuration;
    private TextView tvInHomeText, tvToShopText;
    private EditText etServiceRemark;
    private Button btnBuy;

    private LinearLayout llDisconnectTipsLayout, llBody;

    /**
     * Read from the launching intent in initData, then sent both in the info request and to
     * ProjectMoreActivity.
     */
    private String projectId;
    /**
     * Created up front and filled in place by parseProjectDetail, so a reload overwrites this same
     * object; updateUI and the click handlers all read it, and its service type holds the user's
     * choice.
     */
    private ProjectOrPackageBean projectBean = new ProjectOrPackageBean();

    private ImageButton ibtnClose;
    private RelativeLayout rlClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        LogUtils.d("onClick :" + v.getId());
        // The popup root registered in setMyContentView has no case here, so its clicks reach
        // default and do nothing.
        switch (v.getId()) {
            case R.id.llDisconnectTipsLayout:
                // The disconnect panel works as a retry button and reissues the same request.
                getProjectInfo();
                break;
            case R.id.rlClose:
            case R.id.ibtnClose:
                finish();
                break;
            case R.id.rlInHome:
                etServiceRemark.setText(projectBean.getInHomeServiceRemark());
                // isNowPreferentialPrice declares Exception, so if it fails the price text stays
                // as it was, while the remark, duration and highlight still switch.
                try {
                    // An active privilege price wins over the per-mode price, so both service
                    // types then show the same figure.
                    if(isNowPreferentialPrice()){
                        tvPrice.setText(""+projectBean.getPrivilegePrice());
                    }
                    else {
                        tvPrice.setText("" + projectBean.getInHomePrice());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvDuration.setText(projectBean.getInHomeDuration() + "分钟");

                rlInHome.setBackgroundResource(R.drawable.tag_checked_bg);
                tvInHomeText.setTextColor(mContext.getResources().getColor(R.color.white));
                rlToShop.setBackgroundResource(R.drawable.tag_normal_bg);
                tvToShopText.setTextColor(mContext.getResources().getColor(R.color.text_black));
                // Replaces the combined type that parseProjectDetail sets, which is what lets
                // btnBuy go ahead.
                projectBean.setServiceType(ProjectOrPackageBean.SERVICE_TYPE_IN_HOME);
                break;
            case R.id.rlToShop:
                etServiceRemark.setText(projectBean.getToShopServiceRemark());
                try {
                    if(isNowPreferentialPrice()){
                        tvPrice.setText(""+projectBean.getPrivilegePrice());
                    }
                    else {
                        tvPrice.setText("" + projectBean.getToShopPrice());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvDuration.setText(projectBean.getToShopDuration() + "分钟");

                rlInHome.setBackgroundResource(R.drawable.tag_normal_bg);
                tvInHomeText.setTextColor(mContext.getResources().getColor(R.color.text_black));
                rlToShop.setBackgroundResource(R.drawable.tag_checked_bg);
                tvToShopText.setTextColor(mContext.getResources().getColor(R.color.white));
                projectBean.setServiceType(ProjectOrPackageBean.SERVICE_TYPE_TO_SHOP);
                break;
            case R.id.btnBuy:
                // The combined type means neither option has been tapped since the last load, so
                // the purchase is blocked with a prompt.
                if(ProjectOrPackageBean.SERVICE_TYPE_IN_HOME_AND_TO_SHOP.equals(projectBean.getServiceType())){
                    showTips(mContext,R.mipmap.tips_warning,"请您选择服务类型：上门服务|到店服务");
                }
                else {
                    Intent it = new Intent(this, ProjectMoreActivity.class);
                    it.putExtra("projectId", projectId);
                    // Concatenated with an empty string so the extra is always passed as a String.
                    it.putExtra("serviceType", ""+projectBean.getServiceType());
                    startActivity(it);
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void setMyContentView() {
        setContentView(R.layout.project_detail_popup_window);
        // The window spans the screen width while its height follows the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        layout = (RelativeLayout) findViewById(R.id.popup_layout);
        layout.setOnClickListener(this);

        rlInHome = (RelativeLayout) findViewById(R.id.rlInHome);
        rlToShop = (RelativeLayout) findViewById(R.id.rlToShop);

        rlInHome.setOnClickListener(this);
        rlToShop.setOnClickListener(this);

        ivImg = (RoundImageView) findViewById(R.id.ivImg);

        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvDuration = (TextView) findViewById(R.id.tvDuration);

        tvInHomeText = (TextView) findViewById(R.id.tvInHomeText);
        tvToShopText = (TextView) findViewById(R.id.tvToShopText);

        etServiceRemark = (EditText) findViewById(R.id.etServiceRemark);

        ibtnClose = (ImageButton) findViewById(R.id.ibtnClose);
        ibtnClose.setOnClickListener(this);

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlClose.setOnClickListener(this);


        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(this);

        llDisconnectTipsLayout = (LinearLayout) findViewById(R.id.llDisconnectTipsLayout);
        llBody = (LinearLayout) findViewById(R.id.llBody);

        llDisconnectTipsLayout.setOnClickListener(this);

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initHandler() {
        // Message 1 is the only reply handled; other codes pass the null and prefix checks and
        // then do nothing.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                MdjLog.logE("zzy", "HomeFragment dispatchMessage() in");
                try{
                    // A non-String obj throws here and lands in the outer catch, which only logs
                    // it.
                    String str = (String) msg.obj;
                    if (str == null) {
                        ToastUtils.showLong(mContext, "接口返回null");
                        MdjLog.logE("zzy", "handleMessage unknown Exception null");
                        closeLoading();
                        showDisconnect();
                    } else if (str.startsWith("exception:")) {
                        // Shows the text after the prefix, e.g. "exception:timeout" shows
                        // "timeout".
                        ToastUtils.showLong(mContext, str.subSequence(
                                new String("exception:").length(), str.length()));
                        closeLoading();
                        showDisconnect();
                    } else {
                        switch (msg.what) {
                            case 1:
                                try {
                                    closeLoading();
                                    parseProjectDetail((String) msg.obj);
                                    // The break sits inside the try, so a successful parse skips
                                    // the showDisconnect below, while any exception falls through
                                    // to it.
                                    break;
                                } catch (NetDataInvalidException ne) {
                                    ToastUtils.showLong(mContext, ne.getMessage());
                                    MdjLog.logE("zzy", "NetDataInvalidException :" + ne.getMessage());
                                } catch (JSONException je) {
                                    ToastUtils.showLong(mContext, "Json解析失败" + je.getMessage());
                                    MdjLog.logE("zzy", "JSONException :" + je.getMessage());
                                } catch (Exception e) {
                                    ToastUtils.showLong(mContext, "未知错误" + e.getMessage());
                                    MdjLog.logE("zzy", "unknown Exception :" + e.toString());
                                }
                                showDisconnect();
                                break;
                        }
                    }
                }catch (Exception e){
                    MdjLog.logE("zzy", "unknown Exception2 :" + e.toString());
                }
            }
        };
    }

    private void parseProjectDetail(String str) throws NetDataInvalidException, JSONException, Exception {
        MdjLog.logE("zzy", "ProjectDetailPopupWindow parseProjectDetail() in");
        JSONTokener jsonParser = new JSONTokener(str);
        JSONObject obj = (JSONObject) jsonParser.nextValue();
        // A non-zero err stops parsing before the bean is touched, and the server's msg becomes
        // the exception message.
        int err = obj.getInt("err");
        if (err != 0) {
            String message = obj.getString("msg");
            throw new Exception(message);
        }
        MdjLog.logE("zzy", "ProjectDetailPopupWindow parseProjectList() in 1");

        JSONObject dataObj = obj.getJSONObject("data");
        JSONObject info = dataObj.getJSONObject("info");
        projectBean.setImageUrl(info.getString("imageUrl"));
        projectBean.setName(info.getString("name"));
        projectBean.setType(info.getInt("type"));

        JSONObject inHomeInfo = dataObj.getJSONObject("inHomeInfo");
        // Duration and price arrive as strings and are parsed with Integer.valueOf; a non-numeric
        // value throws and leaves the bean partly updated.
        projectBean.setInHomeDuration(Integer.valueOf(inHomeInfo.getString("duration")));
        projectBean.setInHomePrice(Integer.valueOf(inHomeInfo.getString("price")));
        projectBean.setInHomeServiceRemark(inHomeInfo.getString("serviceRemark"));

        JSONObject toStoreInfo = dataObj.getJSONObject("toStoreInfo");
        projectBean.setToShopDuration(Integer.valueOf(toStoreInfo.getString("duration")));
        projectBean.setToShopPrice(Integer.valueOf(toStoreInfo.getString("price")));
        projectBean.setToShopServiceRemark(toStoreInfo.getString("serviceRemark"));

        // Reset on every load, so the user must choose a service type again before buying.
        projectBean.setServiceType(ProjectOrPackageBean.SERVICE_TYPE_IN_HOME_AND_TO_SHOP);

        // saleInfo must be present for every project, because getJSONObject throws when it is
        // missing, but its fields are read only for non-normal types.
        JSONObject saleInfo = dataObj.getJSONObject("saleInfo");

        if(!(projectBean.getType().equals(ProjectOrPackageBean.PROJECT_TYPE_NORMAL))){
            projectBean.setPrivilegePrice((Integer.valueOf(saleInfo.getString("preferentialPrice"))));
            projectBean.setStartTime(saleInfo.getString("startTime"));
            projectBean.setEndTime(saleInfo.getString("endTime"));
        }
        updateUI();


    }

    /**
     * Normal projects never use the privilege price and privilege-type projects always do. Any
     * other type uses it only inside its sale window, whose start and end strings are passed to
     * DateUtil.compareDate.
     */
    private boolean isNowPreferentialPrice() throws Exception {
        boolean isPreferentialPrice = false;
        if (!(projectBean.getType().equals(ProjectOrPackageBean.PROJECT_TYPE_NORMAL))) {
            if(projectBean.getType().equals(ProjectOrPackageBean.PROJECT_TYPE_PRIVILEGE)){
                isPreferentialPrice = true;
            }
            else {
                // Time-limited offer: only valid between start and end time
                String now = DateUtil.getCurrentTime();
                // Both comparisons must return exactly 1; any other return value at either end
                // keeps the regular price.
                if ((DateUtil.compareDate(now, projectBean.getStartTime()) == 1) && DateUtil.compareDate(projectBean.getEndTime(), now) == 1) {
                    isPreferentialPrice = true;
                }
            }

        }
        return isPreferentialPrice;
    }

    private void updateUI() throws Exception {
        // Shows the body first, so a later exception in this method still leaves the body visible.
        showActivityBody();

        MyApp.instance.getImageLoad().displayImage(projectBean.getImageUrl(), ivImg, DisplayImageOptionsUtil.getCommonCacheOptions());


        // Remarks over 512 chars are cut to 510 plus "..", so a 600-char remark shows as 512
        // chars, while one of exactly 512 is shown whole; only the in-home remark appears until a
        // type is tapped.
        if (projectBean.getInHomeServiceRemark().length() > 512) {
            etServiceRemark.setText(projectBean.getInHomeServiceRemark().substring(0, 510) + "..");
        } else {
            etServiceRemark.setText(projectBean.getInHomeServiceRemark());
        }


        tvProjectName.setText(projectBean.getName());
        if(isNowPreferentialPrice()){
            tvPrice.setText(""+projectBean.getPrivilegePrice());
        }
        else {
            // Without an active offer the price shows as a low-high range, e.g. in-home 100 and
            // to-shop 80 give "80-100"; equal prices show once.
            if (projectBean.getInHomePrice() < projectBean.getToShopPrice()) {
                tvPrice.setText(projectBean.getInHomePrice() + "-" + projectBean.getToShopPrice());
            } else if (projectBean.getInHomePrice() > projectBean.getToShopPrice()) {
                tvPrice.setText(projectBean.getToShopPrice() + "-" + projectBean.getInHomePrice());
            } else {
                tvPrice.setText("" + projectBean.getToShopPrice());
            }
        }

        // Durations follow the same ordering, e.g. 90 and 60 give "60-90分钟", while 60 and 60 give
        // "60分钟".
        if (projectBean.getInHomeDuration() < projectBean.getToShopDuration()) {
            tvDuration.setText(projectBean.getInHomeDuration() + "-" + projectBean.getToShopDuration() + "分钟");
        } else if (projectBean.getInHomeDuration() > projectBean.getToShopDuration()) {
            tvDuration.setText(projectBean.getToShopDuration() + "-" + projectBean.getInHomeDuration() + "分钟");
        } else {
            tvDuration.setText("" + projectBean.getInHomeDuration() + "分钟");
        }

    }


    @Override
    public void initData() {
        // Throws if the intent carries no extras; the id must be set before getProjectInfo builds
        // the request.
        projectId = getIntent().getExtras().getString("projectId");
        getProjectInfo();

    }

    private void getProjectInfo() {
        MdjLog.logE("zzy", "ProjectDetailPopupWindow getProjectInfo() in");
        if (CommonUtil.isNetWorkConnected(mContext)) {
            showLoading(mContext, "加载中...");
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            // LinkedHashMap keeps insertion order, and the map is sorted before jointUrl builds
            // the URL; the same map is also handed to requestGetAES.
            map.put("cityId", (MyApp.getInstance().getCityId()));
            map.put("projectId", (projectId));
            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
                    "https://open.service.example/V1/Api/ProjectApi/projectInfo.json");
            // The what value 1 is the code the handler's switch matches, and the handler field
            // must already be set by initHandler.
            NetsUtils.requestGetAES(mContext, map, URL, handler, 1);
        } else {
            // No request is made offline; the disconnect panel is shown so the user can tap it to
            // retry.
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            showDisconnect();
        }
    }

    /**
     * Exactly one of the body and the disconnect panel is visible at a time; showActivityBody
     * reverses this.
     */
    private void showDisconnect() {
        llBody.setVisibility(View.GONE);
        llDisconnectTipsLayout.setVisibility(View.VISIBLE);
    }

    private void showActivityBody() {
        llBody.setVisibility(View.VISIBLE);
        llDisconnectTipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Page start here pairs with the page end in onPause, both using a tag from
            // CommonUtil.generateTag; any failure is only printed.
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
}
