/*
 * Shows one beauty project's detail page and its paged list of appraisals, and lets the user go on
 * to book it. setMyContentView binds the views and reads the project, beautician and FLAG extras,
 * then initData fires three independent requests (detail, discount check, first appraisal page)
 * whose replies all arrive in the single Handler built by initHandler and are told apart by
 * msg.what. The radio group switches between the detail and appraisal panes and swaps the
 * pull-to-refresh listener to match. Booking requires a logged-in uid, otherwise it detours
 * through LoginActivity and resumes in onActivityResult.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeautProjectDetail;
import com.lanbemex.model.BeautProjectDetailResp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.ProjectAppraiseItem;
import com.lanbemex.model.ProjectAppraiseListResp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model.YouHuiResp;
import com.lanbemex.model2.BeautyProjectListItem;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.ProjectAppraiseListAdapter;
import com.lanbemex.ui.adapter.ServiceProcessGridViewAdapter;
import com.lanbemex.ui.main.LoginActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.MyGridView;
import com.lanbemex.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description:项目详情
 */
public class ProjectDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	private ImageView project_pic;
	private TextView project_name;
	private TextView project_price;
	private TextView project_sales;
	private TextView project_market_price;
	private TextView sevice_time;
	private MyGridView service_process;
	private TextView project_intro;
	private TextView product_detail;
	private TextView notice;
	private RadioGroup radiogroup;
	private RadioButton project_appraise;
	private LinearLayout ll_detail;
	private LinearLayout ll_youhui;
	private PullToRefreshScrollView pl_refresh;
	private MyListView lv_appraise;
	private Button order;
	private ProjectAppraiseListAdapter adapter;
	private View detail;
	private View appraise;
	private BeauticianListItem beautItem;//美容师实体对象
	private BeautyProjectListItem projectItem;//项目实体对象
    private TextView product_detail_title;
    private TextView notice_title;
    private BeautProjectDetail projectDetails;
    private List<ProjectAppraiseItem> appraiseList;
    /**
     * Starts false and is set true only by a handler reply whose discount status is "1"; gotoOrder
     * passes it on as the YOUHUI extra.
     */
    private boolean hasYouhui = false;//是否参加优惠活动

	/**
	 * Current appraisal page, static, so it is shared by every instance of this activity; set to 1
	 * by a fresh load, raised before a load-more request and lowered again when that page comes
	 * back empty or with a nonzero errno.
	 */
	private static int PAGE = 1;
	/**
	 * Read from the FLAG extra and passed through unchanged to ContactInfoActivity; getInt yields
	 * 0 if the key is absent.
	 */
	protected int comeFlag = 0;//跳转过来的类别

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_project_details);
		Intent intent = getIntent();
		projectItem = (BeautyProjectListItem) intent.getSerializableExtra("projectItem");//接收项目对象
		beautItem = (BeauticianListItem) intent.getSerializableExtra("beautItem");//接收美容师对象
		// getExtras() is dereferenced directly, so the launching intent must carry at least one
		// extra.
		comeFlag = intent.getExtras().getInt("FLAG");
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout)findViewById(R.id.ll_status);
		if(iskitkat){
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.tv_title)).setText("项目详情");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		pl_refresh = (PullToRefreshScrollView) findViewById(R.id.pl_refresh);
		// BOTH enables pull-down and pull-up; what each gesture does is decided by the listener
		// set in onCheckedChanged.
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		project_pic = (ImageView) findViewById(R.id.project_pic);
		project_name = (TextView) findViewById(R.id.project_name);
		project_price = (TextView) findViewById(R.id.project_price);
		project_sales = (TextView) findViewById(R.id.project_sales);
		project_market_price = (TextView) findViewById(R.id.project_market_price);
		// setFlags replaces the paint's whole flag set with strike-through, giving the crossed-out
		// market price.
		project_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  
		sevice_time = (TextView) findViewById(R.id.sevice_time);
		service_process = (MyGridView) findViewById(R.id.service_process);
		// A transparent selector suppresses the grid's press highlight on the step cells.
		service_process.setSelector(new ColorDrawable(0));
		project_intro = (TextView) findViewById(R.id.project_intro);
		product_detail_title = (TextView) findViewById(R.id.product_detail_title);
		product_detail = (TextView) findViewById(R.id.product_detail);
		notice_title = (TextView) findViewById(R.id.notice_title);
		notice = (TextView) findViewById(R.id.notice);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		detail = findViewById(R.id.detail);
		appraise = findViewById(R.id.appraise);
		ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		lv_appraise = (MyListView) findViewById(R.id.lv_appraise);
		order = (Button) findViewById(R.id.order);
		project_appraise = (RadioButton) findViewById(R.id.project_appraise);
		// The list instance must stay the same for the activity's life because the adapter made in
		// initData holds it and the handler only clears and refills it.
		appraiseList = new ArrayList<ProjectAppraiseItem>();
	}
	
	/**
	 * Splits a comma-separated step list and pairs each step with its 1-based index, e.g.
	 * "wash,mask,massage" gives steps [wash, mask, massage] and numbers ["1","2","3"]; an empty
	 * string still yields one step "" numbered "1".
	 */
	private void setServiceProcess(String data){
		String[] step = data.split(",");
		String[] number = new String[step.length];
		for (int i = 0; i < number.length; i++) {
			number[i] = "" + (i + 1);
		}
        service_process.setAdapter(new ServiceProcessGridViewAdapter(number, step, mContext));
	}

	/**
	 * @Description:获取项目详情接口
	 */
	private void getProjectDetail() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, getResources().getString(R.string.loading));
			LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
			mMap.put("agent","Project.getProjectInfoBypid.Logic");
			mMap.put("cityid", MyApp.instance.getCityId());
			mMap.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			mMap.put("imei", MyApp.instance.getImei());
			// projectItem comes from the intent extra, so the activity needs the projectItem extra
			// or this line throws.
			mMap.put("pid", projectItem.getProjectid());
			mMap.put("timestamp", MdjUtils.getTimes());
			// The last argument is the code the handler switches on: 0 marks this as the detail
			// reply.
			NetWorkUtils.requestServer(mContext, "http://api.beauty.example", mMap, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, this.getResources().getString(R.string.net_error));
			closeLoading();
		}
	}
	
	/**
	 * @Description:获取评论接口
	 */
	private void getProjectAppraiseList(int flag) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
			mMap.put("agent","Assessment.getAssessmentListByPid.Logic");
			mMap.put("attitude", "0");
			mMap.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			// Flag 1 is a fresh load that resets to the first page and shows the loading dialog;
			// flag 2 advances to the next page without a dialog. The handler later undoes the
			// increment for an empty or failed page.
			if(flag == 1){
				PAGE = 1;
				showLoading(mContext, getResources().getString(R.string.loading));
			}else if(flag == 2){
				PAGE ++;
			}
			mMap.put("imei", MyApp.instance.getImei());
			mMap.put("page", ""+PAGE);	
			mMap.put("pid", projectItem.getProjectid());
			// Pages hold 10 appraisals, so PAGE 3 asks for items 21 to 30.
			mMap.put("size", "10");
			mMap.put("timestamp", MdjUtils.getTimes());
			// The flag doubles as the reply code, so case 1 replaces the list and case 2 appends
			// to it.
			NetWorkUtils.requestServer(mContext, "http://api.beauty.example", mMap, handler, flag);
		} else {
			showTips(mContext, R.mipmap.tips_warning, this.getResources().getString(R.string.net_error));
			// Ends any pull gesture in progress so the refresh spinner does not stay up when
			// offline.
			pl_refresh.onRefreshComplete();
			closeLoading();
		}
	}
	
	/**
	 * 获取优惠
	 */
	private void getYouHui() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, getResources().getString(R.string.loading));
			LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
			mMap.put("agent","AppPolicies.calculatePrice.Logic");
			mMap.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			mMap.put("imei", MyApp.instance.getImei());
			mMap.put("price", "100");
			mMap.put("timestamp", MdjUtils.getTimes());
			// Code 3 routes the reply to the discount case, which only toggles the discount banner
			// and hasYouhui.
			NetWorkUtils.requestServer(mContext, "http://api.beauty.example", mMap, handler, 3);
		} else {
			showTips(mContext, R.mipmap.tips_warning, this.getResources().getString(R.string.net_error));
			closeLoading();
		}
	}

	@Override
	public void initData() {
		app = (MyApp) getApplication();
		adapter = new ProjectAppraiseListAdapter(appraiseList, mContext);
		lv_appraise.setAdapter(adapter);
		// The three requests run independently and their replies may arrive in any order; each
		// handler case touches only its own views and state.
		getProjectDetail();//获取项目详情
		getYouHui();//获取优惠
		getProjectAppraiseList(1);//获取评论列表
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// Runs on the main thread, so every case can update views directly; each reply is first
		// parsed as RequestVO just to read errno, then parsed again into its specific response
		// type only when errno is 0.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0://获取项目详情
					// Any exception while filling the views, e.g. a null service_process or
					// missing notice, is caught here; fields after the failing one stay unset, but
					// closeLoading below still runs.
					try {
						String res = (String) msg.obj;
						if (!TextUtils.isEmpty(res)) {
							RequestVO resp = JSON.parseObject(res, RequestVO.class);
							if (resp.getErrno() == 0) {
								BeautProjectDetailResp projectResp = JSON.parseObject(res, BeautProjectDetailResp.class);
								projectDetails = projectResp.getData();
								app.getImageLoad().displayImage("http://img.beauty.example" + projectDetails.getImg(), project_pic);//显示项目图片
								project_name.setText(projectDetails.getName());
								project_price.setText("RMB  " + projectDetails.getPrice());
								project_sales.setText(" " + projectDetails.getMonth_count());
								project_market_price.setText("市场价：RMB " + projectDetails.getMarket_price());
								sevice_time.setText(projectDetails.getService_time() + "分钟");
								setServiceProcess(projectDetails.getService_process());
								project_appraise.setText("评价(" + projectDetails.getAssessment_count() + ")");
								// Html.fromHtml turns the server's HTML into plain text; trim
								// removes the trailing blank lines that paragraph tags leave
								// behind.
								project_intro.setText(Html.fromHtml(projectDetails.getIntro()).toString().trim());
								product_detail_title.setText(Html.fromHtml(projectDetails.getProduct_detail().getTitle()).toString().trim());
								product_detail.setText(Html.fromHtml(projectDetails.getProduct_detail().getContent()).toString().trim());
								notice_title.setText(Html.fromHtml(projectDetails.getNotice().getTitle()).toString().trim());
								notice.setText(Html.fromHtml(projectDetails.getNotice().getContent()).toString().trim());
							}
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				case 1://下拉刷新评论
					try {
						String res = (String) msg.obj;
						if (!TextUtils.isEmpty(res)) {
							RequestVO resp = JSON.parseObject(res, RequestVO.class);
							if (resp.getErrno() == 0) {
								ProjectAppraiseListResp projectResp = JSON.parseObject(res, ProjectAppraiseListResp.class);
								// An empty first page keeps the existing list and only shows the
								// "no appraisals" tip.
								if (projectResp.getData().size() > 0) {
									appraiseList.clear();//清空列表
									appraiseList.addAll(projectResp.getData());
									adapter.notifyDataSetChanged();
								} else {
									showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.suggest_null));
								}
							}
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both the refresh spinner and the loading dialog from a flag-1 request are
					// ended whatever the outcome.
					pl_refresh.onRefreshComplete();
					closeLoading();
					break;
				case 2://上拉评论刷新
					try {
						String res = (String) msg.obj;
						if (!TextUtils.isEmpty(res)) {
							RequestVO resp = JSON.parseObject(res, RequestVO.class);
							if (resp.getErrno() == 0) {
								ProjectAppraiseListResp projectResp = JSON.parseObject(res, ProjectAppraiseListResp.class);
								// When the page has items they are appended; otherwise PAGE steps
								// back so the next pull-up asks for the same page again.
								if (projectResp.getData().size() > 0) {
									appraiseList.addAll(projectResp.getData());
									adapter.notifyDataSetChanged();
								} else {
									showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.suggest_more));
									PAGE--;
								}
							}else{
								PAGE--;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					pl_refresh.onRefreshComplete();
					break;
				case 3:
					// Concatenation turns a null obj into the non-empty string "null", so it
					// passes the empty check and any parse failure is caught below.
					String ms3 = msg.obj + "";
					if (!TextUtils.isEmpty(ms3)) {
						try {
							RequestVO resp = JSON.parseObject(ms3, RequestVO.class);
							if (resp.getErrno() == 0) {
								YouHuiResp res = JSON.parseObject(ms3, YouHuiResp.class);
								// Only status "1" shows the discount row; any other value leaves
								// the banner hidden and hasYouhui unchanged.
								if(res.getData().getStatus().equals("1")){//如果有优惠
									ll_youhui.setVisibility(View.VISIBLE);//显示优惠
									hasYouhui = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		order.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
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
		case R.id.order:
			// An empty or null uid counts as not logged in.
			if(!TextUtils.isEmpty(MyApp.instance.getUid())){//如果已经登录
				gotoOrder();
			}else{
				//先登录，再跳转到联系人页面
				startActivityForResult(new Intent(mContext, LoginActivity.class), 100);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Carries the same project, beautician and FLAG values this activity received, plus the
	 * discount flag, to ContactInfoActivity.
	 */
	private void gotoOrder(){
		Intent intent = new Intent(mContext,ContactInfoActivity.class);
		intent.putExtra("projectItem", projectItem);//项目对象
		intent.putExtra("beautItem", beautItem);//美容师对象
		intent.putExtra("YOUHUI", hasYouhui);//是否有优惠
		intent.putExtra("FLAG", comeFlag);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch replaces the pull listener, so a pull gesture's effect always depends on the
		// tab currently selected.
		if(group == radiogroup){
			switch (checkedId) {
			case R.id.project_detail:
				ll_detail.setVisibility(View.VISIBLE);
				lv_appraise.setVisibility(View.GONE);
				detail.setVisibility(View.VISIBLE);
				appraise.setVisibility(View.INVISIBLE);
				// On the detail tab both pulls just end the gesture immediately; there is nothing
				// to reload.
				pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
	                @Override
	                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	                	pl_refresh.onRefreshComplete();
	                }
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						pl_refresh.onRefreshComplete();
					}
	            });
				break;
			case R.id.project_appraise:
				ll_detail.setVisibility(View.GONE);
				lv_appraise.setVisibility(View.VISIBLE);
				detail.setVisibility(View.INVISIBLE);
				appraise.setVisibility(View.VISIBLE);
				// Fetches page 1 only when the list is still empty, so switching tabs again does
				// not reload or reset the page.
				if (appraiseList.size() == 0) {
					getProjectAppraiseList(1);//获取评论列表
				}
				// On the appraisal tab only pull-up loads more (flag 2); pull-down just ends the
				// gesture rather than reloading page 1.
				pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
	                @Override 
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						pl_refresh.onRefreshComplete();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						getProjectAppraiseList(2);
					}
	            });
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 from the login screen continues straight to booking and 200 shows a login
		// reminder; any other result code, such as a plain back press, does nothing.
		if (requestCode == 100) {
			if (resultCode == 200) {
				ToastUtils.showShort(mContext,"请先登录");
			} else if (resultCode == 100) {
				gotoOrder();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls are wrapped so a failure in MobclickAgent cannot break the activity
		// lifecycle; onPageStart here is paired with onPageEnd in onPause.
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(this); // 统计时长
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
