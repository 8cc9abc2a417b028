/*
 * Shows one shop's header and a paged list of its projects, lets the user choose a quantity for
 * each project, and sends the chosen projects to AppendOrderBeauticianListActivity. initData reads
 * the intent extras and requests the first page. The reply comes back through the handler into
 * parseShopProject, which appends rows to projectListContextList and calls updateUI. Quantities
 * are held in ProjectListContext rows. The cart checkbox switches editing between the full list
 * and a filtered copy, carListContextList, and copies counts back when it closes. The adapter
 * callbacks recompute the totals and enforce a 360-minute cap, and btnBuy packs the selection into
 * intent extras.
 */
package com.lanbemex.ui.order.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.util.LogUtils;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.ProjectListItem;
import com.lanbemex.pojo.ProjectOrPackageBean;
import com.lanbemex.pojo.ShopBean;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetDataInvalidException;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.NewListView;
import com.lanbemex.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 门店店铺详情
 */
public class ShopDetailActivity extends BaseActivity implements ShopProjectListAdapter.ShopProjectListEventListener,ShopCarListAdapter.ShopCarListEventListener {

    private LinearLayout ll_back, ll_next;
    private LinearLayout llDisconnectTipsLayout;
    private LinearLayout llBody;
    private LayoutInflater mInflater;
    private NewListView lvProjectList = null;
    private Button loadMoreButton;
    private View loadMoreView;
    private RoundImageView ivImg;
    private TextView tvShopName, tvShopAddress, tvAverageScore, tvOrderNum, tvProjectNum;
    private RatingBar rbAverageScore;
    private ShopProjectListAdapter shopProjectListAdapter = null;
    private ShopBean shopBean = new ShopBean();
    private String orderId;//若为追加项目，orderID为初始订单号
    /**
     * Both are read from the intent and only forwarded unchanged to the next screen by btnBuy.
     */
    private String userName, userPhone;//用户姓名和手机号，追加预约时下一步需要填写至下个界面显示
    /**
     * One row per loaded project, holding its bean and its chosen count. Rows from each page are
     * appended, and the list is never cleared.
     */
    private List<ProjectListContext> projectListContextList = new ArrayList<ProjectListContext>();
    /**
     * Filled only while the cart panel is open: copies of the rows whose count is above zero. Each
     * copy shares the bean but has its own count, so cart edits stay apart from
     * projectListContextList until listCopyCar2Pro writes them back.
     */
    private List<ProjectListContext> carListContextList = new ArrayList<ProjectListContext>();
    private List<ProjectListItem> shopCarList = new ArrayList<ProjectListItem>();//项目列表，本界面中的用户选择的项目，以列表的形式传递到下一界面

    private Button btnBuy;//确认按钮
    private ImageButton ibtnPhone;//打电话按钮
    private CheckBox cb_car;//购物车click
    private RelativeLayout rlCarList;
    private ListView lvCar;
    private ShopCarListAdapter shopCarListAdapter=null;
    private TextView tvTotalNum,tvTotalDuration,tvTotalPrice;
    /**
     * Set by OnProjectListEvent or OnCarListEvent after the last quantity change; btnBuy sends
     * them as text extras "totalTime" and "totalPrice".
     */
    private int totalDuration=0;
    private int totalPrice=0;

    /**
     * Binds the views and registers click handlers. loadMoreView is only inflated here; updateUI
     * attaches it as the list footer.
     */
    @Override
    public void setMyContentView() {
        setContentView(R.layout.shop_detail);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        iskitkat = MyApp.instance.isIskitkat();
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        if (iskitkat) {
            ll_status.setVisibility(View.VISIBLE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("体验店详情");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        llDisconnectTipsLayout = (LinearLayout) findViewById(R.id.llDisconnectTipsLayout);
        llDisconnectTipsLayout.setOnClickListener(this);
        llBody = (LinearLayout) findViewById(R.id.llBody);
        lvProjectList = (NewListView) findViewById(R.id.lvProjectList);
        ivImg = (RoundImageView) findViewById(R.id.ivImg);
        tvShopName = (TextView) findViewById(R.id.tvShopName);
        tvShopAddress = (TextView) findViewById(R.id.tvShopAddress);
        tvAverageScore = (TextView) findViewById(R.id.tvAverageScore);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        tvProjectNum = (TextView) findViewById(R.id.tvProjectNum);
        rbAverageScore = (RatingBar) findViewById(R.id.rbAverageScore);
        rlCarList = (RelativeLayout) findViewById(R.id.rlCarList);
        lvCar = (ListView) findViewById(R.id.lvCar);
        cb_car = (CheckBox) findViewById(R.id.cb_car);
        // Checking opens the cart panel and rebuilds the cart rows from current counts. Unchecking
        // hides it and copies cart counts back into the project rows, so each panel shows the
        // edits made in the other.
        cb_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rlCarList.setVisibility(View.VISIBLE);
                    lvProjectList.setMMIEnable(false);
                    listCopyPro2Car();
                    shopCarListAdapter.setDataList(carListContextList);
                    shopCarListAdapter.notifyDataSetChanged();
                }
                else {
                    rlCarList.setVisibility(View.GONE);
                    lvProjectList.setMMIEnable(true);
                    // Must run before the project adapter is refreshed; otherwise the project list
                    // would show the counts from before the cart was opened.
                    listCopyCar2Pro();
                    shopProjectListAdapter.setDataList(projectListContextList);
                    shopProjectListAdapter.notifyDataSetChanged();
                }
            }
        });
        ibtnPhone = (ImageButton) findViewById(R.id.ibtnPhone);
        ibtnPhone.setOnClickListener(this);
        tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);
        tvTotalDuration = (TextView) findViewById(R.id.tvTotalDuration);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(this);
        // Inflated without a parent because it is added to lvProjectList later as a footer, not
        // into this layout.
        loadMoreView = mInflater.inflate(R.layout.load_more, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
    }

    private void listCopyPro2Car() {//将项目列表 拷贝 至购物车列表carListContextList
        // Cleared first, so opening the cart repeatedly does not duplicate rows. Example: project
        // counts [0, 2, 1] give two cart rows with counts 2 and 1.
        carListContextList.clear();
        for (ProjectListContext c : projectListContextList) {
            if (c.getNum() > 0) {
                // A new wrapper is made so that cart count changes do not alter the project row
                // directly.
                carListContextList.add(new ProjectListContext(c));
            }
        }
    }

    private void listCopyCar2Pro() {//将购物车列表中的数量取回 到项目列表中数量
        for (int i = 0; i < projectListContextList.size(); i++) {
            // Reset to zero first, so a project with no cart row ends at 0. A cart row decremented
            // to 0 also writes 0. Rows are matched by bean id, and the first match wins. Example:
            // cart id "7" with count 3 sets the project row with id "7" to 3.
            projectListContextList.get(i).setNum(0);
            ProjectListContext c1 = projectListContextList.get(i);
            for (ProjectListContext c : carListContextList) {
                if (c.getProjectOrPackageBean().getId().equals(c1.getProjectOrPackageBean().getId())) {
                    projectListContextList.get(i).setNum(c.getNum());
                    break;
                }
            }
        }
    }

    /**
     * Reads the shop and the append-order extras, then fetches page 1, since currentPageIndex
     * starts at 1.
     */
    @Override
    public void initData() {
        shopBean = (ShopBean) getIntent().getSerializableExtra("shopInfo");
        orderId = getIntent().getStringExtra("orderSn");
        userName = getIntent().getStringExtra("userName");
        userPhone = getIntent().getStringExtra("userPhone");

        // Only the first page is requested here; later pages come from loadMoreData.
        getShopProjectList();
    }

    /**
     * Sends a GET request for the page in currentPageIndex; the reply reaches handler with what 1.
     * When offline, nothing is sent and the disconnect layout is shown. Tapping that layout calls
     * this again with the same page index.
     */
    private void getShopProjectList() {
        MdjLog.logE("zzy", "ShopDetailActivity getShopProjectList() in");
        if (CommonUtil.isNetWorkConnected(mContext)) {
            showLoading(mContext,"加载中...");
            String URL = "";
            // LinkedHashMap keeps the keys in insertion order. The same map is sorted for the URL
            // by MdjUtils.sortMap and is also handed to requestGetAES.
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            // orderId is null when the intent had no "orderSn" extra; it is put into the map as
            // is.
            map.put("appendOrderSn", orderId);
            // Must stay equal to the 10 checked in parseShopProject, which treats a shorter page
            // as the last one.
            map.put("pageSize", "10");//maxResult,每页请求数量
            map.put("pageStart", "" + currentPageIndex);//currentPageIndex,当前要请求那一页
            URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),"https://open.shop-api.example/V1/Api/storeApi/projectList.json");
            NetsUtils.requestGetAES(mContext, map, URL, handler, 1);
        } else {
            showTips(mContext, R.mipmap.tips_warning,getResources().getString(R.string.net_error));
            showDisconnect();
        }
    }

    /**
     * Parses one page. A non-zero "err" throws an Exception carrying "msg", and the handler shows
     * that message and the disconnect layout.
     */
    private void parseShopProject(String str) throws NetDataInvalidException, JSONException, Exception {
        MdjLog.logE("zzy", "ShopDetailActivity parseShopProject() in");
        JSONTokener jsonParser = new JSONTokener(str);
        JSONObject obj = (JSONObject) jsonParser.nextValue();
        int err = obj.getInt("err");
        if (err != 0) {
            String message = obj.getString("msg");
            throw new Exception(message);
        }

        MdjLog.logE("zzy", "ShopDetailActivity parseShopProject() in 1");
        // Each item is appended to projectListContextList with count 0. Numeric fields arrive as
        // strings and go through Integer.valueOf, so non-integer text throws
        // NumberFormatException, which the handler also catches.
        JSONArray projectList = obj.getJSONObject("data").getJSONArray("projectList");
        for (int i = 0; i < projectList.length(); i++) {
            JSONObject obj2 = (JSONObject) projectList.get(i);
            ProjectOrPackageBean bean = new ProjectOrPackageBean();
            bean.setId(obj2.getString("id"));//项目ID
            bean.setName(obj2.getString("name"));//项目名称
            bean.setToShopDuration(Integer.valueOf(obj2.getString("duration")));//服务时长
            bean.setToShopPrice(Integer.valueOf(obj2.getString("price")));//门店价格
            bean.setOldPrice(Integer.valueOf(obj2.getString("marketPrice")));//市场价
            bean.setImageUrl(obj2.getString("imageUrl"));
            projectListContextList.add(new ProjectListContext(bean));//在此新建每个item的结构体
        }
        // Example: 23 projects arrive as pages of 10, 10 and 3, and the third page sets the flag.
        // If the total were exactly 20, a third request would return 0 items and set it then.
        if (projectList.length() < 10) {
            setNoMoreDataFlag();
        }
        // Runs even when the page is empty, so the header and project count are still refreshed.
        updateUI();
    }

    private void getTestData() {
    }

    /**
     * Runs after every page. The shop header fields are refilled each time, while the adapters,
     * the footer (left out when the first page is already the last) and the scroll listener are
     * created only on the first call.
     */
    private void updateUI() {
        // Hides the disconnect layout that a failed earlier request may have shown.
        showActivityBody();
        MyApp.instance.getImageLoad().displayImage(shopBean.getImgUrl(), ivImg);
        tvShopName.setText(shopBean.getName());
        tvShopAddress.setText("" + shopBean.getAddress());
        tvAverageScore.setText(shopBean.getScore() + "分");
        tvOrderNum.setText(shopBean.getOrderNum() + "个订单");
        rbAverageScore.setRating(shopBean.getScore());

        if (shopProjectListAdapter == null) {
            shopProjectListAdapter = new ShopProjectListAdapter(this);
            lvProjectList.setAdapter(shopProjectListAdapter);
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreButton.setText("正在加载中...");
                    loadMoreData();
                }
            });
            // The footer is added only once, here; a later last page removes it through
            // setNoMoreDataFlag.
            if (!isNoMoreData)
                lvProjectList.addFooterView(loadMoreView);
            lvProjectList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case NewListView.OnScrollListener.SCROLL_STATE_IDLE:
                            if (lvProjectList.getLastVisiblePosition() == lvProjectList.getCount() - 1) {
                            }
                            if (lvProjectList.getFirstVisiblePosition() == 0) {
                            }
                            break;
                        case NewListView.OnScrollListener.SCROLL_STATE_FLING:
                            break;
                        case NewListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires whenever the last row, including the footer, is visible. It can fire
                    // many times while scrolling, but loadMoreData ignores calls while a page is
                    // in flight.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && !isNoMoreData) {
                        loadMoreData();
                    }
                }
            });
        }
        // Restores the label that the footer button's click listener changed while loading.
        loadMoreButton.setText("查看更多...");
        shopProjectListAdapter.setDataList(projectListContextList);
        shopProjectListAdapter.notifyDataSetChanged();
        // Counts only the rows loaded so far, so it grows as pages arrive.
        tvProjectNum.setText("项目(" + projectListContextList.size() + ")");
        if(shopCarListAdapter==null) {
            shopCarListAdapter = new ShopCarListAdapter(this);
            lvCar.setAdapter(shopCarListAdapter);
            // Shown in place of lvCar while the cart list has no rows.
            View emptyView = findViewById(R.id.empty);
            lvCar.setEmptyView(emptyView);
        }
        shopCarListAdapter.setDataList(carListContextList);
        shopCarListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
    }

    /**
     * Handles the reply to every request from getShopProjectList; only what 1 is sent, so only
     * case 1 parses.
     */
    @Override
    public void initHandler() {
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // Both happen for success and failure alike, so a failed page does not block later
                // loads.
                closeLoading();
                isLoadingMore = false;
                String str = "";
                String str1 = (String) msg.obj;
                // A reply starting with "exception:" carries error text after the prefix, and only
                // that text is shown. For example, "exception:timeout" shows "timeout".
                if (str1.startsWith("exception:")) {
                    int exceptionLength = new String("exception:").length();
                    ToastUtils.showLong(ShopDetailActivity.this, str1.subSequence(exceptionLength, str1.length()));
                    showDisconnect();
                } else
                    switch (msg.what) {
                        case 1:
                            try {
                                str = "" + msg.obj;
                                MdjLog.logD("zzy", "rsp: " + str);
                                parseShopProject(str);
                            } catch (Exception e) {
                                showToast(e.getMessage(), ShopDetailActivity.this);
                                showDisconnect();
                            }
                            break;
                    }
            }
        };
    }
    /**
     * Dispatches clicks from the views registered in setMyContentView and setListener.
     */
    @Override
    public void onClick(View v) {
        LogUtils.d("" + v.getId());
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_next:
                callPhone(mContext);
                break;
            case R.id.llDisconnectTipsLayout:
                // Retry after a failure; it requests the current page index again.
                getShopProjectList();
                break;
            case R.id.btnBuy:
                boolean isCarEmpty=true;
                String projectParams = "";
                List<ProjectListContext> tmpListContextList;
                // Reads whichever list the user is editing, because counts changed in the cart
                // exist only in carListContextList until the cart is closed.
                if(cb_car.isChecked())
                    tmpListContextList=carListContextList;
                else
                    tmpListContextList=projectListContextList;
                // Builds "id_count" pairs joined by commas, only for counts above zero. Example:
                // id 5 with count 2 and id 9 with count 1 give "5_2,9_1".
                for (ProjectListContext projectListContext: tmpListContextList) {
                    if(projectListContext.getNum()>0){
                        if(isCarEmpty)
                            isCarEmpty=false;
                        else
                            projectParams = projectParams+",";
                        projectParams =projectParams + projectListContext.getProjectOrPackageBean().getId()+"_"+projectListContext.getNum();
                    }
                }
                // With no count above zero, only a warning tip is shown and no screen is opened.
                if(isCarEmpty==false){
                    Intent intent = new Intent(this, AppendOrderBeauticianListActivity.class);
                    intent.putExtra("shopBean",shopBean);
                    intent.putExtra("appendOrderSn",orderId);
                    intent.putExtra("projectParams",projectParams);
                    intent.putExtra("totalTime",""+totalDuration);
                    intent.putExtra("totalPrice",""+totalPrice);
                    // Rebuilt from the same selection as projectParams, so both extras describe
                    // the same projects.
                    shopCarList.clear();
                    for (ProjectListContext c: tmpListContextList) {
                        if(c.getNum()>0){
                            ProjectListItem p = new ProjectListItem();
                            p.setDuration(""+c.getProjectOrPackageBean().getToShopDuration());
                            p.setId(c.getProjectOrPackageBean().getId());
                            p.setImageUrl(c.getProjectOrPackageBean().getImageUrl());
                            p.setName(c.getProjectOrPackageBean().getName());
                            p.setPrice(""+c.getProjectOrPackageBean().getToShopPrice());
                            p.setMarketPrice(""+c.getProjectOrPackageBean().getOldPrice());
                            p.setName(c.getProjectOrPackageBean().getName());
                            p.setAmount(c.getNum());
                            shopCarList.add(p);
                        }
                    }
                    intent.putExtra("shopcarList",shopCarList.toArray());
                    intent.putExtra("userName",userName);
                    intent.putExtra("userPhone",userPhone);
                    startActivity(intent);
                }else{
                    showTips(mContext,R.mipmap.tips_warning,"请至少选择一个项目");
                }
                break;
            case R.id.ibtnPhone:
                // ACTION_CALL dials straight away rather than opening the dialer, which needs the
                // CALL_PHONE permission on Android.
                Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopBean.getPhone()));
                startActivity(in);
                break;
            default:
                break;
        }
    }

    private void showDisconnect() {
        // INVISIBLE keeps the body's space in the layout, while showActivityBody uses GONE for the
        // tips layout.
        llBody.setVisibility(View.INVISIBLE);
        llDisconnectTipsLayout.setVisibility(View.VISIBLE);
    }

    private void showActivityBody() {
        llBody.setVisibility(View.VISIBLE);
        llDisconnectTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Read by updateUI to decide whether to add the footer and by onScroll to stop paging.
     */
    protected boolean isNoMoreData = false;
    private boolean isLoadingMore = false;
    /**
     * Sent as "pageStart"; it starts at 1 and is only raised by loadMoreData.
     */
    private int currentPageIndex = 1;

    /**
     * The page index is raised before the request, so a failed request followed by a retry asks
     * for the same raised page. While a page is on its way, further calls do nothing.
     */
    public void loadMoreData()//加载更多
    {
        if (isLoadingMore)
            return;
        isLoadingMore = true;
        currentPageIndex++;
        getShopProjectList();
    }

    /**
     * Removes the footer if the views are set up, then sets the flag that stops further automatic
     * loads.
     */
    public void setNoMoreDataFlag() {
        if (lvProjectList != null && loadMoreButton != null)
            lvProjectList.removeFooterView(loadMoreView);
        isNoMoreData = true;
    }

    /**
     * A project bean paired with the quantity the user chose, starting at 0. The copy constructor
     * shares the bean but keeps a separate count, which lets the cart panel edit counts
     * independently.
     */
    public static class ProjectListContext {
        private ProjectOrPackageBean projectOrPackageBean;
        private Integer num;

        public ProjectListContext(ProjectOrPackageBean projectOrPackageBean) {
            this.projectOrPackageBean = projectOrPackageBean;
            num = 0;
        }

        public ProjectListContext(ProjectListContext c) {
            this.projectOrPackageBean = c.projectOrPackageBean;
            this.num  = c.num;
        }

        public ProjectOrPackageBean getProjectOrPackageBean() {
            return projectOrPackageBean;
        }

        public void setProjectOrPackageBean(ProjectOrPackageBean projectOrPackageBean) {
            this.projectOrPackageBean = projectOrPackageBean;
        }

        public Integer getNum() {
            return num;
        }

        public void setNum(Integer num) {
            this.num = num;
        }
    }

    /**
     * Recomputes the totals from the current cart counts, then applies the pending add or remove
     * to the row at position in carListContextList. An add that would push the duration past 360
     * minutes shows a tip and changes nothing. Example: 300 minutes selected plus a 90-minute item
     * gives 390, so it is rejected. A remove is skipped when the total would drop below zero, for
     * example 0 minus a 60-minute item.
     */
    @Override
    public void OnCarListEvent(int position, CarListButtonAction buttonAction) {
        int totalNum=0;
        totalDuration=0;
        totalPrice=0;
        for (ProjectListContext projectListContext:carListContextList
                ) {
            int num = projectListContext.getNum();
            if(num>0){
                totalNum+=num;
                totalDuration += projectListContext.getProjectOrPackageBean().getToShopDuration() * num;
                totalPrice += projectListContext.getProjectOrPackageBean().getToShopPrice() * num;
            }
        }
        ProjectListContext projectListContext = carListContextList.get(position);
        if (CarListButtonAction.ActionAdd.equals(buttonAction)){
            totalNum++;
            totalDuration += projectListContext.getProjectOrPackageBean().getToShopDuration();
            totalPrice += projectListContext.getProjectOrPackageBean().getToShopPrice();
            if(totalDuration>360) {
                showTips(mContext, R.mipmap.tips_warning, "服务时长不能超过360分钟");
                return;
            }
            carListContextList.get(position).setNum(carListContextList.get(position).getNum() + 1);
        }else{
            totalNum--;
            totalDuration -= projectListContext.getProjectOrPackageBean().getToShopDuration();
            totalPrice -= projectListContext.getProjectOrPackageBean().getToShopPrice();
            if(totalDuration<0)return;
            carListContextList.get(position).setNum(carListContextList.get(position).getNum() - 1);
        }
        // Adapter and labels are refreshed only when the change was accepted; the early returns
        // leave the old labels on screen.
        shopCarListAdapter.setDataList(carListContextList);
        shopCarListAdapter.notifyDataSetChanged();
        tvTotalNum.setText(totalNum + "个项目");
        tvTotalDuration.setText("共" + totalDuration + "分钟");
        tvTotalPrice.setText(getResources().getString(R.string.symbol_rmb) + totalPrice);
    }

    /**
     * Applies the same totals recomputation, 360-minute cap and non-negative check as
     * OnCarListEvent, but to projectListContextList while the cart panel is closed.
     */
    @Override
    public void OnProjectListEvent(int position, ProjectListButtonAction buttonAction) {
        int totalNum=0;
        totalDuration=0;
        totalPrice=0;
        for (ProjectListContext projectListContext:projectListContextList
                ) {
            int num = projectListContext.getNum();
            if(num>0){
                totalNum+=num;
                totalDuration += projectListContext.getProjectOrPackageBean().getToShopDuration() * num;
                totalPrice += projectListContext.getProjectOrPackageBean().getToShopPrice() * num;
            }
        }
        // position indexes projectListContextList, which holds every row loaded so far.
        ProjectListContext projectListContext = projectListContextList.get(position);
        if (ProjectListButtonAction.ActionAdd.equals(buttonAction)){
            totalNum++;
            totalDuration += projectListContext.getProjectOrPackageBean().getToShopDuration();
            totalPrice += projectListContext.getProjectOrPackageBean().getToShopPrice();
            if(totalDuration>360) {
                showTips(mContext, R.mipmap.tips_warning, "服务时长不能超过360分钟");
                return;
            }
            projectListContextList.get(position).setNum(projectListContextList.get(position).getNum() + 1);
        }else{
            totalNum--;
            totalDuration -= projectListContext.getProjectOrPackageBean().getToShopDuration();
            totalPrice -= projectListContext.getProjectOrPackageBean().getToShopPrice();
            if(totalDuration<0)return;
            projectListContextList.get(position).setNum(projectListContextList.get(position).getNum() - 1);
        }
        shopProjectListAdapter.setDataList(projectListContextList);
        shopProjectListAdapter.notifyDataSetChanged();
        tvTotalNum.setText(totalNum + "个项目");
        tvTotalDuration.setText("共" + totalDuration + "分钟");
        tvTotalPrice.setText(getResources().getString(R.string.symbol_rmb) + totalPrice);
    }

    /**
     * Starts Umeng page and session timing. Failures are caught and only print a stack trace.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            MobclickAgent.onPageStart("ShopDetailActivity"); //统计页面
            MobclickAgent.onResume(this);          //统计时长
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The page name must match the one passed to onPageStart in onResume.
            MobclickAgent.onPageEnd("ShopDetailActivity");
            MobclickAgent.onPause(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
