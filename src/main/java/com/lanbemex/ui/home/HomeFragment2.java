/*
 * Builds the home screen: a top banner carousel and two secondary promo images loaded from the
 * server, an app update check, and detection of the user's city. setMyContentView binds the views,
 * registers the broadcast receiver, shows the saved city and checks for an update when online.
 * initData then requests both banner sets and the list of open cities, and only the city-list
 * callback (success or error) starts the location client; offline, location starts at once. The
 * location listener sets a city when none is saved, or offers to switch when the located city
 * differs. Carousel taps come back through the handler as message 99.
 */
package com.lanbemex.ui.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.AdventItem;
import com.lanbemex.model.AdventVo;
import com.lanbemex.model.CheckUpdateResp;
import com.lanbemex.model.CityVO;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model.SelectCityResp;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.main.LoginActivity;
import com.lanbemex.ui.order.CityListActivity;
import com.lanbemex.ui.order.ProjectMoreActivity;
import com.lanbemex.ui.order.SelectMyAddress;
import com.lanbemex.ui.person.CouponActivity;
import com.lanbemex.ui.person.WebForShareActivity;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.IntoMapSource;
import com.lanbemex.utils.LocationUtil;
import com.lanbemex.utils.MdjRequestCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.utils.UpdateDialog;
import com.lanbemex.view.ImageCycleView;
import com.lanbemex.view.dialog.sweet.MdjDialogUtils;
import com.lanbemex.view.dialog.sweet.SweetAlertDialog;
import com.lanbemex.view.textView.RippleView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeFragment2 extends BaseFragment {
	private ImageCycleView mAdView;
	private int currentItem = 0;
	private boolean hasLInk = false;
	private ArrayList<String> imageUrlTop, imageUrlMid;
	private ArrayList<String> linkUrlTop, linkUrlMid;

	/**
	 * Image URLs for the carousel; replaced whenever a flag 0 banner response succeeds, then
	 * handed to mAdView.
	 */
	private ArrayList<String> mImageUrl;

	private ImageView iv_left1, iv_right1, iv_right2;
	private TextView tv_addr;

	private RippleView btn_order;
	private List<ImageView> imageViewsList;
	// 自己用
	String cityId, cityName;


	/**
	 * listTop is indexed by carousel position in message 99; listMid's first two entries back
	 * iv_left1 and iv_right1.
	 */
	private List<AdventItem> listMid, listTop;
	private TextView tv_left;
	/**
	 * Registered on every new LocationClient created by showMapWithLocationClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;

	ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home2, container, false);
		//防止fragment中onCreateView重复调用
		ViewGroup parent = (ViewGroup) view.getParent();
		// A reused view may still be attached to an earlier container; returning it without
		// detaching would make the framework throw because the child already has a parent.
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void setMyContentView() {
		mContext = getActivity();
		// The status-bar spacer is only shown when the app flag says so; otherwise it keeps its
		// layout visibility.
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		iv_left1 = (ImageView) view.findViewById(R.id.iv_left1);
		iv_right1 = (ImageView) view.findViewById(R.id.iv_right1);
		iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);
		btn_order = (RippleView) view.findViewById(R.id.btn_order);
		mAdView = (ImageCycleView) view.findViewById(R.id.icv);

		// Paired with unregisterReceiver in onDestroy.
		registerBoradcastReceiver();
		// Saved city name, or the hard-coded default city when nothing is saved yet.
		tv_left.setText(SPUtils.getString(mContext, "sp_city_name", "北京"));
		if (CommonUtil.isNetWorkConnected(mContext)) {
			checkUpdate();
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// This handler is passed to mAdView in getBanner, so carousel clicks arrive here.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				// msg.obj is the tapped position in listTop; tapping the third image sends 2 and
				// opens listTop.get(2).
				case 99:
					//每次单个点击
					int po = (Integer) msg.obj;
					AdventItem adventItem = listTop.get(po);
					gotoWeb(adventItem);
					break;
				}

			}
		};

	}

	/**
	 * Opens the share web page only when the item has a non-empty link, passing the item itself as
	 * "VO"; empty links do nothing.
	 */
	private void gotoWeb(AdventItem adventItem) {
		String ur = adventItem.getLink_url();
		if (!TextUtils.isEmpty(ur)) {
			Intent in2 = new Intent(getActivity(), WebForShareActivity.class);
			in2.putExtra("FLAG", "0");
			in2.putExtra("URL", ur);
			in2.putExtra("VO", adventItem);
			in2.putExtra("TITLE", "悦享上门");
			startActivity(in2);
		}
	}

	@Override
	public void initData() {
		mImageUrl = new ArrayList<String>();
		imageUrlTop = new ArrayList<String>();
		imageUrlMid = new ArrayList<String>();
		imageViewsList = new ArrayList<ImageView>();
		listTop = new ArrayList<AdventItem>();
		listMid = new ArrayList<AdventItem>();

		// Empty when no city was ever saved. The location listener treats an empty cityName as the
		// cue to pick a city automatically.
		cityId = SPUtils.getString(mContext, "sp_city_id", "");
		cityName = SPUtils.getString(mContext, "sp_city_name", "");
		MyApp.instance.setCityId(cityId);
		MyApp.instance.setCityName(cityName);
		// The three requests run independently. Location waits for getCityList so the local city
		// table is filled first. Offline, it matches against whatever the table already holds.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			getBanner(0);
			getBanner(1);
			getCityList();
		} else {
			showMapWithLocationClient();
		}

	}

	/**
	 * 先把开通的城市存进本地城市表，再定位
	 */
	private void getCityList() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("agent", "Region.getAllCity");
		map.put("available", "1");
		map.put("device_type", "DEVICE_TYPE_PLACEHOLDER");
		map.put("imei", MyApp.instance.getImei());
		map.put("timestamp", MdjUtils.getTimes());
		NetWorkUtils.requestServer(mContext, "http://api.service.example", map, new MdjRequestCallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					// Parsed twice: first as a generic response to read errno, then as the typed
					// city list.
					if (JSON.parseObject(response, RequestVO.class).getErrno() == 0) {
						for (CityVO vo : JSON.parseObject(response, SelectCityResp.class).getData()) {
							// Only available cities not already stored under that name are
							// inserted, so repeated launches add no duplicate rows.
							if (vo.getAvailable() == 1 && MdjUtils.getCityByNameOrCode(vo.getName(), null, daoCity) == null) {
								daoCity.create(vo);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so location starts even when parsing fails.
				showMapWithLocationClient();
			}

			@Override
			public void onError(String error) {
				showMapWithLocationClient();
			}
		});
	}

	private void showMapWithLocationClient() {
		// A fresh client on every call; the listener stops it after the first handled fix.
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		// 设置定位条件
		mLocClient.setLocOption(LocationUtil.getOption());
		mLocClient.start();

	}

	@Override
	public void setListener() {

		ll_back.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		iv_left1.setOnClickListener(this);
		iv_right1.setOnClickListener(this);
		iv_right2.setOnClickListener(this);
		view.findViewById(R.id.ll_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Request code 300; a result code of 200 carrying "CITY" updates the label in
			// onActivityResult.
			startActivityForResult(new Intent(getActivity(), CityListActivity.class), 300);
			break;
		case R.id.ll_next:
			MyApp.instance.setComeOrderFlag(ComeOrderFlag.HOME);
			startActivity(new Intent(mContext, ProjectMoreActivity.class));
			break;
		case R.id.btn_order:
			MyApp.instance.setMapSource(IntoMapSource.HOMEBESPEAK);
			Intent in = new Intent(getActivity(), SelectMyAddress.class);
			in.putExtra("FLAG", 0);
			startActivity(in);
			break;
		case R.id.iv_left1:
			// Same two-item condition that getBanner uses before showing the images, so taps only
			// act once both images are loaded.
			if (listMid.size() > 1) {
				gotoWeb(listMid.get(0));
			}
			break;
		case R.id.iv_right1:
			if (listMid.size() > 1) {
				gotoWeb(listMid.get(1));
			}
			break;
		case R.id.iv_right2:
			// A non-empty uid means logged in; otherwise login opens with request code 200.
			if (!TextUtils.isEmpty(MyApp.instance.getUid())) {
				startActivity(new Intent(getActivity(), CouponActivity.class));

			} else {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 200);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city result only changes the label here; the address result is applied only when
		// non-empty.
		if (requestCode == 300) {
			if (resultCode == 200) {
				String city = data.getExtras().getString("CITY");
				tv_left.setText(city);
			}
		} else if (requestCode == 100 && resultCode == 100) {
			String addr = data.getExtras().getString("ADDRESS");
			if (!TextUtils.isEmpty(addr)) {
				tv_addr.setText(addr);
			}
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanbemex.keyback");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		// The try also covers unregisterReceiver, which throws if the receiver is not registered,
		// so super.onDestroy still runs.
		try {
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.stop();

			}
			mContext.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void checkUpdate() {
		LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
		mMap.put("agent", "App.checkUpdate");
		// Channel is read from the manifest meta-data.
		mMap.put("channel", MdjUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
		mMap.put("device_type", "DEVICE_TYPE_PLACEHOLDER");
		mMap.put("imei", MyApp.instance.getImei());
		mMap.put("timestamp", MdjUtils.getTimes());
		mMap.put("type", "android");
		NetWorkUtils.requestServer(mContext, "http://api.service.example", mMap, new MdjRequestCallBack() {
			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					RequestVO resp = JSON.parseObject(response, RequestVO.class);
					if (resp.getErrno() == 0) {
						CheckUpdateResp ms = JSON.parseObject(response, CheckUpdateResp.class);
						int vcode = CommonUtil.getAppVersionCode(mContext);
						// The server sends version_code as a string. Example: server "12" against
						// installed 11 gives 12 > 11, so the update dialog is shown; equal or
						// lower shows nothing.
						int vc = Integer.valueOf(ms.getData().getVersion_code());
						if (vc > vcode) {
							UpdateDialog.showDialog(mContext, ms, 16);
						}
					}
				}
			}

			@Override
			public void onError(String error) {

			}
		});
	}

	/**
	 * flag 0 requests the top carousel ads; any other value requests the secondary ads.
	 */
	private void getBanner(final int flag) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("agent", flag == 0 ? "Ad.appPictureAd" : "Ad.appPictureAdSecound");
		map.put("device_type", "DEVICE_TYPE_PLACEHOLDER");
		map.put("imei", MyApp.instance.getImei());
		map.put("timestamp", MdjUtils.getTimes());
		NetWorkUtils.requestServer(mContext, "http://api.service.example", map, new MdjRequestCallBack() {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					try {
						RequestVO vo = JSON.parseObject(response, RequestVO.class);
						if (vo.getErrno() == 0) {
							AdventVo vo1 = JSON.parseObject(response, AdventVo.class);
							//挑一级大图
							if (flag == 0) {
								listTop = vo1.getData();
								// Called with 0 to get the image list that feeds the carousel, and
								// with 1 to get the second list.
								mImageUrl = MdjUtils.transAdvent1(listTop, 0);
								linkUrlTop = MdjUtils.transAdvent1(listTop, 1);
								// With an empty result the carousel keeps whatever it showed
								// before.
								if (mImageUrl.size() > 0) {
									hasLInk = true;
									mAdView.setImageResources(mImageUrl, handler);
								}
							} else {
								//挑二级小图
								listMid = vo1.getData();
								imageUrlMid = MdjUtils.transAdvent1(listMid, 0);
								linkUrlMid = MdjUtils.transAdvent1(listMid, 1);
								// Both images are set only when at least two items arrive; a
								// single item leaves the views unchanged.
								if (listMid.size() > 1) {
									MyApp.instance.getImageLoad().displayImage(listMid.get(0).getImg_url(), iv_left1);
									MyApp.instance.getImageLoad().displayImage(listMid.get(1).getImg_url(), iv_right1);
								}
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

	int index = 0;
	/**
	 * Previous fix; a new fix with identical latitude and longitude is ignored.
	 */
	private BDLocation lastLocation = null;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (lastLocation != null) {
					if (lastLocation.getLatitude() == location.getLatitude()
							&& lastLocation.getLongitude() == location.getLongitude()) {
						return;
					}
				}
				lastLocation = location;
				// A fix without an address is stored but not acted on, and the client keeps
				// running so a later fix can arrive.
				if (TextUtils.isEmpty(lastLocation.getAddrStr())) {
					return;
				}
				final String city1 = MdjUtils.filterCity(lastLocation.getCity());

				// No saved city: the first stored city whose name equals the located name, or is
				// contained in it, is saved and made default. For example, "Hangzhou City"
				// contains "Hangzhou". With no match, the default city is saved with id "1".
				if (TextUtils.isEmpty(cityName)) {
					try {
						List<CityVO> queryForAll = daoCity.queryForAll();
						if (queryForAll != null) {
								boolean cityHasOpen=false;
							for (CityVO vo : queryForAll) {
									if (city1.equals(vo.getName()) || city1.contains(vo.getName())) {
										MdjUtils.saveCityAndId(mContext, vo.getName(), vo.getId() + "");
										MdjUtils.changeDefaultCity(vo, daoCity);
										tv_left.setText(city1);
										cityHasOpen = true;
										break;
									}
								}
							if (!cityHasOpen) {
								MdjUtils.saveCityAndId(mContext, "北京", "1");
								tv_left.setText("北京");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A saved city that neither equals nor contains the located one prompts a
					// switch. Confirm saves the located city only if the local table has it;
					// cancel keeps the current one.
					if (!cityName.equals(city1) && !cityName.contains(city1)) {

						MdjDialogUtils.showConfirmAndCancle(mContext, SweetAlertDialog.WARNING_TYPE, "系统定位到您在" + city1, "是否切换到" + city1,
								"\t\t确认\t\t", "\t\t取消\t\t", new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										CityVO cityVO = MdjUtils.getCityByNameOrCode(city1, null, daoCity);
										if (cityVO != null) {
											SPUtils.putString(mContext, "sp_city_id", cityVO.getId() + "");
											MdjUtils.saveCityAndId(mContext, city1, cityVO.getId() + "");
											tv_left.setText(city1);
										}
										sweetAlertDialog.dismiss();
									}
								}, new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
					}
				}
				// Stopped after any handled fix, so at most one prompt or auto-selection happens
				// per start.
				if (mLocClient != null) {
					mLocClient.stop();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

}
