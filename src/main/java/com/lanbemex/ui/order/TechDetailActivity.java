/*
 * Shows one beautician's profile, service projects and appraisals, and lets the user build a cart
 * of projects to book. setMyContentView binds the views and reads the intent; initData then sets
 * up the adapters, draws empty cart totals, and fires the detail request and the first project
 * page. Every network call hands its reply to the shared handler, and the message code (0 to 6,
 * 100 or 101) picks the parsing branch. ProjectListAdapter and ShopCarAdapter both change amounts
 * on the same ProjectListItem objects, add them to or drop them from shopCarList, and call
 * setCarShopData, which rebuilds the totals and the id_amount string sent with an order. Ordering
 * either opens AffirmOrderActivity directly or, when comeFlag is 1, first requests an add-on order
 * and opens that screen from the reply.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model.YouHuiResp;
import com.lanbemex.model2.AddOrder;
import com.lanbemex.model2.AddOrderResp;
import com.lanbemex.model2.BeautyAppraiseListItem;
import com.lanbemex.model2.BeautyAppraiseListResp;
import com.lanbemex.model2.BeautyDetail;
import com.lanbemex.model2.BeautyDetailResp;
import com.lanbemex.model2.BeautyProjectsListResp;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.MyAddressListItem;
import com.lanbemex.model2.ProjectListItem;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.BeautAppraiseListAdapter;
import com.lanbemex.ui.mine.appraise.BeauticianImpressionActivity;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.MyListView;
import com.lanbemex.view.roundHead.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.flowlayout.FlowLayout;
import com.zhy.flowlayout.TagAdapter;
import com.zhy.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 技师详情
 * 
 */
public class TechDetailActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Switches the shared list between the project tab and the appraisal tab. Its listener is this
	 * activity, which also listens to rg_appraise_type, so onCheckedChanged tells the two groups
	 * apart by identity.
	 */
	private RadioGroup radiogroup;
	private RadioButton rb_project;
	private RadioButton rb_appraise;
	/**
	 * The one list that shows either projects or appraisals; onCheckedChanged swaps its adapter,
	 * and currentIndex records which one is showing.
	 */
	private MyListView lv;
	/**
	 * Set to pull-from-end only. A pull-up loads the next page of whichever tab currentIndex
	 * names.
	 */
	private PullToRefreshScrollView pl_refresh;
	private ProjectListAdapter projectAdapter;

	/**
	 * Tab indicators. The two are toggled together so that only the selected tab's indicator is
	 * visible.
	 */
	private View project_red;
	private View appraise_red;
	/**
	 * Appraisal filter row, visible only on the appraisal tab. Each choice sets type and reloads
	 * the first page.
	 */
	private RadioGroup rg_appraise_type;
	/** 好评 */
	private RadioButton rb_good;
	/** 中评 */
	private RadioButton rb_middle;
	/** 差评 */
	private RadioButton rb_bad;
	/**
	 * Mirrors isCollect. Its state is set from the detail reply and from the replies to collect
	 * and cancel, not from the tap itself.
	 */
	private CheckBox cb_collect;
	private TextView tv_order;

	/** 美容师评价列表 */
	private List<BeautyAppraiseListItem> appraiseList = new ArrayList<BeautyAppraiseListItem>();
	/** 评价列表数据适配器 */
	private BeautAppraiseListAdapter appraiseAdapter;

	/** 评价类型：1:好评 2:中评 3:差评 4:所有 */
	private int type;

	/** 评价为空提示文本 */
	private TextView tv_no_appraise;

	/** 数据显示:0-->项目数据 1-->评价数据 */
	private int currentIndex = 0;

	/** 入口标识：1-->订单模式下追加项目 */
	protected int comeFlag = 0;

	/**
	 * City id passed in only in add-on mode. When it is null, requests fall back to the app-wide
	 * city.
	 */
	private String partCityId = null;

	/** 美容师头像 */
	private RoundImageView beauty_photo;
	/** 姓名 */
	private TextView tv_name;
	/** 从业经验 */
	private TextView tv_experience;
	/** 订单数量 */
	private TextView tv_order_amount;
	/** 亲和力 */
	private TextView tv_amenity;
	/** 技术水平 */
	private TextView tv_skill;
	/** 态度 */
	private TextView tv_attitude;
	/** 她受到的印象 */
	private TextView tv_impression;
	/** 介绍 */
	private TextView tv_introduce;
	/** 印象标签 */
	private TagFlowLayout mFlowLayout;
	/** 更多印象 */
	private RelativeLayout rlMore;

	/** 技师编号 */
	private String beautyId;
	/** 技师姓名 */
	private String beautyName;
	/** 订单编号 */
	private String orderSn;

	/** 项目分页 */
	private int P_START = 1;
	/**
	 * Page size sent with each project request. P_START is raised before a pull-up request and
	 * lowered again when that page comes back empty or fails.
	 */
	private int P_SIZE = 10;

	/** 评价分页 */
	private int A_START = 1;
	/**
	 * Page size for appraisal requests. A_START is reset to 1 whenever the tab or the filter
	 * changes.
	 */
	private int A_SIZE = 10;

	/**
	 * Only checked for null in onCheckedChanged, before the first project page is reloaded.
	 */
	private BeauticianListItem beautItem;

	/**
	 * Favourite state as last reported by the server; it decides whether a tap on cb_collect
	 * collects or cancels.
	 */
	private boolean isCollect = false;

	/** 项目列表 */
	private List<ProjectListItem> projectList = new ArrayList<ProjectListItem>();
	/** 购物车列表 */
	private List<ProjectListItem> shopCarList = new ArrayList<ProjectListItem>();

	/** 购物车中的数据拼接 */
	private String shopCarJoint = "";

	/** 项目购物车列表 */
	private ListView lv_shopcar;
	/** 项目总数量 */
	private TextView tv_amount_num;
	/** 项目总时间 */
	private TextView tv_time_num;
	/** 项目总价格 */
	private TextView tv_price_num;
	/** 购物车适配器 */
	private ShopCarAdapter shopcarAdapter;
	/** 项目总数 */
	private int totalAmount;
	/**
	 * Sum of price times amount over the cart, recomputed by setCarShopData and passed on to the
	 * confirm screen as a string.
	 */
	private int totalPrice;
	/**
	 * Total cart minutes. The add buttons refuse any step that would push it above 360.
	 */
	private int totalTime;
	/** 购物车checkbox */
	private CheckBox cb_car;
	/**
	 * Read only in add-on mode and forwarded to AffirmOrderActivity in case 101.
	 */
	private MyAddressListItem addressInfo;

	@Override
	public void setMyContentView() {
		// Binds every view and reads the intent, so it must run before initData, whose
		// setCarShopData writes to the total TextViews.
		setContentView(R.layout.activity_tech_details);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		// The status-bar spacer is shown only when the app reports a KitKat-style translucent
		// status bar.
		iskitkat = MyApp.instance.isIskitkat();
		if (iskitkat)
			ll_status.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		beautyId = intent.getStringExtra("beautyId");
		// Expects the launching intent to carry extras. getInt returns 0 when the key is absent,
		// which means normal booking mode.
		comeFlag = intent.getExtras().getInt("comeFlag");
		// Only add-on mode (comeFlag 1) reads the order number, city and address.
		if (comeFlag == 1) {
			orderSn = intent.getStringExtra("orderSn");
			partCityId = intent.getStringExtra("cityId");
			addressInfo = (MyAddressListItem) intent
					.getSerializableExtra("addressInfo");
		}
		((TextView) findViewById(R.id.tv_title)).setText("美容师详情");
		ll_back = ((LinearLayout) findViewById(R.id.ll_back));
		ll_next = ((LinearLayout) findViewById(R.id.ll_next));

		beauty_photo = (RoundImageView) findViewById(R.id.beauty_photo);
		cb_collect = (CheckBox) findViewById(R.id.cb_collect);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_experience = (TextView) findViewById(R.id.tv_experience);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_amenity = (TextView) findViewById(R.id.tv_amenity);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_attitude = (TextView) findViewById(R.id.tv_attitude);
		tv_impression = (TextView) findViewById(R.id.tv_impression);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_project = (RadioButton) findViewById(R.id.rb_project);
		rb_appraise = (RadioButton) findViewById(R.id.rb_appraise);
		lv = (MyListView) findViewById(R.id.lv);
		tv_no_appraise = (TextView) findViewById(R.id.tv_no_appraise);
		project_red = (View) findViewById(R.id.project_red);
		appraise_red = (View) findViewById(R.id.appraise_red);
		rg_appraise_type = (RadioGroup) findViewById(R.id.rg_appraise_type);
		rb_good = (RadioButton) findViewById(R.id.rb_good);
		rb_middle = (RadioButton) findViewById(R.id.rb_middle);
		rb_bad = (RadioButton) findViewById(R.id.rb_bad);

		lv_shopcar = (ListView) findViewById(R.id.lv_shopcar);
		cb_car = (CheckBox) findViewById(R.id.cb_car);
		tv_amount_num = (TextView) findViewById(R.id.tv_amount_num);
		tv_time_num = (TextView) findViewById(R.id.tv_time_num);
		tv_price_num = (TextView) findViewById(R.id.tv_price_num);
		tv_order = (TextView) findViewById(R.id.tv_order);

		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		rlMore = (RelativeLayout) findViewById(R.id.rlMore);
	}

	@Override
	public void initData() {
		// Pull-up is the only refresh gesture, and it is used for paging.
		pl_refresh = (PullToRefreshScrollView) findViewById(R.id.pl_refresh);
		pl_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		app = (MyApp) this.getApplication();
		projectAdapter = new ProjectListAdapter();
		shopcarAdapter = new ShopCarAdapter();
		appraiseAdapter = new BeautAppraiseListAdapter(appraiseList, mContext);

		// Runs with an empty cart so that the totals show zero items, zero minutes and zero price
		// before any project is chosen.
		setCarShopData();
		getBeautyDetail();
		// Message code 1 makes the handler replace the project list instead of appending to it.
		getProjectList(1);
	}

	/** 美容师详情 */
	private void getBeautyDetail() {
		// Requests the profile and answers on message 0. The order number is sent only in add-on
		// mode.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("cityId",
					partCityId != null ? partCityId : MyApp.instance
							.getCityId());
			map.put("beauticianId", beautyId);
			map.put("userId", MyApp.getInstance().getUid());
			if (comeFlag == 1) {
				map.put("orderSn", orderSn);
			}

			// The parameters are sorted and joined onto the endpoint to form the URL, and the same
			// map is also passed to NetsUtils along with it.
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
					"https://open.service.example/V1/Api/BeauticianApi/info.json");
			// Case 0 closes the loading indicator only on an exception. On the normal path, case 1
			// for the first project page, requested right after this, closes it.
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	/** 美容师服务项目清单 */
	private void getProjectList(int what) {
		// what is 1 to replace the project list or 2 to append a page. Without a network, a paging
		// call (2) undoes the page increment from the pull-up and stops the spinner.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("cityId",
					partCityId != null ? partCityId : MyApp.instance
							.getCityId());
			map.put("beauticianId", beautyId);
			map.put("pageStart", "" + P_START);
			map.put("pageSize", "" + P_SIZE);
			if (comeFlag == 1) {
				map.put("orderSn", orderSn);
			}

			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
					"https://open.service.example/V1/Api/BeauticianApi/projectList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, what);
		} else {
			if (what == 2) {
				P_START--;
				pl_refresh.onRefreshComplete();
			}
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	/** 美容师评价列表 */
	private void getBeautAppraiseList(int what) {
		// what is 3 to replace the appraisal list or 4 to append a page. The loading dialog is
		// skipped for 4 because the pull spinner is already showing. type must already be nonzero,
		// which rb_appraise and the filter buttons ensure.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			if (what != 4) {
				showLoading(mContext, "加载中...");
			}
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("beauticianId", beautyId);
			map.put("type", "" + type);
			map.put("pageStart", "" + A_START);
			map.put("pageSize", "" + A_SIZE);

			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
					"https://open.service.example/V1/Api/BeauticianApi/assessmentList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, what);
		} else {
			if (what == 4) {
				A_START--;
				pl_refresh.onRefreshComplete();
			}
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	/** 收藏美容师 */
	private void collectBeauty() {
		// POSTs the favourite and answers on message 5. cancleCollectBeauty sends the same fields
		// to the same endpoint with PUT and answers on message 6.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("beauticianId", beautyId));
			params.add(new BasicNameValuePair("userId", MyApp.getInstance()
					.getUid()));

			String URL = "https://open.service.example/V1/Api/BeauticianApi/collectBeautician.json";
			NetsUtils.requestPostAES(mContext, URL, params, handler, 5);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	/** 取消收藏美容师 */
	private void cancleCollectBeauty() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("beauticianId", beautyId));
			params.add(new BasicNameValuePair("userId", MyApp.getInstance()
					.getUid()));

			String URL = "https://open.service.example/V1/Api/BeauticianApi/collectBeautician.json";
			NetsUtils.requestPutAES(mContext, URL, params, handler, 6);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	/**
	 * Shows the empty-appraisal text in place of the list; setHaveData below does the reverse.
	 */
	private void setNoData() {
		tv_no_appraise.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
	}

	private void setHaveData() {
		tv_no_appraise.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// Each case turns msg.obj into a string, checks the error code through a generic model,
		// and parses the typed response only when it is 0. Parse errors are printed and swallowed,
		// so a bad reply leaves the screen unchanged.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						String msgs = msg.obj + "";
						if (!TextUtils.isEmpty(msgs)) {
							Model resp = JSON.parseObject(msgs, Model.class);
							if (resp.getErr() == 0) {
								BeautyDetailResp res = JSON.parseObject(msgs,
										BeautyDetailResp.class);
								BeautyDetail.BeautyInfo data = res.getData()
										.getBeautyInfo();
								// The relative photo path from the response is appended to a fixed
								// image host.
								String url = "http://img.service.example" + data.getBeautyPhotoUrl();
								MyApp.instance.getImageLoad()
										.displayImage(url, beauty_photo);
								// "0" means not collected; any other value counts as collected.
								if (data.getIsCollect()
										.equals("0")) {
									isCollect = false;
									cb_collect.setChecked(isCollect);
								} else {
									isCollect = true;
									cb_collect.setChecked(isCollect);
								}
								beautyName = data.getBeautyName();
								tv_name.setText(data.getBeautyName());
								tv_experience.setText(data
										.getExperienceYears() + "年经验");
								tv_order_amount.setText(data
										.getOrderNum() + "单");

								tv_amenity.setText(data
										.getBeautyAmenity() + "");
								tv_skill.setText(data
										.getBeautySkill() + "");
								tv_attitude.setText(data
										.getBeautyAttitude() + "");
								// The introduction text is rendered as HTML.
								tv_introduce.setText(Html
										.fromHtml(data
												.getBeautyIntroduce()));

								rb_project.setText("项目("
										+ data
												.getProjectNum()
										+ ")");
								rb_appraise.setText("评价("
										+ data
												.getAppraiseNum()
										+ ")");
								rb_good.setText("好评("
										+ data
												.getAppraiseGoodNum()
										+ ")");
								rb_middle
										.setText("中评("
												+ data
														.getAppraiseMiddleNum()
												+ ")");
								rb_bad.setText("差评("
										+ data
												.getAppraiseBadNum()
										+ ")");
								// The impression heading and tags appear only when the impression
								// count is above zero; otherwise both are hidden.
								if (data.getImpressionNum() > 0) {
									tv_impression.setVisibility(View.VISIBLE);
									mFlowLayout.setVisibility(View.VISIBLE);
									tv_impression.setText("她收到的印象("
											+ data.getImpressionNum() + ")");
									// 最多选择0项
									mFlowLayout.setMaxSelectCount(0);
									final LayoutInflater mInflater = LayoutInflater
											.from(mContext);
									// The More row, for example, stays hidden with 5 tags and
									// shows with 6. Its click goes to onClick under rlMore.
									if (data.getTagNum() < 6) {
										rlMore.setVisibility(View.GONE);
									} else {
										rlMore.setVisibility(View.VISIBLE);
										rlMore.setOnClickListener(TechDetailActivity.this);
									}
									if (data.getImpressionList() != null
											&& data.getImpressionList().size() > 0) {
										List<String> impressionList = new ArrayList<String>();
										// Each tag label is the name, two spaces, then the vote
										// count, so "gentle" with 3 votes shows as "gentle  3".
										for (int i = 0; i < data
												.getImpressionList().size(); i++) {
											impressionList.add(data
													.getImpressionList().get(i)
													.getName()
													+ "  "
													+ data.getImpressionList()
															.get(i).getVoteNum());
										}
										mFlowLayout
												.setAdapter(new TagAdapter<String>(
														impressionList) {

													@Override
													public View getView(
															FlowLayout parent,
															int position,
															String s) {
														// Inflated with attachToRoot false because
														// TagFlowLayout adds the returned view itself.
														TextView tv = (TextView) mInflater
																.inflate(
																		R.layout.tv_for_beauty_impression,
																		mFlowLayout,
																		false);
														tv.setText(s);
														return tv;
													}
												});
									}
								} else {
									tv_impression.setVisibility(View.GONE);
									mFlowLayout.setVisibility(View.GONE);
								}

							}
						}
					} catch (Exception e) {
						closeLoading();
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						String msgs = msg.obj + "";
						if (!TextUtils.isEmpty(msgs)) {
							Model resp = JSON.parseObject(msgs, Model.class);
							if (resp.getErr() == 0) {
								BeautyProjectsListResp res1 = JSON
										.parseObject(msgs,
												BeautyProjectsListResp.class);
								List<ProjectListItem> projectListData = res1
										.getData().getProjectList();
								// An empty first page keeps the old list and only shows a tip.
								// Only a non-empty page sets both adapters, so the cart list gets
								// its adapter once projects exist.
								if (projectListData.size() != 0) {
									projectList.clear();
									projectList.addAll(projectListData);
									lv.setAdapter(projectAdapter);
									lv_shopcar.setAdapter(shopcarAdapter);
								} else {
									showTips(mContext, R.mipmap.tips_warning,
											"该美容师无可服务项目");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				case 2:
					try {
						String msgs = msg.obj + "";
						if (!TextUtils.isEmpty(msgs)) {
							Model resp = JSON.parseObject(msgs, Model.class);
							if (resp.getErr() == 0) {
								BeautyProjectsListResp res1 = JSON
										.parseObject(msgs,
												BeautyProjectsListResp.class);
								List<ProjectListItem> projectListData = res1
										.getData().getProjectList();
								if (projectListData.size() != 0) {
									// Appends the page and sets the adapter again, which rebuilds
									// every project row.
									projectList.addAll(projectListData);
									lv.setAdapter(projectAdapter);
								} else {
									P_START--;
									showTips(mContext, R.mipmap.tips_warning,
											"没有更多项目");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						P_START--;
						showTips(mContext, R.mipmap.tips_warning, "没有更多项目");
					}
					closeLoading();
					// The refresh spinner is stopped on every path, failure included.
					pl_refresh.onRefreshComplete();
					break;
				case 3:
					try {
						String res = msg.obj + "";
						if (!TextUtils.isEmpty(res)) {
							TestModel resp = JSON.parseObject(res,
									TestModel.class);
							if (resp.getErr() == 0) {
								BeautyAppraiseListResp res1 = JSON
										.parseObject(
												res,
												BeautyAppraiseListResp.class);
								List<BeautyAppraiseListItem> data = res1
										.getData().getAppriaseList();
								// Replaces the appraisal list for the current filter. An empty
								// result clears it and shows the no-appraisal text instead.
								if (data.size() != 0) {
									setHaveData();
									appraiseList.clear();
									appraiseList.addAll(data);
									appraiseAdapter.notifyDataSetChanged();
								} else {
									setNoData();
									appraiseList.clear();
									appraiseAdapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				case 4:
					try {
						String res = msg.obj + "";
						if (!TextUtils.isEmpty(res)) {
							TestModel resp = JSON.parseObject(res,
									TestModel.class);
							if (resp.getErr() == 0) {
								BeautyAppraiseListResp res1 = JSON
										.parseObject(
												res,
												BeautyAppraiseListResp.class);
								List<BeautyAppraiseListItem> data = res1
										.getData().getAppriaseList();
								// Appends a page. Nothing closes the loading dialog here, because
								// getBeautAppraiseList did not open one for code 4.
								if (data.size() != 0) {
									appraiseList.addAll(data);
									appraiseAdapter.notifyDataSetChanged();
								} else {
									A_START--;
									showTips(mContext, R.mipmap.tips_warning,
											"没有更多评价数据");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						A_START--;
						showTips(mContext, R.mipmap.tips_warning, "没有更多评价数据");
					}
					pl_refresh.onRefreshComplete();
					break;
				case 5:
					try {
						String msgs = msg.obj + "";
						if (!TextUtils.isEmpty(msgs)) {
							TestModel resp = JSON.parseObject(msgs,
									TestModel.class);
							// Only a successful reply flips isCollect and the checkbox; any other
							// reply shows the server's message.
							if (resp.getErr() == 0) {
								showTips(mContext, R.mipmap.tips_success, "收藏成功");
								isCollect = true;
								cb_collect.setChecked(isCollect);
							} else {
								showTips(mContext, R.mipmap.tips_success,
										resp.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				case 6:
					try {
						String msgs = msg.obj + "";
						if (!TextUtils.isEmpty(msgs)) {
							TestModel resp = JSON.parseObject(msgs,
									TestModel.class);
							// Successful cancel clears the favourite state; a failure shows the
							// server message and leaves the state as it was.
							if (resp.getErr() == 0) {
								isCollect = false;
								cb_collect.setChecked(isCollect);
								showTips(mContext, R.mipmap.tips_error, "取消收藏");
							} else {
								showTips(mContext, R.mipmap.tips_warning,
										resp.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				case 100: {
					try {
						String ms3 = msg.obj + "";
						if (!TextUtils.isEmpty(ms3)) {
							try {
								RequestVO vo = JSON.parseObject(ms3,
										RequestVO.class);
								if (vo.getErrno() == 0) {
									YouHuiResp resp = JSON.parseObject(ms3,
											YouHuiResp.class);
									String status = resp.getData().getStatus();
									if (status.equals("1")) {
									} else {
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 101: {
					try {
						String res = msg.obj + "";
						if (!TextUtils.isEmpty(res)) {
							TestModel resp = JSON.parseObject(res,
									TestModel.class);
							// The server has created the add-on order, so the confirm screen gets
							// the cart, the totals (as strings), the returned order info, the
							// original order number and the address.
							if (resp.getErr() == 0) {
								AddOrderResp resp2 = JSON.parseObject(res,
										AddOrderResp.class);
								AddOrder addOrder = resp2.getData()
										.getAddOrderInfo();
								Intent intent = new Intent(mContext,
										AffirmOrderActivity.class);
								intent.putExtra("beautyId", beautyId);
								intent.putExtra("beautyName", beautyName);
								intent.putExtra("totalPrice", ""+totalPrice);
								intent.putExtra("totalTime", ""+totalTime);
								intent.putExtra("shopCarJoint", shopCarJoint);
								// The Object[] from toArray is Serializable.
								intent.putExtra("shopcarList",
										shopCarList.toArray());
								intent.putExtra("addOrder", addOrder);
								intent.putExtra("orderSn", orderSn);
								intent.putExtra("addressInfo", addressInfo);
								startActivity(intent);
							} else {
								showTips(mContext, R.mipmap.tips_warning,
										resp.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				}
				}
			}
		};
	}

	/** 订单追加下单 接口 */
	private void getAddOrderMsg() {
		// Sends the original order number, the cart string as projectParams and the user id, and
		// answers on message 101. onClick calls it only when the cart string is non-empty.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("orderSn", orderSn);
			map.put("projectParams", shopCarJoint);
			map.put("userId", MyApp.getInstance().getUid());

			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
					"https://open.service.example/V1/Api/OrderApi/additional.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 101);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	@Override
	public void setListener() {
		// This activity handles clicks on back, the phone button, the favourite box and the order
		// button; rlMore gets this listener in case 0.
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		rg_appraise_type.setOnCheckedChangeListener(this);
		cb_collect.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down only ends the gesture, because refreshing the top is not used here.
				pl_refresh.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 判断当前是项目界面还是评价界面
				if (currentIndex == 0) {
					// The page number is raised before the request. Cases 2 and 4 lower it again
					// on an empty page or a failure, and the requests do so without a network, so
					// the next pull asks for the same page.
					P_START++;
					getProjectList(2);
				} else {
					A_START++;
					getBeautAppraiseList(4);
				}
			}
		});

		// The cart checkbox only shows or hides the cart list.
		cb_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lv_shopcar.setVisibility(View.VISIBLE);
				} else {
					lv_shopcar.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order:// 就是要下单
			try {
				// The cart string is rebuilt from shopCarList on every change, so it is empty
				// exactly when the cart is empty.
				if (!TextUtils.isEmpty(shopCarJoint)) {
					// In normal mode the app-wide entry flag is set and the confirm screen opens
					// directly with the cart. In add-on mode the server is asked first, and the
					// screen opens from case 101.
					if (comeFlag == 0) {
						MyApp.getInstance().setComeOrderFlag(
								ComeOrderFlag.MYBEAUTY);
						Intent intent = new Intent(mContext,
								AffirmOrderActivity.class);
						intent.putExtra("totalPrice", ""+totalPrice);
						intent.putExtra("totalTime", ""+totalTime);
						intent.putExtra("shopCarJoint", shopCarJoint);
						intent.putExtra("shopcarList", shopCarList.toArray());
						intent.putExtra("beautyId", beautyId);
						intent.putExtra("beautyName", beautyName);
						startActivity(intent);
					} else {// 订单模式下订单追加下单
						getAddOrderMsg();
					}
				} else {
					showTips(mContext, R.mipmap.tips_warning, "请至少选择一个项目");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_back:
			// Resets the filter to all types.
			type = 4;
			finish();
			break;
		case R.id.ll_next:
			// callPhone comes from BaseActivity.
			callPhone(mContext);
			break;
		case R.id.cb_collect:
			// A CheckBox toggles itself before onClick runs, so the box is put back to isCollect
			// here and only changes when case 5 or 6 confirms.
			if (isCollect) {
				isCollect = true;
				cb_collect.setChecked(isCollect);
				cancleCollectBeauty();
			} else {
				isCollect = false;
				cb_collect.setChecked(isCollect);
				collectBeauty();
			}
			break;
		case R.id.rlMore:{
			// Opens the full impression list, passing only the beautician id.
			Intent intent = new Intent(mContext, BeauticianImpressionActivity.class);
			Bundle b = new Bundle();
			b.putString("beautyId", beautyId);
			intent.putExtras(b);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups report here, so the group is matched by identity before checkedId is
		// used.
		if (group == radiogroup) {
			switch (checkedId) {
			case R.id.rb_project:
				currentIndex = 0;
				lv.setAdapter(projectAdapter);
				project_red.setVisibility(View.VISIBLE);
				appraise_red.setVisibility(View.INVISIBLE);
				rg_appraise_type.setVisibility(View.GONE);
				// Leaving the appraisal tab drops its loaded rows; returning reloads them from
				// page 1.
				appraiseList.clear();
				// Projects are reloaded only when none are held and beautItem is non-null;
				// otherwise the kept list is shown as is.
				if (projectList.size() == 0 && beautItem != null) {
					getProjectList(1);
				}
				setHaveData();
				break;
			case R.id.rb_appraise:
				currentIndex = 1;
				// type is 0 only before any filter has been chosen on this screen, and then
				// defaults to 4 (all).
				if (type == 0) {
					type = 4;
				}
				lv.setAdapter(appraiseAdapter);
				project_red.setVisibility(View.INVISIBLE);
				appraise_red.setVisibility(View.VISIBLE);
				rg_appraise_type.setVisibility(View.VISIBLE);
				// Entering the appraisal tab always restarts at page 1 with the current filter.
				A_START = 1;
				getBeautAppraiseList(3);
				break;
			default:
				break;
			}
		} else if (group == rg_appraise_type) {
			switch (checkedId) {
			case R.id.rb_all:
				// The type codes follow the field comment: 4 all, 1 good, 2 middle, 3 bad. Each
				// choice restarts at page 1 with a cleared list.
				type = 4;
				A_START = 1;
				appraiseList.clear();
				getBeautAppraiseList(3);
				break;
			case R.id.rb_good:
				type = 1;
				A_START = 1;
				appraiseList.clear();
				getBeautAppraiseList(3);
				break;
			case R.id.rb_middle:
				type = 2;
				A_START = 1;
				appraiseList.clear();
				getBeautAppraiseList(3);
				break;
			case R.id.rb_bad:
				type = 3;
				A_START = 1;
				appraiseList.clear();
				getBeautAppraiseList(3);
				break;
			default:
				break;
			}
		}
	}

	/** 美容师项目列表数据适配器 */
	public class ProjectListAdapter extends BaseAdapter {

		/**
		 * Shows projectList rows with plus and minus buttons. The chosen amount lives on the
		 * ProjectListItem itself, and the same objects sit in shopCarList, so both adapters see
		 * every change.
		 */
		@Override
		public int getCount() {
			return projectList.size();
		}

		@Override
		public Object getItem(int position) {
			return projectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag; new rows inflate the layout
			// and store one.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(mContext, R.layout.project_more_item, null);
				holder = new ViewHolder();
				holder.iv_prject_photo = (com.lanbemex.view.RoundImageView) view
						.findViewById(R.id.iv_prject_photo);
				holder.tv_project_name = (TextView) view
						.findViewById(R.id.tv_project_name);
				holder.tv_project_time = (TextView) view
						.findViewById(R.id.tv_project_time);
				holder.tv_project_price = (TextView) view
						.findViewById(R.id.tv_project_price);
				holder.tv_minus = (TextView) view.findViewById(R.id.tv_minus);
				holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
				holder.tv_add = (TextView) view.findViewById(R.id.tv_add);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			final ProjectListItem bean = projectList.get(position);
			String url = bean.getImageUrl();
			holder.iv_prject_photo.setTag(url);
			MyApp.instance.getImageLoad()
					.displayImage(url, holder.iv_prject_photo);
			holder.tv_project_name.setText(bean.getName());
			holder.tv_project_time.setText(bean.getDuration());
			holder.tv_project_price.setText(" " + bean.getPrice());
			holder.tv_amount.setText("" + bean.getAmount());
			// The minus button and count are hidden while the amount is 0, so a row shows only
			// plus until something is chosen.
			if (bean.getAmount() > 0) {
				holder.tv_minus.setVisibility(View.VISIBLE);
				holder.tv_amount.setVisibility(View.VISIBLE);
			} else {
				holder.tv_minus.setVisibility(View.INVISIBLE);
				holder.tv_amount.setVisibility(View.INVISIBLE);
			}

			// Listeners are rebuilt on each bind and capture this row's bean, so a recycled row
			// always edits its current project.
			final ViewHolder holder1 = holder;
			holder.tv_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// From 3, the amount drops to 2 and the item stays in the cart. From 1, the
					// else branch hides the controls, sets 0 and removes the item from the cart.
					if (bean.getAmount() > 1) {
						bean.setAmount(bean.getAmount() - 1);
						if (bean.getAmount() == 0) {
							bean.setExitShop(false);
							if (shopCarList.contains(bean)) {
								shopCarList.remove(bean);
							}
						} else {
							bean.setExitShop(true);
							if (!shopCarList.contains(bean)) {
								shopCarList.add(bean);
							}
						}
					} else {
						holder1.tv_minus.setVisibility(View.INVISIBLE);
						holder1.tv_amount.setVisibility(View.INVISIBLE);
						bean.setAmount(bean.getAmount() - 1);
						bean.setExitShop(false);
						if (bean.getAmount() == 0) {
							bean.setExitShop(false);
							if (shopCarList.contains(bean)) {
								shopCarList.remove(bean);
							}
						} else {
							bean.setExitShop(true);
							if (!shopCarList.contains(bean)) {
								shopCarList.add(bean);
							}
						}
					}
					// After any change the project rows are rebuilt, the cart list refreshed and
					// the totals recomputed.
					projectAdapter.notifyDataSetInvalidated();
					shopcarAdapter.notifyDataSetChanged();
					setCarShopData();
				}
			});
			holder.tv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Adds one only if the cart stays within 360 minutes. With totalTime 300, a
					// 60-minute project is allowed (360) but a 90-minute one is refused (390).
					// Duration and price are parsed with Integer.valueOf, so a non-integer string
					// throws.
					if (totalTime + Integer.valueOf(bean.getDuration()) <= 360) {
						bean.setAmount(bean.getAmount() + 1);
						bean.setExitShop(true);
						if (!shopCarList.contains(bean)) {
							shopCarList.add(bean);
						}
						projectAdapter.notifyDataSetInvalidated();
						shopcarAdapter.notifyDataSetChanged();
						setCarShopData();
						holder1.tv_minus.setVisibility(View.VISIBLE);
						holder1.tv_amount.setVisibility(View.VISIBLE);
					} else {
						showTips(mContext, R.mipmap.tips_warning,
								"您预约的项目总时长已超过6小时，不能再约啦！让自己休息一会吧~");
					}
				}
			});

			return view;
		}

		class ViewHolder {
			/** 图片 */
			com.lanbemex.view.RoundImageView iv_prject_photo;
			/** name */
			TextView tv_project_name;
			/** 预约规定时间 */
			TextView tv_project_time;
			TextView tv_project_price;
			/** 减 */
			TextView tv_minus;
			/** 数量 */
			TextView tv_amount;
			/** 加 */
			TextView tv_add;
		}
	}

	private void setCarShopData() {
		// Rebuilds every total from the cart each time instead of adjusting them. For example, id
		// 12 with amount 2 and id 7 with amount 1 give "12_2,7_1," before trimming.
		shopCarJoint = "";
		totalPrice = 0;
		totalTime = 0;
		totalAmount = 0;
		for (ProjectListItem item : shopCarList) {
			totalPrice += Integer.valueOf(item.getPrice()) * item.getAmount();
			totalTime += Integer.valueOf(item.getDuration()) * item.getAmount();
			totalAmount += item.getAmount();

			shopCarJoint += item.getId() + "_" + item.getAmount() + ",";
		}
		// The trailing comma is cut only when the cart has items, giving "12_2,7_1"; an empty cart
		// leaves "".
		if (shopCarList.size() != 0 && shopCarList != null) {
			shopCarJoint = shopCarJoint.substring(0, shopCarJoint.length() - 1);
		}
		tv_amount_num.setText(totalAmount + "个项目");
		tv_time_num.setText(totalTime + "分钟");
		tv_price_num.setText(getResources().getString(R.string.symbol_rmb) + " "
				+ totalPrice);
	}

	/** 美容师服务项目清单购物车数据适配器 */
	public class ShopCarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Lists shopCarList, the cart. Its buttons edit the same ProjectListItem objects the
			// project list shows, so each change also refreshes projectAdapter.
			return shopCarList == null ? 0 : shopCarList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopCarList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(mContext, R.layout.item_shop_car, null);
				holder = new ViewHolder();
				holder.tv_car_name = (TextView) view
						.findViewById(R.id.tv_car_name);
				holder.tv_car_time = (TextView) view
						.findViewById(R.id.tv_car_time);
				holder.tv_car_price = (TextView) view
						.findViewById(R.id.tv_car_price);
				holder.tv_car_minus = (TextView) view
						.findViewById(R.id.tv_car_minus);
				holder.tv_car_amount = (TextView) view
						.findViewById(R.id.tv_car_amount);
				holder.tv_car_add = (TextView) view
						.findViewById(R.id.tv_car_add);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			final ProjectListItem bean = shopCarList.get(position);
			holder.tv_car_name.setText(bean.getName());
			holder.tv_car_time.setText(bean.getDuration() + "分钟");
			holder.tv_car_price.setText("￥ " + bean.getPrice());
			holder.tv_car_amount.setText("" + bean.getAmount());

			holder.tv_car_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// At amount 1, a minus tap sets 0 and removes the item from the cart; above 1
					// it only decrements.
					if (bean.getAmount() > 1) {
						bean.setAmount(bean.getAmount() - 1);
						projectAdapter.notifyDataSetChanged();
					} else {
						bean.setAmount(0);
						bean.setExitShop(false);
						shopCarList.remove(bean);
						projectAdapter.notifyDataSetChanged();
					}
					// Totals are recomputed before the cart list redraws, because a removal
					// shortens shopCarList.
					setCarShopData();
					shopcarAdapter.notifyDataSetChanged();
				}
			});
			holder.tv_car_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 360-minute cap as the project list's plus button, checked against the
					// current totalTime.
					if (totalTime + Integer.valueOf(bean.getDuration()) <= 360) {
						bean.setAmount(bean.getAmount() + 1);
						projectAdapter.notifyDataSetChanged();
						shopcarAdapter.notifyDataSetChanged();
						setCarShopData();
					} else {
						showTips(mContext, R.mipmap.tips_warning,
								"您预约的项目总时长已超过6小时，不能再约啦！让自己休息一会吧~");
					}
				}
			});

			return view;
		}

		class ViewHolder {
			/** name */
			TextView tv_car_name;
			/** 预约规定时间 */
			TextView tv_car_time;
			TextView tv_car_price;
			/** 减 */
			TextView tv_car_minus;
			/** 数量 */
			TextView tv_car_amount;
			/** 加 */
			TextView tv_car_add;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Starts page tracking for MobclickAgent under a tag from CommonUtil; onPause ends it
			// with a freshly generated tag. Errors are only printed.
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
