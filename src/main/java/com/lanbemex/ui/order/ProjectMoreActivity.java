/*
 * Lets the user pick how many units of a main service item to book, optionally add recommended
 * extra items or one recommended package, and keeps a cart with running totals before moving on to
 * ordering. initData fires the recommendList request, and the handler's case 0 fills the main
 * item, the recommended list and the package row, then puts the main item into shopCarList. If
 * there are no recommendations, getElseProject pages in other items through case 1. Both adapters
 * and every +/- handler share projectList, shopCarList and the totals, which updateCarShopData or
 * updateCarShopPackageData rebuild after each change. A selected package and selected items
 * exclude each other: adding the package empties the cart, and removing it restores the main item
 * alone.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.ElesProjectListResp;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.ProjectListItem;
import com.lanbemex.model2.RecommendDataResp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.EffectScrollView;
import com.lanbemex.view.MyListView;
import com.lanbemex.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 项目多选页面
 */

public class ProjectMoreActivity extends BaseActivity {
	/**
	 * Container for the single recommended package row; shown only when recommendedPackageList has
	 * at least one entry.
	 */
	private LinearLayout ll_2;

	/**
	 * Recommended items list backed by projectList; its scrolling is switched off while the cart
	 * panel is open.
	 */
	private MyListView lv_project;
	/**
	 * Load-more row: shown once items exist, hidden when a page comes back empty, and a click
	 * calls getElseProject.
	 */
	private RelativeLayout more;
	/**
	 * Cart list backed by shopCarList through ShopCarAdapter.
	 */
	private ListView lv_shopcar;
	/**
	 * Views of the main item; tv_minus1 and tv_add1 change its amount and are disabled while the
	 * cart panel is open.
	 */
	private RoundImageView iv_prject_photo1;
	private TextView tv_project_name1, tv_project_time1, tv_project_price1, tv_minus1, tv_amount1, tv_add1, tv_ispackage, tv_isPreferential;
	private RoundImageView iv_package_photo;
	/**
	 * Package row views; tv_add2 selects the package and tv_minus2 deselects it.
	 */
	private TextView tvRecommendPackageText, tv_package_name, tv_package_time, tv_package_price, tv_minus2, tv_amount2, tv_add2;
	/**
	 * Cart totals, written only by updateCarShopData and updateCarShopPackageData.
	 */
	private TextView tv_amount_num, tv_time_num, tv_price_num;
	private TextView tv_order;
	private RelativeLayout rlShopcar;
	/**
	 * Toggles the cart panel; it is hidden entirely while a package is selected.
	 */
	private CheckBox cb_car;

	private String projectId;
	/**
	 * initData replaces this default with the serviceType intent extra.
	 */
	private String serviceType = "0"; // 1上门, 2约美, 其余到店
	/**
	 * Replaced wholesale by the case 0 response, then appended to by each case 1 page.
	 */
	private List<ProjectListItem> projectList = new ArrayList<ProjectListItem>(); // 本页面所要加载的项目数据,并包含点击后的表现
	private List<ProjectListItem> recommendedPackageList = new ArrayList<ProjectListItem>(); // 推荐套餐
	private ComeOrderFlag comeOrderFlag;

	/**
	 * Set from the case 0 response and added to the cart first; cart rows recognise it by object
	 * identity, not by id.
	 */
	private ProjectListItem projectItems1; // 主项目

	private ProjectListAdapter projectAdapter; // 项目mainAdapter
	private ShopCarAdapter shopcarAdapter; // 购物车adapter
	/**
	 * Format is id_amount pairs joined by commas, e.g. "123_1,456_2", or "id_1" when a package is
	 * selected.
	 */
	private String shopCarJoint; // 购物车最终拼接
	/**
	 * Recomputed from scratch on each update rather than adjusted incrementally.
	 */
	private int totalPrice, totalTime, totalAmount; // 共计价格 + 共计时间 + 共计数量
	private List<ProjectListItem> shopCarList = new ArrayList<ProjectListItem>();// 购物车数组
	/**
	 * Comma-joined ids of the recommended items, sent as projectIds with every load-more request.
	 */
	private String projectIds = ""; // 每个项目之间拼接的字符串
	/**
	 * Page index starts at 1 and advances only after a non-empty page; each page asks for 10
	 * items.
	 */
	private int P_START = 1, P_SIZE = 10;
	/**
	 * Outer scroll container, frozen together with lv_project while the cart is open.
	 */
	private EffectScrollView pl_refresh;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_projectlist_more);
		mContext = this;
		// The status bar spacer is shown only when the app reports the kitkat flag.
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择项目");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		lv_project = (MyListView) findViewById(R.id.lv);
		more = (RelativeLayout) findViewById(R.id.more);
		iv_prject_photo1 = (RoundImageView) findViewById(R.id.iv_prject_photo1);
		tv_project_name1 = (TextView) findViewById(R.id.tv_project_name1);
		tv_project_time1 = (TextView) findViewById(R.id.tv_project_time1);
		tv_project_price1 = (TextView) findViewById(R.id.tv_project_price1);
		tv_minus1 = (TextView) findViewById(R.id.tv_minus1);
		tv_amount1 = (TextView) findViewById(R.id.tv_amount1);
		tv_add1 = (TextView) findViewById(R.id.tv_add1);
		tv_ispackage = (TextView) findViewById(R.id.tv_ispackage);
		tv_isPreferential = (TextView) findViewById(R.id.tv_isPreferential);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		iv_package_photo = (RoundImageView) findViewById(R.id.iv_package_photo);
		tvRecommendPackageText = (TextView) findViewById(R.id.tvRecommendPackageText);
		tv_package_name = (TextView) findViewById(R.id.tv_package_name);
		tv_package_time = (TextView) findViewById(R.id.tv_package_time);
		tv_package_price = (TextView) findViewById(R.id.tv_package_price);
		tv_minus2 = (TextView) findViewById(R.id.tv_minus2);
		tv_amount2 = (TextView) findViewById(R.id.tv_amount2);
		tv_add2 = (TextView) findViewById(R.id.tv_add2);
		cb_car = (CheckBox) findViewById(R.id.cb_car);
		tv_amount_num = (TextView) findViewById(R.id.tv_amount_num);
		tv_time_num = (TextView) findViewById(R.id.tv_time_num);
		tv_price_num = (TextView) findViewById(R.id.tv_price_num);
		tv_order = (TextView) findViewById(R.id.tv_order);
		lv_shopcar = (ListView) findViewById(R.id.lv_shopcar);
		rlShopcar = (RelativeLayout) findViewById(R.id.rlShopcar);
		pl_refresh = (EffectScrollView) findViewById(R.id.pl_refresh);

	}

	@Override
	public void initData() {
		// Adapters are created before the request because the handler attaches them when the reply
		// arrives.
		comeOrderFlag = MyApp.getInstance().getComeOrderFlag();
		projectId = getIntent().getStringExtra("projectId");
		serviceType = getIntent().getStringExtra("serviceType");
		projectAdapter = new ProjectListAdapter();
		shopcarAdapter = new ShopCarAdapter();
		// 加载数据
		getRecommendProjectList();
		try {
			// Analytics tag: "1" counts as a home visit; every other value is logged as in-store.
			if (serviceType.equals("1")) {
				MobclickAgent.onEvent(ProjectMoreActivity.this, "进入项目多选页:上门");
			} else {
				MobclickAgent.onEvent(ProjectMoreActivity.this, "进入项目多选页:到店");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// Replies arrive here: case 0 for recommendList, case 1 for moreProjectList, matching the
		// codes passed to requestGetAES.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						String msgs = "" + msg.obj;
						if (!TextUtils.isEmpty(msgs)) {
							// The reply is parsed first only for its err field; the full
							// RecommendDataResp is parsed only when err is 0.
							Model resp = JSON.parseObject(msgs, Model.class);
							if (resp.getErr() == 0) {
								RecommendDataResp res = JSON.parseObject(msgs, RecommendDataResp.class);
								projectItems1 = res.getData().getProjectInfo();
								projectList = res.getData().getRecommendedProjectList();
								// Computed before any getElseProject call, because that request
								// sends these ids.
								projectIds = getProjectIds(projectList);
								recommendedPackageList = res.getData().getRecommendedPackageList();

								if (projectItems1.getHasAviablePackage() == 1) {
									tv_ispackage.setVisibility(View.VISIBLE);
								}
								if (projectItems1.getIsPreferential() == 1) {
									tv_isPreferential.setVisibility(View.VISIBLE);
								}
								// With no recommendations, a page of other items is fetched at
								// once; otherwise the load-more row is offered.
								if (projectList.size() == 0) {
									getElseProject();
								} else {
									more.setVisibility(View.VISIBLE);
								}
								if (comeOrderFlag == ComeOrderFlag.PACKAGE && recommendedPackageList != null) {// 如果是套餐跳转的,就不显示套餐
									recommendedPackageList.clear();
								}
								// Order matters: setMainProjectData sets the main amount to 1
								// before it enters the cart, so the first totals are not zero.
								setMainProjectData();
								shopCarList.add(projectItems1);
								updateCarShopData();
								// 设置适配器
								lv_project.setAdapter(projectAdapter);
								lv_shopcar.setAdapter(shopcarAdapter);
								if (recommendedPackageList != null && recommendedPackageList.size() > 0) {
									ll_2.setVisibility(View.VISIBLE);
									tvRecommendPackageText.setVisibility(View.VISIBLE);
									tv_package_name.setText(recommendedPackageList.get(0).getName());
									// For packages, duration is a validity period: "-1" shows
									// permanent, "0" shows expired, and any other value shows that
									// many days.
									if (recommendedPackageList.get(0).getDuration().equals("-1")) {
										tv_package_time.setText("永久有效");
									} else if (recommendedPackageList.get(0).getDuration().equals("0")) {
										tv_package_time.setText("已过期");
									} else {
										tv_package_time.setText("有效期  " + recommendedPackageList.get(0).getDuration() + "天");
									}
									tv_package_price.setText(" " + recommendedPackageList.get(0).getPrice());
									// 设置图片
									MyApp.instance.getImageLoad().displayImage(recommendedPackageList.get(0).getImageUrl(), iv_package_photo);
								} else {
									ll_2.setVisibility(View.GONE);
									tvRecommendPackageText.setVisibility(View.GONE);
								}
							}
						}
					} catch (Exception e) {
						Toast.makeText(mContext, " exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					// Runs on every case 0 reply, successful or not, ending the spinner started by
					// getRecommendProjectList.
					closeLoading();
					break;

				// Appends a page of extra items; no spinner is shown for this request, so none is
				// closed.
				case 1:
					try {
						String msgs = "" + msg.obj;
						if (!TextUtils.isEmpty(msgs)) {
							TestModel resp = JSON.parseObject(msgs, TestModel.class);
							if (resp.getErr() == 0) {
								ElesProjectListResp res = JSON.parseObject(msgs, ElesProjectListResp.class);
								List<ProjectListItem> data = res.getData();
								if (data != null && data.size() > 0) {
									more.setVisibility(View.VISIBLE);
									projectList.addAll(data);
									// 设置适配器
									lv_project.setAdapter(projectAdapter);
									lv_shopcar.setAdapter(shopcarAdapter);
									// Advanced only after a non-empty page, so the next click asks
									// for the following page.
									P_START++;
								} else {
									// An empty page hides the load-more row, which stops further
									// paging from that row.
									showTips(mContext, R.mipmap.tips_warning, "没有更多项目了");
									more.setVisibility(View.GONE);
								}
							} else {
								showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
							}
						}
					} catch (Exception e) {
						Toast.makeText(mContext, " exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					break;
				}
			}

		};
	}

	/**
	 * 填充主项目数据
	 */
	private void setMainProjectData() {
		// 处理主项目数据
		projectItems1.setExitShop(true);
		// The main item always starts with one unit; the minus button never takes it below one.
		projectItems1.setAmount(1);
		MyApp.instance.getImageLoad().displayImage(projectItems1.getImageUrl(), iv_prject_photo1);
		tv_project_name1.setText(projectItems1.getName());
		tv_project_time1.setText(projectItems1.getDuration() + "分钟");
		tv_project_price1.setText(" " + projectItems1.getPrice());
	}

	/**
	 * 得到项目
	 */
	private void getRecommendProjectList() {
		// When offline, a tip is shown and any spinner is closed; no request is sent.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			// Parameters are sorted by sortMap before jointUrl builds the URL from them.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("cityId", MyApp.instance.getCityId());
			map.put("projectId", projectId);
			map.put("serviceType", serviceType);
			map.put("userId", MyApp.getInstance().getUid());
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://api.shop.example/V1/Api/ProjectApi/recommendList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			closeLoading();
		}
	}

	/**
	 * 拼接projectIds
	 */
	private String getProjectIds(List<ProjectListItem> list) {
		// Example: ids 7 and 9 build "7,9," and the trim gives "7,9"; an empty list returns "".
		String projectIds = "";
		if (list.size() == 0) {
			projectIds = "";
		} else {
			for (int i = 0; i < list.size(); i++) {
				projectIds += list.get(i).getId() + ",";
			}
			// Drops the trailing comma; this is reached only for a non-empty list, so the string
			// has at least one character.
			projectIds = projectIds.substring(0, projectIds.length() - 1);
		}
		return projectIds;
	}

	/**
	 * 加载更多项目
	 */
	private void getElseProject() {
		// Sends the current page index and the recommended ids along with the main project id.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("cityId", MyApp.instance.getCityId());
			map.put("projectId", projectId);
			map.put("projectIds", projectIds);
			map.put("pageStart", "" + P_START);
			map.put("pageSize", "" + P_SIZE);
			map.put("serviceType", serviceType);
			map.put("userId", MyApp.getInstance().getUid());
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://api.shop.example/V1/Api/ProjectApi/moreProjectList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 1);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			closeLoading();
		}
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		more.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		// While the cart is open, both lists stop scrolling and the main +/- buttons stop
		// responding, so amounts change only through cart rows.
		cb_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rlShopcar.setVisibility(View.VISIBLE);
					// 当购物车显示时，listview不能滑动
					lv_project.setMMIEnable(false);
					pl_refresh.setMMIEnable(false);
					tv_minus1.setClickable(false);
					tv_add1.setClickable(false);
				} else {
					rlShopcar.setVisibility(View.GONE);
					// 购物车隐藏后恢复滑动
					lv_project.setMMIEnable(true);
					pl_refresh.setMMIEnable(true);
					tv_minus1.setClickable(true);
					tv_add1.setClickable(true);
				}
			}
		});

		tv_minus1.setOnClickListener(this);
		tv_add1.setOnClickListener(this);
		tv_minus2.setOnClickListener(this);
		tv_add2.setOnClickListener(this);

	}

	/**
	 * A selected package takes priority and goes to AffirmPackageActivity with its id; otherwise
	 * the cart goes to ShopBeautyListActivity for serviceType "2" or to AffirmOrderActivity.
	 */
	private void next() {
		// 推荐套餐优先
		if (recommendedPackageList != null && recommendedPackageList.size() > 0 && recommendedPackageList.get(0).getAmount() > 0) {
			Intent it = new Intent(mContext, AffirmPackageActivity.class);
			it.putExtra("packageId", recommendedPackageList.get(0).getId());
			startActivity(it);
			try {
				MobclickAgent.onEvent(ProjectMoreActivity.this, "购买套餐事件-从项目多选的推荐套餐购买", recommendedPackageList.get(0).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if ("2".equals(serviceType)) { // 如果是约专业美女，就跳转到约美页面
				Intent intent = new Intent(mContext, ShopBeautyListActivity.class);
				intent.putExtra("totalPrice", "" + totalPrice);
				intent.putExtra("totalTime", "" + totalTime);
				intent.putExtra("shopCarJoint", shopCarJoint);
				// Object[] is an array and therefore Serializable, so this resolves to the
				// Serializable overload of putExtra.
				intent.putExtra("shopcarList", shopCarList.toArray());
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, AffirmOrderActivity.class);
				intent.putExtra("totalPrice", "" + totalPrice);
				intent.putExtra("totalTime", "" + totalTime);
				intent.putExtra("shopCarJoint", shopCarJoint);
				intent.putExtra("shopcarList", shopCarList.toArray());
				startActivity(intent);
			}
			try {
				if (serviceType.equals("1")) {
					MobclickAgent.onEvent(ProjectMoreActivity.this, "进入项目确认订单页:上门");
				} else {
					MobclickAgent.onEvent(ProjectMoreActivity.this, "进入项目确认订单页:到店");
				}
				// Logs one event named after the main item if the cart holds an item with its
				// name; the return ends next(), which has nothing left to do.
				for (ProjectListItem item : shopCarList) {
					if (item.getName().equals(projectItems1.getName())) {
						MobclickAgent.onEvent(ProjectMoreActivity.this, "进入项目确认订单页:" + projectItems1.getName(), projectItems1.getName());
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Any exception from a click handler is reported as a long toast instead of propagating.
		try {
			switch (v.getId()) {
			case R.id.tv_order:
				next();
				break;

			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_next:
				callPhone(mContext);
				break;

			case R.id.tv_minus1: // -1
				mainProjectMinus();
				break;
			case R.id.tv_add1: // +1
				// 如果没有选择套餐
				mainProjectAdd();
				break;

			case R.id.more:
				getElseProject();
				break;

			// Deselects the package: the cart is rebuilt with only the main item at amount 1, and
			// recommended items zeroed by tv_add2 stay at zero.
			case R.id.tv_minus2: // 套餐--1
				if (recommendedPackageList != null && recommendedPackageList.size() != 0) {
					recommendedPackageList.get(0).setAmount(0);// 设置0个
					projectItems1.setAmount(1); // 如果减少套餐,那么主项目的数量就是1,正常复选框
					tv_minus1.setVisibility(View.VISIBLE);
					tv_amount1.setVisibility(View.VISIBLE);
					tv_amount1.setText("" + projectItems1.getAmount());
					shopCarList.clear();
					shopCarList.add(projectItems1);
					updateCarShopData();
					shopcarAdapter.notifyDataSetChanged();
					tv_amount2.setVisibility(View.INVISIBLE);
					tv_minus2.setVisibility(View.INVISIBLE);
					tv_add2.setClickable(true);
					tv_add2.setBackgroundResource(R.color.red);
				}
				break;
			case R.id.tv_add2: // 套餐+1
				if (recommendedPackageList != null && recommendedPackageList.size() != 0) {
					// 购买套餐一次以上提示
					if (recommendedPackageList.get(0).getAmount() == 1) {
						showTips(mContext, R.mipmap.tips_warning, "只能选1个套餐");
						break;
					}
					tv_add2.setClickable(false);
					tv_add2.setBackgroundResource(R.color.gray);
					// 添加套餐
					recommendedPackageList.get(0).setAmount(1);
					// Package mode: the cart holds only the package, and every recommended item
					// and the main item are set to zero.
					shopCarList.clear();
					shopCarList.add(recommendedPackageList.get(0));
					// totalPrice and totalTime are left at their previous values here; next()
					// sends package selections to the package page, which does not read them.
					updateCarShopPackageData();

					tv_minus2.setVisibility(View.VISIBLE);
					tv_amount2.setVisibility(View.VISIBLE);
					tv_amount2.setText("1");
					for (int i = 0; i < projectList.size(); i++) {
						projectList.get(i).setAmount(0);
					}
					projectAdapter.notifyDataSetChanged();
					// 主项目数据
					projectItems1.setAmount(0);
					tv_minus1.setVisibility(View.INVISIBLE);
					tv_amount1.setVisibility(View.INVISIBLE);
				}
				break;

			}
		} catch (Exception e) {
			Toast.makeText(mContext, "exception: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing while a package is selected. Cap example: totalTime 300 plus a 90-minute item
	 * gives 390, which exceeds 360, so the tip is shown and nothing is added.
	 */
	private void mainProjectAdd() {
		if (recommendedPackageList == null || recommendedPackageList.size() <= 0 || recommendedPackageList.get(0).getAmount() <= 0) {
			if (totalTime + Integer.valueOf(projectItems1.getDuration()) <= 360) {
				// Preferential items are limited to one, and the main item already has one, so
				// adding is always refused for them.
				if (projectItems1.getIsPreferential() != 1) {
					projectItems1.setAmount(projectItems1.getAmount() + 1);
					tv_amount1.setText("" + projectItems1.getAmount());
					updateCarShopData();
					shopcarAdapter.notifyDataSetInvalidated();
				} else {
					showTips(mContext, R.mipmap.tips_warning, "特惠项目只能购买一个");
				}
			} else {
				showTips(mContext, R.mipmap.tips_warning, "您预约的项目总时长已超过6小时，不能再约啦！让自己休息一会吧~");
			}
		}
	}

	/**
	 * Keeps the main item at one unit or more; at one it only shows a toast.
	 */
	private void mainProjectMinus() {
		if (projectItems1.getAmount() > 1) {
			projectItems1.setAmount(projectItems1.getAmount() - 1);
			tv_amount1.setText("" + projectItems1.getAmount());
			updateCarShopData();
			shopcarAdapter.notifyDataSetInvalidated();
		} else {
			ToastUtils.show(mContext, "主项目不能被移除", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 点击各种+-时更新shopCar数据 1.所有价格金额相加 2.所有时间相加 3.所有个数相加 4.拼接字符串
	 */
	private void updateCarShopData() {
		shopCarJoint = ""; // (拼接字符串)
		totalPrice = 0; // 共计价格
		totalTime = 0; // 共计时间
		totalAmount = 0; // 共计数量

		for (ProjectListItem item : shopCarList) {
			totalPrice += Integer.valueOf(item.getPrice()) * item.getAmount();
			totalTime += Integer.valueOf(item.getDuration()) * item.getAmount();
			totalAmount += item.getAmount();
			shopCarJoint += item.getId() + "_" + item.getAmount() + ",";
			// 拼接字符串PS:"123_1,456_2"
		}
		// Trims the trailing comma only when the cart has items; an empty cart leaves "".
		if (shopCarList.size() != 0 && shopCarList != null) {
			shopCarJoint = shopCarJoint.substring(0, shopCarJoint.length() - 1);
		}
		tv_amount_num.setText(totalAmount + "个项目");
		tv_time_num.setText(totalTime + "分钟");
		tv_price_num.setText(getResources().getString(R.string.symbol_rmb) + " " + totalPrice);
		// Restores the time label, cart toggle and booking label that package mode hides or
		// changes.
		tv_time_num.setVisibility(View.VISIBLE);
		cb_car.setVisibility(View.VISIBLE);
		tv_order.setText("预约");
	}

	/**
	 * 选中套餐时更新shopCar数据: 拼接套餐字符串并显示套餐价格
	 */
	private void updateCarShopPackageData() {
		shopCarJoint = ""; // (拼接字符串)

		shopCarJoint += shopCarList.get(0).getId() + "_" + 1;
		// 拼接字符串PS:"123_1"

		tv_amount_num.setText("     1个套餐");
		tv_price_num.setText(getResources().getString(R.string.symbol_rmb) + " " + shopCarList.get(0).getPrice());
		// Package mode hides the time total and the cart toggle, so the cart list cannot be
		// opened.
		tv_time_num.setVisibility(View.GONE);
		cb_car.setVisibility(View.GONE);
		tv_order.setText("购买");
	}

	/**
	 * 购物车列表适配器
	 */
	public class ShopCarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		/**
		 * Reuses convertView and its ViewHolder; values and click listeners are rebound on every
		 * call, so reused rows act on the current bean.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(mContext, R.layout.item_shop_car, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_car_name = (TextView) view.findViewById(R.id.tv_car_name);
				holder.tv_car_time = (TextView) view.findViewById(R.id.tv_car_time);
				holder.tv_car_price = (TextView) view.findViewById(R.id.tv_car_price);
				holder.tv_car_minus = (TextView) view.findViewById(R.id.tv_car_minus);
				holder.tv_car_amount = (TextView) view.findViewById(R.id.tv_car_amount);
				holder.tv_car_add = (TextView) view.findViewById(R.id.tv_car_add);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			final ProjectListItem bean = shopCarList.get(position);
			// 设置数据
			holder.tv_car_name.setText(bean.getName());
			holder.tv_car_time.setText(bean.getDuration() + "分钟");
			holder.tv_car_price.setText(getResources().getString(R.string.symbol_rmb) + " " + bean.getPrice());
			holder.tv_car_amount.setText("" + bean.getAmount());
			// +-
			holder.tv_car_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Identity check: the main item goes through mainProjectMinus, which keeps it
					// at one or more units.
					if (bean == projectItems1) {// 如果点击的是主项目
						mainProjectMinus();
						updateCarShopData();

					} else {
						// Other items are decremented, and at one they are removed from the cart
						// and flagged out of it. projectAdapter is refreshed because both lists
						// share the same objects.
						if (bean.getAmount() > 1) {
							bean.setAmount(bean.getAmount() - 1);
							projectAdapter.notifyDataSetChanged();
						} else {
							bean.setAmount(0);
							bean.setExitShop(false);
							shopCarList.remove(bean);
							projectAdapter.notifyDataSetChanged();
						}
						// 更新单价时间和个数
						updateCarShopData();
						shopcarAdapter.notifyDataSetChanged();
					}
				}
			});
			holder.tv_car_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果超出6小时，给予提示
					if (totalTime + Integer.valueOf(bean.getDuration()) <= 360) {
						if (bean.getIsPreferential() != 1) {
							// Delegates to mainProjectAdd, which checks the package state and the
							// cap again.
							if (bean == projectItems1) {// 如果点击的是主项目
								mainProjectAdd();
								updateCarShopData();
							} else {
								bean.setAmount(bean.getAmount() + 1);
								projectAdapter.notifyDataSetChanged();
								shopcarAdapter.notifyDataSetChanged();
								// 更新时间单价和个数
								updateCarShopData();
							}
						} else {
							showTips(mContext, R.mipmap.tips_warning, "特惠项目只能购买一个");
						}
					} else {
						showTips(mContext, R.mipmap.tips_warning, "您预约的项目总时长已超过6小时，不能再约啦！让自己休息一会吧~");
					}
				}
			});
			return view;
		}

		class ViewHolder {
			TextView tv_car_name;
			TextView tv_car_time;
			TextView tv_car_price;
			TextView tv_car_minus;
			TextView tv_car_amount;
			TextView tv_car_add;
		}

	}

	/**
	 * 推荐项目列表适配器
	 */
	public class ProjectListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the projectList field on each call, so it follows the list that case 0 puts in
			// place.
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
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(mContext, R.layout.project_more_item, null);
				holder = new ViewHolder();
				holder.iv_prject_photo = (RoundImageView) view.findViewById(R.id.iv_prject_photo);
				holder.tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
				holder.tv_project_time = (TextView) view.findViewById(R.id.tv_project_time);
				holder.tv_project_price = (TextView) view.findViewById(R.id.tv_project_price);
				holder.tv_minus = (TextView) view.findViewById(R.id.tv_minus);
				holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
				holder.tv_add = (TextView) view.findViewById(R.id.tv_add);
				holder.tv_ispackage = (TextView) view.findViewById(R.id.tv_ispackage);
				holder.tv_isPreferential = (TextView) view.findViewById(R.id.tv_isPreferential);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			final ProjectListItem bean = projectList.get(position);
			// 设置图片
			String url = bean.getImageUrl();
			// The view is tagged with its URL before the image loader is asked to display it.
			holder.iv_prject_photo.setTag(url);
			MyApp.instance.getImageLoad().displayImage(url, holder.iv_prject_photo);
			holder.tv_project_name.setText(bean.getName());
			holder.tv_project_time.setText(bean.getDuration() + "分钟");
			holder.tv_project_price.setText(" " + bean.getPrice());
			holder.tv_amount.setText("" + bean.getAmount());
			// 判断是否是特惠
			if (bean.getIsPreferential() == 1) {
				holder.tv_isPreferential.setVisibility(View.VISIBLE);
			} else {
				holder.tv_isPreferential.setVisibility(View.GONE);
			}
			// 判断是否有套餐
			if (bean.getHasAviablePackage() == 1) {
				holder.tv_ispackage.setVisibility(View.VISIBLE);
			} else {
				holder.tv_ispackage.setVisibility(View.GONE);
			}
			// 数量为0时隐藏减号和数量
			if (bean.getAmount() > 0) {
				holder.tv_minus.setVisibility(View.VISIBLE);
				holder.tv_amount.setVisibility(View.VISIBLE);
			} else {
				holder.tv_minus.setVisibility(View.INVISIBLE);
				holder.tv_amount.setVisibility(View.INVISIBLE);
			}
			// Final copy so the click listeners can change this row's views directly.
			final ViewHolder itemHolder = holder;
			// +-
			holder.tv_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cart membership follows the amount: 0 removes the item from shopCarList, and
					// anything higher keeps or adds it without duplicates.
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
						projectAdapter.notifyDataSetInvalidated();
						shopcarAdapter.notifyDataSetChanged();
						updateCarShopData();
					} else {
						// Amount 1 case: the controls are hidden at once, and the decrement to 0
						// removes the item from the cart.
						itemHolder.tv_minus.setVisibility(View.INVISIBLE);
						itemHolder.tv_amount.setVisibility(View.INVISIBLE);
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
						projectAdapter.notifyDataSetInvalidated();
						shopcarAdapter.notifyDataSetChanged();
						updateCarShopData();
					}

				}
			});
			holder.tv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {// 如果没有选中套餐
					// Ignored while a package is selected. Preferential recommended items are
					// refused even at amount 0, so they cannot be added here.
					if (recommendedPackageList == null || recommendedPackageList.size() <= 0 || recommendedPackageList.get(0).getAmount() <= 0) {// 如果超出6小时，给予提示
						if (totalTime + Integer.valueOf(bean.getDuration()) <= 360) {
							if (bean.getIsPreferential() != 1) {
								itemHolder.tv_minus.setVisibility(View.VISIBLE);
								itemHolder.tv_amount.setVisibility(View.VISIBLE);
								bean.setAmount(bean.getAmount() + 1);
								if (bean.getAmount() == 0) {
									bean.setExitShop(false);
									if (shopCarList.contains(bean)) {
										shopCarList.remove(bean);
									}
								} else {
									bean.setExitShop(true);
									// contains avoids a duplicate entry; the first increment puts
									// the item into the cart.
									if (!shopCarList.contains(bean)) {
										shopCarList.add(bean);
									}
								}
								// Refreshes both lists, then the totals, so the cart reflects the
								// new amount.
								projectAdapter.notifyDataSetInvalidated();
								shopcarAdapter.notifyDataSetChanged();
								updateCarShopData();
							} else {
								showTips(mContext, R.mipmap.tips_warning, "特惠项目只能购买一个");
							}
						} else {
							showTips(mContext, R.mipmap.tips_warning, "您预约的项目总时长已超过6小时，不能再约啦！让自己休息一会吧~");
						}
					}
				}
			});
			return view;
		}

		class ViewHolder {
			RoundImageView iv_prject_photo;
			TextView tv_project_name;
			TextView tv_project_time;
			TextView tv_project_price;
			TextView tv_minus;
			TextView tv_amount;
			TextView tv_add;
			TextView tv_ispackage;
			TextView tv_isPreferential;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Page start and end are paired across onResume and onPause; analytics failures are
			// only printed.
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
