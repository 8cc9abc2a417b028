/*
 * Lets the user pick an address either from points of interest near the device's current location
 * or from a keyword search in the selected city, and returns the pick to the calling screen.
 * initData chooses the city from the entry flag and starts the location client. A location fix
 * inside the app's city triggers a reverse geocode, whose nearby places fill the list through
 * transPois. Typing runs paged city searches whose results go through transPoi, with load_Index
 * shared by the scroll listener and the result callback. Choosing a row ends the activity with
 * result code 111 and the place's name, address, coordinates and the current city id.
 */
package com.lanbemex.ui.person.address;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.PoiInfos;
import com.lanbemex.model2.CityListItem;
import com.lanbemex.model2.CityListResp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.SearchAddressAdapter;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.wheels.StrericWheelAdapter;
import com.lanbemex.view.wheels.TimePickerPopupWindow;
import com.lanbemex.view.wheels.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @功能描述 : 设置地址
 */
public class SetAddressActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener,
		AdapterView.OnItemClickListener, TimePickerPopupWindow.onTimeSelectListener {

	/**
	 * Row that opens the city wheel dialog; it is visible only when the address list was opened
	 * from the CENTER entry point.
	 */
	private RelativeLayout rl_select_city;
	private TextView tv_city;
	private TextView tv_citys;
	private EditText et_search;
	private ImageButton search_clear;
	private TextView tv_set;
	private ImageView iv;
	private ListView lv_address;

	/**
	 * Adapter over PoiInfosList; both list transforms change that list in place and then notify
	 * this adapter, so the list object itself must never be replaced.
	 */
	private SearchAddressAdapter adapter;
	private List<PoiInfos> PoiInfosList = new ArrayList<PoiInfos>();
	private PoiSearch mPoiSearch = null;
	/**
	 * Zero-based page of the current keyword search: reset to 0 on each text change, raised by the
	 * scroll listener and lowered again when a page returns no result.
	 */
	private int load_Index = 0; // 第一页页码

	/**
	 * Cached after the first successful download, so later taps on the city row reopen the dialog
	 * without a network call.
	 */
	private List<CityListItem> cityList;// 服务城市列表集合
	/**
	 * Kept index-aligned with cityIdData, so one wheel position selects both a name and its id.
	 */
	private String[] cityNameData;// 服务城市名称数组
	private String[] cityIdData;// 服务城市ID数组

	private AlertDialog alertDialog;
	private WheelView wheelView;

	private TextView tv_city_explain;
	/**
	 * City used to scope keyword searches and to filter their results; the dialog's confirm button
	 * can replace it.
	 */
	private String cityName;
	private String cityId;

	private LocationClient mLocClient;

	/**
	 * Stays 0.0 until a location fix inside the app's city arrives, and is then used for the
	 * reverse geocode when the search box is emptied.
	 */
	private double currentLatitude;// 当前纬度
	private double currentLongitude;// 当前经度

	@Override
	public void setMyContentView() {
		// Must run before any lookup below, since the SPUtils reads in initData and the handler's
		// tips all use mContext.
		mContext = this;
		setContentView(R.layout.activity_set_address);
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView) this.findViewById(R.id.tv_title)).setText("设置地址");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city_explain = (TextView) findViewById(R.id.tv_city_explain);
		rl_select_city = (RelativeLayout) findViewById(R.id.rl_select_city);
		tv_citys = (TextView) findViewById(R.id.tv_citys);
		et_search = (EditText) findViewById(R.id.et_search);
		search_clear = (ImageButton) findViewById(R.id.search_clear);
		iv = (ImageView) findViewById(R.id.iv);
		tv_set = (TextView) findViewById(R.id.tv_set);
		lv_address = (ListView) findViewById(R.id.lv_address);
	}

	@Override
	public void initData() {
		// The order flag picks where the starting city comes from: HOME, PACKAGE and any other
		// value use the app-wide city, while AGAIN, ADDORDER and MYBEAUTY read their own saved
		// keys and fall back to an empty name and id.
		ComeAddressListFlag comeAddressListFlag = MyApp.getInstance()
				.getComeAddressListFlag();
		ComeOrderFlag comeOrderFlag = MyApp.getInstance().getComeOrderFlag();
		if (comeOrderFlag == ComeOrderFlag.HOME) {
			cityName = MyApp.instance.getCityName();
			cityId = MyApp.getInstance().getCityId();
		} else if (comeOrderFlag == ComeOrderFlag.AGAIN) {
			cityName = SPUtils.getString(mContext,
					"SP_CITY_NAME_AGAIN", "");
			cityId = SPUtils.getString(mContext, "SP_CITY_ID_AGAIN",
					"");
		} else if (comeOrderFlag == ComeOrderFlag.ADDORDER) {
			cityName = SPUtils.getString(mContext,
					"SP_CITY_NAME_ADDORDER", "");
			cityId = SPUtils.getString(mContext,
					"SP_CITY_ID_ADDORDER", "");
		} else if (comeOrderFlag == ComeOrderFlag.PACKAGE) {
			cityName = MyApp.instance.getCityName();
			cityId = MyApp.getInstance().getCityId();
		}else if(comeOrderFlag == ComeOrderFlag.MYBEAUTY){
			cityName = SPUtils.getString(mContext,
					"SP_CITY_NAME_MYBEAUTY", "");
			cityId = SPUtils.getString(mContext,
					"SP_CITY_ID_MYBEAUTY", "");
		} else {
			cityName = MyApp.instance.getCityName();
			cityId = MyApp.getInstance().getCityId();
		}
		if (comeAddressListFlag == ComeAddressListFlag.CENTER) {
			tv_city_explain.setVisibility(View.VISIBLE);
			rl_select_city.setVisibility(View.VISIBLE);
		} else {
			tv_city_explain.setVisibility(View.GONE);
			rl_select_city.setVisibility(View.GONE);
		}
		tv_city.setText(cityName);
		tv_citys.setText(cityName);

		adapter = new SearchAddressAdapter(mContext, PoiInfosList);
		lv_address.setAdapter(adapter);

		// The POI search must be created and given its listener before init() starts location,
		// because a fast text change or scroll would otherwise call into a null mPoiSearch.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		init();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// Only what 1 is handled; it carries the service-city response requested by getCityLists,
		// and closeLoading runs after both success and failure so the loading indicator always
		// closes.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						String msgs = msg.obj + "";
						if (!TextUtils.isEmpty(msgs)) {
							// The body is parsed twice: first as TestModel to read the error code,
							// and only when that code is 0 again as CityListResp for the city
							// list.
							TestModel res = JSON.parseObject(
									msgs, TestModel.class);
							if (res.getErr() == 0) {
								CityListResp resp = JSON.parseObject(
										msgs,
										CityListResp.class);
								cityList = resp.getData();
								initCityData(cityList);
								initAlertDialog();
							} else {
								showTips(mContext, R.mipmap.tips_warning, res.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showTips(mContext, R.mipmap.tips_warning, "获取城市列表失败，请重试");
					}
					closeLoading();
					break;
				}
			}
		};
	}

	/** 获得城市列表信息 */
	private void getCityLists() {
		// Without a connection only a tip is shown and no loading indicator opens, so the
		// handler's closeLoading is not needed on that path.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
					"https://open.service.example/V1/Api/CityApi/serviceCityList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 1);
		} else {
			showTips(mContext, R.mipmap.tips_warning,
					getResources().getString(R.string.net_error));
		}
	}

	// 百度地图初始化
	private void init() {
		// 初始化搜索模块
		mSearch = GeoCoder.newInstance();
		// 设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(this);

		mLocClient = new LocationClient(this.getApplicationContext());
		// The listener handles one fix: after any non-null location it unregisters itself and
		// stops the client, even when the fix lies outside the app's city and is not used.
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				if (location != null) {
					String city = location.getCity();
					// The fix is accepted when the reported city contains or equals the app-wide
					// city name, not the cityName field, so a city picked in the dialog does not
					// change this check.
					if (city != null && (city.contains(MyApp.getInstance().getCityName())
							|| city.equals(MyApp.getInstance().getCityName()))) {
						currentLongitude = location.getLongitude();
						currentLatitude = location.getLatitude();
						SPUtils.putString(mContext, "CURRENT_LONG",
								currentLongitude + "");
						SPUtils.putString(mContext, "CURRENT_LATI",
								currentLatitude + "");
						final LatLng ll = new LatLng(location.getLatitude(),
								location.getLongitude());
						// Posting through the handler moves the reverse geocode onto the main
						// thread, where its result changes the adapter's list.
						handler.post(new Runnable() {
							@Override
							public void run() {
								search(ll);
							}
						});
					}
					mLocClient.unRegisterLocationListener(this);
					if (mLocClient != null) {
						mLocClient.stop();
					}
				}
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A 1000 ms scan span keeps requesting fixes until the listener stops the client after its
		// first one.
		option.setScanSpan(1000);
		option.setAddrType("all"); // 设置返回地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Shared by init, which creates it and sets its listener, and search; search must not run
	 * before init.
	 */
	GeoCoder mSearch = null;

	/**
	 * Starts an asynchronous reverse geocode; its answer arrives in onGetReverseGeoCodeResult,
	 * which replaces the list with the nearby places.
	 */
	public void search(LatLng ll) {
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(ll);
		mSearch.reverseGeoCode(reverseGeoCodeOption);
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		rl_select_city.setOnClickListener(this);
		search_clear.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		lv_address.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last row visible; with an
				// empty search box the list shows nearby places, which have no pages, so nothing
				// is loaded.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// 判断当前是否为关键字搜索方式
						if (TextUtils.isEmpty(et_search.getText().toString()
								.trim())) {
							return;
						}
						// For example, after page 0 a scroll to the bottom asks for page 1; if
						// that page comes back not found, onGetPoiResult lowers the index back to
						// 0, so the next scroll asks for page 1 again.
						load_Index++;
						Log.i("hwk", "滑动到底部,第" + load_Index + "页");
						mPoiSearch.searchInCity(new PoiCitySearchOption()
								.city(cityName)
								.keyword(et_search.getText().toString())
								.pageNum(load_Index));
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 为输入搜索框添加改变事件
		et_search.addTextChangedListener( new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change in a non-empty box starts a fresh search from page 0, so transPoi
				// clears the old results instead of appending to them.
				if(s.length()>0){
					tv_set.setText("您要找的是不是");
					iv.setVisibility(View.GONE);
					search_clear.setVisibility(View.VISIBLE);
					try {
						load_Index = 0;	
						mPoiSearch.searchInCity(new PoiCitySearchOption()
					    .city(cityName)
					    .keyword((s.toString()))
					    .pageNum(load_Index));	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					tv_set.setText("当前位置");
					iv.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
					// Emptying the box switches back to the nearby-places view; without a matching
					// fix this reverse geocodes 0.0, 0.0.
					search(new LatLng(currentLatitude, currentLongitude));
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			public void afterTextChanged(Editable s) {				
			}
		});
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
		case R.id.search_clear:
			// Clearing the text also fires the text watcher, which starts a reverse geocode for
			// the current position, so the list emptied here is refilled when that result arrives.
			et_search.getText().clear();
			PoiInfosList.clear();
			adapter.notifyDataSetChanged();
			load_Index = 0;
			break;
		case R.id.rl_select_city:
			// Uses the cached list when it has entries; otherwise it downloads the list, and the
			// handler opens the dialog once the download succeeds.
			if (cityList != null && cityList.size() > 0) {
				initCityData(cityList);
				initAlertDialog();
			} else {
				getCityLists();
			}
			break;
		default:
			break;
		}
	}

	/** 获取可服务的城市名数据 */
	private void initCityData(List<CityListItem> cityList) {
		// Builds two arrays of the same length from the service cities; for example, three cities
		// give three names and three ids, and each id is turned into a string.
		cityNameData = new String[cityList.size()];
		cityIdData = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			cityNameData[i] = cityList.get(i).getName();
			cityIdData[i] = cityList.get(i).getId() + "";
		}
	}

	@SuppressLint("InflateParams")
	private void initAlertDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_menu,
				null);

		wheelView = (WheelView) view.findViewById(R.id.cityWheel);
		wheelView.setAdapter(new StrericWheelAdapter(cityNameData));
		// Starts the wheel on the second entry and lets it wrap around, so scrolling past the last
		// city returns to the first.
		wheelView.setCurrentItem(1);
		wheelView.setCyclic(true);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());

		view.findViewById(R.id.btnCancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				});
		view.findViewById(R.id.btnConfirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (alertDialog != null && alertDialog.isShowing()) {
							// The wheel position indexes both arrays, so the saved name and id
							// always belong to the same city; both are also written to shared
							// preferences under the current-city keys.
							String currentCityName = cityNameData[Integer
									.valueOf(wheelView.getCurrentItem())];
							String currentCityId = cityIdData[Integer
									.valueOf(wheelView.getCurrentItem())];
							SPUtils.putString(mContext, "currentCityName",
									currentCityName);
							SPUtils.putString(mContext, "currentCityId",
									currentCityId);
							cityName = currentCityName;
							cityId = currentCityId;
							tv_city.setText(cityName);
							tv_citys.setText(cityName);					
							alertDialog.dismiss();
						}
					}
				});
		alertDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before its window is changed because an AlertDialog sets up its
		// content when first shown; setting the custom view afterwards replaces that content, and
		// the layout params make the window full width at the bottom.
		alertDialog.show();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		Window window = alertDialog.getWindow();
		window.setAttributes(params);
		window.setContentView(view);// 自定义Dialog布局
		alertDialog.getWindow().setContentView(view);
	}

	// 转换百度地图位置
	private void transPoi(List<PoiInfo> poiList) {
		// Page 0 replaces the list, while later pages append to it, which is how the scroll
		// listener grows the results.
		if(load_Index == 0){
			PoiInfosList.clear(); 	
		}
		if (poiList != null) {
			for (PoiInfo vo : poiList) {
				PoiInfos infos = new PoiInfos();
				String city = vo.city; // 城市
				String address = vo.address; // 地址
				String name = vo.name; // 名字
				String phoneNum = vo.phoneNum; // 电话号码
				String postCode = vo.postCode; // 邮编
				String uid = vo.uid; // 唯一主键
				PoiInfo.POITYPE type = vo.type;
				boolean isPano = vo.isPano;
				boolean hasCaterDetails = vo.hasCaterDetails;
				LatLng location = vo.location; // 经纬度
				double latitude = location.latitude; // 纬度
				double longitude = location.longitude; // 经度
				// A result is kept only if its address or name contains the trimmed search text
				// and its city contains the selected city name; for example, with the text park, a
				// place named Central Park in the selected city is kept and one in another city is
				// dropped.
				String searchData = et_search.getText().toString().trim();
				if ((address != null && address.contains(searchData))
						|| (name != null && name.contains(searchData))) {
					if (city != null && city.contains(cityName)) {
						infos.setAddress(address);
						// Coordinates are stored as strings here and sent back as strings by
						// onItemClick.
						infos.setLatitude(latitude + "");
						infos.setLongitude(longitude + "");
						if (city != null) {
							infos.setCity(city);
						}
						if (name != null) {
							infos.setName(name);
						}
						if (phoneNum != null) {
							infos.setPhoneNum(phoneNum);
						}
						if (postCode != null) {
							infos.setPostCode(postCode);
						}
						if (uid != null) {
							infos.setUid(uid);
						}
						infos.setLocation(location);
						infos.setType(type);
						infos.setHasCaterDetails(hasCaterDetails);
						infos.setPano(isPano);
						PoiInfosList.add(infos);
					}
				}
			}
			// The adapter is notified only when the SDK returned a list; with a null list a page-0
			// clear goes unshown until the next notify.
			adapter.notifyDataSetChanged();
		}
	}

	// 转换百度地图位置
	private void transPois(List<PoiInfo> poiList) {
		// Nearby-place results always replace the whole list and are not filtered by the search
		// text or city.
		PoiInfosList.clear();
		if (poiList != null) {
			for (PoiInfo vo : poiList) {
				PoiInfos infos = new PoiInfos();
				String city = vo.city; // 城市
				String address = vo.address; // 地址
				String name = vo.name; // 名字
				String phoneNum = vo.phoneNum; // 电话号码
				String postCode = vo.postCode; // 邮编
				String uid = vo.uid; // 唯一主键
				PoiInfo.POITYPE type = vo.type;
				boolean isPano = vo.isPano;
				boolean hasCaterDetails = vo.hasCaterDetails;
				LatLng location = vo.location; // 经纬度
				double latitude = location.latitude; // 纬度
				double longitude = location.longitude; // 经度
				infos.setAddress(address);
				infos.setLatitude(latitude + "");
				infos.setLongitude(longitude + "");
				infos.setCity(city);
				infos.setName(name);
				infos.setPhoneNum(phoneNum);
				infos.setPostCode(postCode);
				infos.setUid(uid);
				infos.setLocation(location);
				infos.setType(type);
				infos.setHasCaterDetails(hasCaterDetails);
				infos.setPano(isPano);
				PoiInfosList.add(infos);
			}
			adapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onDestroy() {
		// Releases the POI and reverse-geocode searches and stops the location client if it is
		// still running, for example when no fix arrived before leaving.
		mPoiSearch.destroy(); 
		mSearch.destroy();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Not found and ambiguous answers show the same tip and leave the list unchanged; other
		// error codes are ignored without a tip.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showTips(mContext, R.mipmap.tips_warning, "抱歉，未能找到结果");
		}else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result != null) {
				List<PoiInfo> poiList = result.getPoiList();				
				transPois(poiList);
				Log.i("hwk", "当前位置检索："+(poiList == null ? 0 : poiList.size()));
			}
		}else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			showTips(mContext, R.mipmap.tips_warning, "抱歉，未能找到结果");
		}	
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A page that fails undoes the scroll listener's increment so the same page can be asked
		// for again; after a failed page-0 search the index becomes -1 until the next text change
		// resets it.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showTips(mContext, R.mipmap.tips_warning, "抱歉，未能找到结果");
			load_Index--;
		}else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result != null) {
				List<PoiInfo> poiList = result.getAllPoi();
				Log.i("hwk", "关键字搜索检索："+(poiList == null ? 0 : poiList.size()));
				transPoi(poiList);
			}
		}else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			showTips(mContext, R.mipmap.tips_warning, "抱歉，未能找到结果");
			load_Index--;
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read from the adapter, so it is the PoiInfos built by transPoi or transPois
		// at that position.
		PoiInfos infos = (PoiInfos) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// cityId is the city from initData or the one confirmed in the dialog, whichever was set
		// last.
		intent.putExtra("cityId", cityId);
		intent.putExtra("address", infos.getName());
		intent.putExtra("latitude", infos.getLatitude());
		intent.putExtra("longitude", infos.getLongitude());
		intent.putExtra("detailAddress", infos.getAddress());
		// Result code 111 is what the calling screen receives together with these extras.
		setResult(111, intent);
		finish();
	}

	@Override
	public void getTimeString(String timeString) {
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Analytics page tracking uses a tag from CommonUtil and is paired with onPageEnd in
			// onPause; any failure is only logged so the lifecycle call still completes.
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
			// Ends the page started in onResume, matching it by the tag from CommonUtil.
			MobclickAgent.onPageEnd(CommonUtil.generateTag());  
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
