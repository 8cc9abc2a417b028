/*
 * Shows a pageable list of beauticians near the user's service address, with an optional
 * promotional banner and a one-time app update check. The list is fetched through NetWorkUtils
 * with the fragment's handler, and the request flag comes back as the message code: 0 for the
 * first load, 1 for a pull-down refresh and 2 for a pull-up page, all parsed in setData. The
 * coordinates for the request come from preferences, which the Baidu location listener or the
 * address picker result fill in. A location change with an empty list triggers a reload. A picked
 * address turns off live location and is also saved to the first local CustomerVO row.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.BeauticianListResp;
import com.lanbemex.model.CheckUpdateResp;
import com.lanbemex.model.CustomerVO;
import com.lanbemex.model.MdjBanner;
import com.lanbemex.model.MdjBannerBottom;
import com.lanbemex.model.MdjBanners;
import com.lanbemex.model.RequestStreet;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.adapter.BeauticianListAdapter;
import com.lanbemex.ui.mine.SelectCityAcrtivity;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.LocationUtil;
import com.lanbemex.utils.MdjRequestCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SharedPreferencesUtils;
import com.lanbemex.utils.UpdateDialog;
import com.lanbemex.view.MyListView;
import com.lanbemex.view.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Baidu location callback registered in showMapWithLocationClient; it writes the address and
	 * coordinates that getBeautyList reads from preferences.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Current list page, reset to 1 by flags 0 and 1 and incremented by flag 2; it is static, so
	 * the value is shared by every instance of this fragment.
	 */
	private static int PAGE = 1;

	private static int SIZE = 10;
	private TextView tv_addr;
	private TextView tv_left;
	private MyListView lv_beautician;
	private BeauticianListAdapter adapter;
	private List<BeauticianListItem> list;
	private ImageView iv_nodatas;
	private AnimationDrawable animationDrawable;
	private PullToRefreshScrollView pl_refresh;

	private ImageView iv_banner;

	private RelativeLayout rl_bottom;

	ProgressDialog progressDialog;
	LocationClient mLocClient;
	/**
	 * Last fix acted on; the listener ignores fixes with the same latitude and longitude, and
	 * onPause clears it so the next fix is treated as new.
	 */
	private BDLocation lastLocation = null;
	/**
	 * True while the device location drives the service address; picking an address by hand sets
	 * it to false so later fixes no longer overwrite the label or stored coordinates.
	 */
	private boolean trueLocation = true;
	private String bannerUrl;
	private String jumpUrl;
	int index = 0;
	private LinearLayout rl_no;
	/**
	 * Mirrors the "sp_banner_open" preference; once the banner is clicked or dismissed, later
	 * initData calls skip the banner request.
	 */
	private boolean open;
	private BaiduSDKReceiver mBaiduReceiver;

	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
			} else if (s
					.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Baidu's SDK must be initialized before any LocationClient is created in initMa.
		SDKInitializer.initialize(getActivity()
				.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false, and detached below if it has a parent, so the returned
		// view is never already inside another container.
		view = inflater.inflate(R.layout.activity_order, container, false);
		ViewGroup parent = (ViewGroup) view.getParent();

		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void setMyContentView() {
		mContext = getActivity();
		// Registers the inherited receivers that onDestroy unregisters.
		registerBoradcastReceiver();
		iskitkat = MyApp.getInstance().isIskitkat();
		ll_status = (LinearLayout) view.findViewById(R.id.ll_status);

		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}

		TextView mFragmentTitle = (TextView) view.findViewById(R.id.tv_title);
		mFragmentTitle.setText("预约美容");

		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		iv_nodatas = (ImageView) view.findViewById(R.id.iv_nodatas);
		ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
		rl_no = (LinearLayout) view.findViewById(R.id.rl_no);
		pl_refresh = (PullToRefreshScrollView) view
				.findViewById(R.id.pl_refresh);
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv_beautician = (MyListView) view.findViewById(R.id.lv_beautician);

		// The no-data image's background is an animation, started by noData and stopped by
		// haveData.
		animationDrawable = (AnimationDrawable) iv_nodatas.getBackground();

		list = new ArrayList<BeauticianListItem>();
		adapter = new BeauticianListAdapter(list, mContext);
		lv_beautician.setAdapter(adapter);
		// The update check runs once per view setup, independently of the list and banner
		// requests.
		checkUpdate();

	}

	@Override
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		// Cases 0, 1 and 2 match the flags getBeautyList passes to requestServer, so each response
		// reaches setData with the mode that produced it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String response = (String) msg.obj;
					setData(response, 0);
					break;
				case 1:
					String refresh = (String) msg.obj;
					setData(refresh, 1);

					break;
				case 2:
					String load = (String) msg.obj;
					setData(load, 2);

					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Checks errno with a generic RequestVO parse before parsing the full BeauticianListResp. A
	 * street id in the response is copied into the first CustomerVO row and MyApp. Flag 1 replaces
	 * the list and flags 0 and 2 append to it. For example, page 2 holding 10 items after 10
	 * loaded gives 20 rows. An empty page keeps what is shown, and for flag 2 it also warns that
	 * there are no more beauticians.
	 */
	private void setData(String res, int flag) {
		try {
			if (res != null) {
				RequestVO resp = JSON.parseObject(res, RequestVO.class);
				if (resp.getErrno() == 0) {
					BeauticianListResp resps = JSON.parseObject(res,
							BeauticianListResp.class);
					if (resps != null) {
						String street_id = resps.getData().getStreet_id();
						if (street_id != null) {
							// daoCust is assigned in initData; any exception here lands in the
							// catch below and leaves the list as it was.
							List<CustomerVO> query = daoCust.queryBuilder()
									.query();
							if (query != null && query.size() > 0) {
								CustomerVO customerVO = query.get(0);
								customerVO.setStreetId(street_id);
								daoCust.update(customerVO);
								MyApp.getInstance().setStreetId(street_id);
							}
						}
					}
					List<BeauticianListItem> data = resps.getData().getList();
					if (data != null && data.size() > 0) {
						haveData();
						if (flag == 1) {
							list.clear();
						}
						list.addAll(data);
					} else {
						checkDatas();

						if (flag == 2) {
							showTips(mContext, R.drawable.tips_warning,
									getResources()
											.getString(R.string.no_more_beaut));
						}
					}
					adapter.notifyDataSetChanged();

				} else {
					showTips(mContext, R.drawable.tips_warning,
							resp.getErrmsg());
				}
			} else {
				checkDatas();
			}
		} catch (Exception e) {
			// On a parse failure, rows already loaded stay visible; only an empty list switches to
			// the no-data panel.
			if (list.size() > 0) {
				haveData();
				showTips(mContext, R.drawable.tips_warning,
						getResources().getString(R.string.no_more_beaut));
			} else {
				noData();
			}
			e.printStackTrace();
		}
		// Runs on every path, so the pull-to-refresh indicator always stops after a response.
		pl_refresh.onRefreshComplete();
	}

	/**
	 * Picks the list or the no-data panel from the current row count alone, whatever the last
	 * response held.
	 */
	private void checkDatas() {
		if (list.size() < 1) {
			noData();
		} else {
			haveData();
		}
	}

	private void noData() {
		lv_beautician.setVisibility(View.GONE);
		rl_no.setVisibility(View.VISIBLE);
		// The running check keeps repeated calls from restarting the animation.
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	private void haveData() {
		lv_beautician.setVisibility(View.VISIBLE);
		rl_no.setVisibility(View.GONE);
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}

	}

	@Override
	public void initData() {
		trueLocation = SharedPreferencesUtils.getBoolean(getActivity(),
				"sp_locaition_true", true);
		open = SharedPreferencesUtils.getBoolean(getActivity(),
				"sp_banner_open", true);
		String addr = SharedPreferencesUtils.getString(getActivity(),
				"sp_address", " ");
		tv_addr.setText("服务地址："
				+ (addr == null ? "请设置服务地址" : addr));
		if (CommonUtil.isNetWorkConnected(mContext)) {
			if(open){
				getBanner();
			}
			// With no network, the banner, list and update requests are all skipped; only the
			// location client may still start, and a later fix can retry the list.
			getBeautyList(0);
		} else {
			showTips(mContext, R.drawable.tips_warning,
					getResources().getString(R.string.net_error));
			noData();
		}
		if (trueLocation) {
			initMa();
		}

		// Opens the DAO that setData, sendLonLat and onActivityResult use, and restores the street
		// id saved in the first customer row.
		try {
			MyApp myApp = MyApp.getInstance();
			database = myApp.getmDatabaseHelper();
			db = database.getWritableDatabase();
			daoCust = database.getCustomerVODao();
			List<CustomerVO> query = daoCust.queryBuilder().query();
			if (query != null && query.size() > 0) {
				String sid = query.get(0).getStreetId();
				MyApp.getInstance().setStreetId(sid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts location and listens for Baidu SDK permission and network errors; mBaiduReceiver
	 * stays null unless this runs, which onDestroy checks.
	 */
	private void initMa() {
		showMapWithLocationClient();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
		mBaiduReceiver = new BaiduSDKReceiver();
		mContext.registerReceiver(mBaiduReceiver, iFilter);
	}

	private void showMapWithLocationClient() {
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		mLocClient.setLocOption(LocationUtil.getOption());
		if (trueLocation) {
			// LocationClient delivers fixes to myListener only after start(); the listener stops
			// the client once it has stored an address.
			mLocClient.start();
		}
	}

	/**
	 * Flag 0 is a first load or retry, 1 a pull-down refresh and 2 a pull-up for the next page.
	 * For example, two pull-ups from page 1 request pages 2 and 3, and a pull-down goes back to
	 * page 1. Empty coordinates are sent when no location or address has been stored yet.
	 */
	private void getBeautyList(int flag) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

			map.put("agent",
					"Beautician.getBeauticianList.Logic");
			map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			map.put("imei", MyApp.getInstance().getImei());

			map.put("latitude",
					SharedPreferencesUtils.getString(mContext,
							"sp_lan", ""));
			map.put("longitude",
					SharedPreferencesUtils.getString(mContext,
							"sp_lon", ""));
			if (flag == 0 || flag == 1) {
				PAGE = 1;
			} else if (flag == 2) {
				PAGE++;
			}
			map.put("page", PAGE + "");
			map.put("size", SIZE + "");
			map.put("timestamp", MdjUtils.getTimes());
			// A missing uid is sent as an empty string so the parameter is always present.
			map.put("uid",MyApp.getInstance().getUid()==null?"":MyApp.getInstance().getUid());
			NetWorkUtils.requestServer(mContext, "http://api.beautyservice.example", map, handler,
					flag);
		} else {
			// Offline, the refresh indicator is stopped here, because no response will reach
			// setData to stop it.
			pl_refresh.onRefreshComplete();
			showTips(mContext, R.drawable.tips_warning,
					getResources().getString(R.string.net_error));
			noData();
		}
	}

	/**
	 * Only the first entry of beautician_list_bottom is used; its picture fills iv_banner and its
	 * jump URL is opened when the banner is tapped.
	 */
	private void getBanner() {

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		map.put("agent", "Ad.banner");
		map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
		map.put("imei", MyApp.getInstance().getImei());

		map.put("timestamp", MdjUtils.getTimes());

		NetWorkUtils.requestServer(mContext, "http://api.beautyservice.example", map,
				new MdjRequestCallBack() {

					@Override
					public void onSuccess(String response) {
						if (response != null) {
							try {
								RequestVO vo = JSON.parseObject(response,
										RequestVO.class);
								if (vo.getErrno() == 0) {
									MdjBanner banner = JSON.parseObject(
											response, MdjBanner.class);
									MdjBanners data = banner.getData();
									List<MdjBannerBottom> beautician_list_bottom = data
											.getBeautician_list_bottom();
									if (beautician_list_bottom.size() > 0) {
										bannerUrl = beautician_list_bottom
												.get(0).getAndroid_pic_url();
										jumpUrl = beautician_list_bottom.get(0)
												.getAndroid_jump_url();
										// rl_bottom becomes visible only once a banner has been
										// received, so a failed or empty response leaves it
										// hidden.
										rl_bottom.setVisibility(View.VISIBLE);
										MyApp.getInstance()
												.getImageLoad()
												.displayImage(bannerUrl,
														iv_banner);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onError(String error) {
					}
				});

	}

	@Override
	public void setListener() {
		lv_beautician.setOnItemClickListener(this);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		iv_banner.setOnClickListener(this);
		rl_no.setOnClickListener(this);
		view.findViewById(R.id.tv_setting).setOnClickListener(this);
		view.findViewById(R.id.iv_quxiao).setOnClickListener(this);
		// Pull-down reloads from page 1 and clears the list; pull-up appends the next page.
		pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getBeautyList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getBeautyList(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:
			intent = new Intent(getActivity(), SelectCityAcrtivity.class);
			// Request code 300 returns the chosen city, handled in onActivityResult.
			startActivityForResult(intent, 300);
			break;

		case R.id.ll_next:
			callPhone(getActivity());
			break;
		case R.id.rl_no:
			// Tapping the no-data panel retries the first-page load.
			getBeautyList(0);
			break;
		case R.id.tv_setting:
			intent = new Intent(getActivity(), DetailMapActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.iv_banner:
			// Opening the banner also disables it in preferences, and request code 400 hides it
			// when the web page returns.
			SharedPreferencesUtils.putBoolean(mContext, "sp_banner_open",
					false);
			Intent in = new Intent(mContext,
					WebActivity.class);
			in.putExtra("TITLE", "悦颜汇");
			in.putExtra("URL", jumpUrl);
			startActivityForResult(in, 400);
			break;

		case R.id.iv_quxiao:
			// The close icon hides the banner now and, through the preference, on later loads.
			SharedPreferencesUtils.putBoolean(mContext, "sp_banner_open",
					false);
			rl_bottom.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Details need stored coordinates; if either is empty, the user is asked to set an address
		// instead.
		if (SharedPreferencesUtils.getString(mContext, "sp_lan", "")
				.equals("")
				|| SharedPreferencesUtils.getString(mContext, "sp_lon",
						"").equals("")) {
			showDialog();
		} else {
			BeauticianListItem beautItem = (BeauticianListItem) parent
					.getItemAtPosition(position);
			// The item's bid is passed as "beautyId" to the detail screen.
			Intent intent = new Intent(mContext, TechDetailActivity.class);
			intent.putExtra("beautyId", beautItem.getBid());
			mContext.startActivity(intent);
		}
	}

	/**
	 * The first button only closes the dialog; the second opens the address picker with request
	 * code 200, which onActivityResult handles as a manual address.
	 */
	private void showDialog() {
		DialogHelper
				.showAlertDialog(
						getActivity(),
						"预约美容师需要填写真实的预约地址,以便你找到附近的最佳美容师",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								DialogHelper.closeAlertDialog();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogHelper.closeAlertDialog();
								Intent intent = new Intent(getActivity(),
										DetailMapActivity.class);
								startActivityForResult(intent, 200);
							}
						}, "随便看看", "立即设置", Gravity.CENTER);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Fixes with unchanged coordinates are skipped, so repeated callbacks at one spot
				// do nothing.
				if (lastLocation == null
						|| lastLocation.getLatitude() != location.getLatitude() || lastLocation
								.getLongitude() != location.getLongitude()) {

					if (trueLocation) {
						lastLocation = location;
						tv_addr.setText("服务地址："
								+ (lastLocation.getAddrStr() == null ? "请设置服务地址"
										: lastLocation.getAddrStr()));
						// A fix without an address only updates the label, and the client keeps
						// running until a fix that has one arrives.
						if (!TextUtils.isEmpty(lastLocation.getAddrStr())) {
							LatLng latLng = new LatLng(
									lastLocation.getLatitude(), lastLocation
											.getLongitude());
							// Coordinates are converted by MdjUtils.transBd before they are stored
							// as "sp_lan" and "sp_lon" for list requests.
							LatLng transBd = MdjUtils.transBd(latLng);

							SharedPreferencesUtils.putString(mContext, "sp_address",
									lastLocation.getAddrStr());
							SharedPreferencesUtils
									.putString(mContext, "sp_lan",
											transBd.latitude + "");
							SharedPreferencesUtils
									.putString(mContext, "sp_lon",
											transBd.longitude + "");

							if (mLocClient != null) {
								mLocClient.stop();
							}
						}
					}
					// Any new fix reloads the first page when nothing is shown yet, even while
					// trueLocation is false.
					if (list.size() < 1) {
						getBeautyList(0);
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public void onPause() {
		// Location stops while the fragment is paused. Clearing lastLocation makes the next fix be
		// processed even if it repeats the last one.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onPause();
		lastLocation = null;
	}

	/**
	 * Asks the server for the street id of the given coordinates and saves it to the first
	 * customer row and MyApp, as setData does for list responses; the argument order is longitude,
	 * then latitude.
	 */
	private void sendLonLat(String longitude, String latitude) {

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("agent", "Region.getStreetIdByGeo");
		map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
		map.put("imei", MyApp.getInstance().getImei());
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("timestamp", MdjUtils.getTimes());

		NetWorkUtils.requestServer(mContext, "http://api.beautyservice.example", map,
				new MdjRequestCallBack() {
					@Override
					public void onSuccess(String response) {
						if (response != null) {

							try {
								RequestVO vo = JSON.parseObject(response,
										RequestVO.class);
								if (vo.getErrno() == 0) {
									RequestStreet streetResp = JSON.parseObject(response, RequestStreet.class);
									String street_id = streetResp.getData().getStreet_id();
									List<CustomerVO> query = daoCust.queryBuilder().query();
									if (query != null && query.size() > 0) {
										CustomerVO customerVO = query.get(0);
										customerVO.setStreetId(street_id);
										daoCust.update(customerVO);
										MyApp.getInstance().setStreetId(street_id);
									}
								} else {
									// Server and transport errors are shown with a "sendLocation:"
									// prefix, unlike the silent banner and update callbacks.
									showTips(mContext,
											R.drawable.tips_warning,
											"sendLocation:"+vo.getErrmsg());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onError(String error) {
						showTips(mContext,
								R.drawable.tips_warning,
								"sendLocation:"+error.toString());
					}
				});

	}

	/**
	 * Compares the server's version_code with the installed one. For example, local 12 and remote
	 * 13 opens the update dialog, while equal codes do nothing. A non-numeric code throws in
	 * Integer.valueOf and is caught below.
	 */
	private void checkUpdate() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();

			mMap.put("agent", "App.checkUpdate");
			mMap.put("channel",
					MdjUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
			mMap.put("device_type",
					"YOUR_DEVICE_TYPE_KEY");
			mMap.put("imei", MyApp.getInstance().getImei());
			mMap.put("timestamp", MdjUtils.getTimes());
			mMap.put("type", "android");

			NetWorkUtils.requestServer(mContext, "http://api.beautyservice.example", mMap,
					new MdjRequestCallBack() {
						@Override
						public void onSuccess(String response) {
							if (response != null) {

								try {
									RequestVO resp = JSON.parseObject(response,
											RequestVO.class);
									if (resp.getErrno() == 0) {
										CheckUpdateResp updateResp = JSON
												.parseObject(response,
														CheckUpdateResp.class);

										int localVersionCode = CommonUtil
												.getAppVersionCode(mContext);// 当前版本号
										int remoteVersionCode = Integer
												.valueOf(updateResp.getData()
														.getVersion_code());
										// 公布的版本号
										// 比对判断是否提示更新

										if (remoteVersionCode > localVersionCode) {

											UpdateDialog.showDialog(mContext,
													updateResp, Gravity.CENTER);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onError(String error) {
						}
					});

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 200 is the address picker, and result 100 carries ADDRESS, LATITUDE and
		// LONGITUDE extras.
		if (requestCode == 200) {
			if (resultCode == 100) {
				String ADDRESS = (String) data.getExtras().get("ADDRESS");
				double LATITUDE = (Double) data.getExtras().get("LATITUDE");
				double LONGITUDE = (Double) data.getExtras().get("LONGITUDE");
				if (ADDRESS != null) {

					MdjUtils.setLocation(mContext, ADDRESS, LATITUDE, LONGITUDE);
					tv_addr.setText("服务地址：" + ADDRESS);
					// A manual address wins over device location: later fixes no longer replace
					// it, and the client is stopped.
					trueLocation = false;
					if (mLocClient != null) {
						mLocClient.stop();
					}
					// Flag 1 resets to page 1 and replaces the list with results for the new
					// coordinates.
					getBeautyList(1);

					// Only a logged-in user's customer row and server-side street id are updated.
					if (!TextUtils.isEmpty(MyApp.getInstance().getUid())) {
						try {
							List<CustomerVO> query = daoCust.queryBuilder()
									.query();
							if (query != null && query.size() > 0) {
								CustomerVO customerVO = query.get(0);
								customerVO.setAddress(ADDRESS);
								customerVO.setLatitude(LATITUDE + "");
								customerVO.setLongitude(LONGITUDE + "");
								daoCust.update(customerVO);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						sendLonLat(LONGITUDE + "", LATITUDE + "");
					}
				}
			}
		} else if (requestCode == 300) {
			// The city picker answers with result code 200 and a "CITY" extra.
			if (resultCode == 200) {
				String city = data.getExtras().getString("CITY");
				tv_left.setText(city);
				SharedPreferencesUtils.putString(mContext, "sp_city_name", city);
			}
		} else if (requestCode == 400) {
			// Any return from the banner's web page hides the banner, whatever the result code.
			rl_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// All unregistering is wrapped because Context.unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		try {
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.stop();
			}

			// the Baidu receiver is only registered when real location is on
			if (mBaiduReceiver != null) {
				mContext.unregisterReceiver(mBaiduReceiver);
			}
			mContext.unregisterReceiver(mBroadcastReceiver);
			mContext.unregisterReceiver(mBroadcastReceiverLoginChange);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Registers the inherited login-change and key-back receivers on mContext, so it must run
	 * after mContext is set; onDestroy unregisters both.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanbemex.keyback");
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.lanbemex.loginchange");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiverLoginChange,
				myIntentFilter2);
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
