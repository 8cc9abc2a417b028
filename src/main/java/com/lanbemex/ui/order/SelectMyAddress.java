/*
 * Lets the user choose the address for a booking: a saved address, a place picked on a map, or the
 * device's own location. Whichever is chosen must match the current city. mapSource, read from the
 * app in setMyContentView, decides which preference keys initData reads and which keys a choice is
 * written to. With HOMEBESPEAK the choice goes to the sp_address group and BeautyListActivity is
 * opened. With AGAINSPEAK or SERVICEDSPEAK it goes to that source's own keys, and the page returns
 * result 100 with the address and coordinates. The location listener and map results both fill the
 * shared set* fields and hasLocation, which the rl_location confirm step reads.
 */
package com.lanbemex.ui.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.MyAddressItem;
import com.lanbemex.model.MyAddressResp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.SelectMyAdressListAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.IntoMapSource;
import com.lanbemex.utils.LocationUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.dialog.sweet.MdjDialogUtils;
import com.lanbemex.view.dialog.sweet.SweetAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搜索地址，城市切换
 */
public class SelectMyAddress extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * The list, list view, text views, location views and buttons are filled in setMyContentView;
	 * the adapter is made in initData.
	 */
	private SelectMyAdressListAdapter adapter;
	/**
	 * Confirm area: tapping it commits whatever the set* fields currently hold.
	 */
	private LinearLayout rl_location;
	private ListView lv_address;
	private List<MyAddressItem> list;

	private TextView tv_address, tv_status;;
	private RelativeLayout rl_xian;
	private ImageView iv_location;
	private Button set, tiyan;

	/**
	 * Registered with the location client in showMapWithLocationClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * setAddress, setCity, setLa and setLo hold the candidate address, filled by a location fix or
	 * a map result. currentCity comes from preferences and is the city every choice is checked
	 * against.
	 */
	private String setAddress, setCity, setLa, setLo,address,currentCity;
	/**
	 * Read in initData from the saved coordinates, only for the AGAINSPEAK and SERVICEDSPEAK
	 * sources.
	 */
	private Double la,lo;
	
	@Override
	public void setMyContentView() {
		try {
			mContext = this;
			setContentView(R.layout.activity_select_my_address);
			iskitkat = MyApp.instance.isIskitkat();
			ll_status = (LinearLayout) findViewById(R.id.ll_status);
			if (iskitkat)
				ll_status.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_title)).setText("设置地址");
			ll_back = (LinearLayout) findViewById(R.id.ll_back);
			ll_next = (LinearLayout) findViewById(R.id.ll_next);
			rl_location = (LinearLayout) findViewById(R.id.rl_location);
			tv_address = (TextView) findViewById(R.id.tv_address);

			lv_address = (ListView) findViewById(R.id.lv_address);
			tv_status = (TextView) findViewById(R.id.tv_status);

			rl_xian = (RelativeLayout) findViewById(R.id.rl_xian);
			iv_location = (ImageView) findViewById(R.id.iv_location);
			set = (Button) findViewById(R.id.set);
			tiyan = (Button) findViewById(R.id.tiyan);

			list = new ArrayList<MyAddressItem>();
			// mapSource must be set here, before initData and the click handlers branch on it.
			mapSource = MyApp.instance.getMapSource();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String ms = msg.obj + "";
					if (ms != null) {
						try {
							RequestVO res = JSON.parseObject(ms, RequestVO.class);
							if (res.getErrno() == 0) {
								MyAddressResp resp = JSON.parseObject(ms,
										MyAddressResp.class);
								// The list is replaced only when the server returns at least one
								// address, and only then is rl_xian shown. An empty reply or an
								// error leaves the list as it was.
								if (resp.getData().size() > 0) {
									rl_xian.setVisibility(View.VISIBLE);
									list.clear();
									list.addAll(resp.getData());
									adapter.notifyDataSetChanged();
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs for every message 0, whether it succeeded or failed, so it always
					// closes the loading dialog opened in initData.
					closeLoading();
					break;

				default:
					break;

				}
			}
		};
	}

	@Override
	public void initData() {
		
		// Each source has its own saved keys and defaults. For example, AGAINSPEAK with nothing
		// saved gives la 39.945, lo 116.404 and city "北京". If mapSource is none of the three,
		// currentCity stays null.
		if (mapSource == IntoMapSource.HOMEBESPEAK)
			currentCity = SPUtils.getString(mContext, "sp_city_name", "北京");
		
		else if (mapSource == IntoMapSource.AGAINSPEAK) {
			 la = Double.valueOf(SPUtils.getString(mContext, "sp_again_la", "39.945"));
			 lo = Double.valueOf(SPUtils.getString(mContext, "sp_again_lo", "116.404"));
			 currentCity = SPUtils.getString(mContext, "sp_again_city", "北京");
			 address = SPUtils.getString(mContext, "sp_again_address", "北京");
		} else if (mapSource == IntoMapSource.SERVICEDSPEAK){	
			 la = Double.valueOf(SPUtils.getString(mContext, "sp_serviced_la", "39.945"));
			 lo = Double.valueOf(SPUtils.getString(mContext, "sp_serviced_lo", "116.404"));
			 currentCity = SPUtils.getString(mContext, "sp_serviced_city", "北京");
			 address = SPUtils.getString(mContext, "sp_serviced_address", "北京");
		}
		
		
		// The adapter is given currentCity as well as the list, which is filled later by the
		// handler.
		adapter = new SelectMyAdressListAdapter(list, mContext, currentCity);
		lv_address.setAdapter(adapter);

		// Saved addresses are fetched only when a user id exists. The loading dialog opened here
		// is closed by the handler, or by getAddressList when there is no network.
		if (MyApp.getInstance().getUid() != null) {
			showLoading(mContext, "加载中");
			getAddressList();
		}

		// Location lookup starts whether or not the user is logged in.
		showMapWithLocationClient();// 百度
	}

	private void getAddressList() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "UserAddress.getUserAddressByUid");
			map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			map.put("imei", MyApp.instance.getImei());
			map.put("timestamp", MdjUtils.getTimes());
			map.put("userId", MyApp.instance.getUid());
			NetWorkUtils.requestServer(mContext, "http://api.beauty-home.example",
					map, handler, 0);
		} else {
			closeLoading();
			showTips(mContext, R.mipmap.tips_warning,
					getResources().getString(R.string.net_error));
		}
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		set.setOnClickListener(this);
		tiyan.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);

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
		case R.id.set:
			// The map is opened with flag 0 and request 100 for a service address, or flag 1 and
			// request 200 for a store. onActivityResult tells the two apart by the request code.
			gotoMap(0, 100);
			break;
		case R.id.tiyan:
			gotoMap(1, 200);
			break;
		case R.id.rl_location:
			try {
				if (mapSource == IntoMapSource.HOMEBESPEAK) {
					// Nothing can be committed until a location fix with an address or a map
					// result has set hasLocation.
					if (!hasLocation) {
						showTips(mContext, R.mipmap.tips_success, "请设置地址");
						return;
					}
					// The city match is loose: the names may be equal, or either may contain the
					// other. For example, "北京" matches "北京市".
					if (setCity.equals(currentCity) || setCity.contains(currentCity)
							|| currentCity.contains(setCity)) {
						SPUtils.putString(mContext, "sp_address", setAddress);
						SPUtils.putString(mContext, "sp_city_name", setCity);
						SPUtils.putString(mContext, "sp_lan", setLa);
						SPUtils.putString(mContext, "sp_lon", setLo);
						// For the home source the address is saved and the list page is opened,
						// but this page does not close.
						startActivity(new Intent(mContext, BeautyListActivity.class).putExtra("cityId", MyApp.instance.getCityId()));
					}else
						switchCity();
				} else {

					if (!hasLocation) {
						showTips(mContext, R.mipmap.tips_success, "请设置地址");
						return;
					}
					// The other two sources write to their own key group and return result 100
					// with the address and coordinates as strings.
					if (currentCity.contains(setCity) || setCity.contains(currentCity)) {
						if (mapSource == IntoMapSource.AGAINSPEAK) {
							SPUtils.putString(mContext, "sp_again_address", setAddress);
							SPUtils.putString(mContext, "sp_again_city", setCity);
							SPUtils.putString(mContext, "sp_again_la", setLa);
							SPUtils.putString(mContext, "sp_again_lo", setLo);
						} else {
							SPUtils.putString(mContext, "sp_serviced_address", setAddress);
							SPUtils.putString(mContext, "sp_serviced_city", setCity);
							SPUtils.putString(mContext, "sp_serviced_la", setLa);
							SPUtils.putString(mContext, "sp_serviced_lo", setLo);
						}
						Intent in = new Intent();
						in.putExtra("ADDRESS", setAddress);
						in.putExtra("latitude", setLa);
						in.putExtra("longitude", setLo);
						setResult(100, in);
						finish();
					} else{
						switchCity();}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	private void gotoMap(int flag,int requestCode){
		Intent intent = new Intent(mContext, DetailMapActivity.class);
		intent.putExtra("FLAG", flag);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A map result counts only with result code 100. Any other code leaves the current
		// candidate unchanged.
		if(requestCode == 100){
			if(resultCode == 100){
				setResults(0, data);
			}
		}else if(requestCode == 200){
			if(resultCode == 100){
				setResults(1, data);
			}
		}
		
	}
	
	private void setResults(int flag,Intent data){
		//100：设置地址   200：体验店
		setAddress = data.getExtras().getString("ADDRESS");
		tv_address.setText(setAddress);
		tv_status.setText(flag == 0 ? "服务地址" : "体验店地址");
		hasLocation = true;
		iv_location.setImageResource(flag == 0?R.mipmap.select_address_1 : R.mipmap.select_address_2);
		setCity = currentCity;
		setLa = data.getExtras().getDouble("LA")+"";
		setLo = data.getExtras().getDouble("LO")+"";
		// A later fix must not replace the place picked on the map.
		if (null != mLocClient)
			mLocClient.stop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter at the tapped position.
		MyAddressItem item = (MyAddressItem) parent.getItemAtPosition(position);
		if (mapSource == IntoMapSource.HOMEBESPEAK) {
			// This uses the same loose containment match as the rl_location confirm step.
			if (item.getCityName().contains(currentCity) || currentCity.contains(item.getCityName())) {
				SPUtils.putString(mContext, "sp_address", item.getAddress());
				SPUtils.putString(mContext, "sp_city_name", item.getCityName());	
				SPUtils.putString(mContext, "sp_lan", item.getLatitude());
				SPUtils.putString(mContext, "sp_lon", item.getLongitude());
				startActivity(new Intent(mContext, BeautyListActivity.class).putExtra("cityId", MyApp.instance.getCityId()));
			}else
				switchCity();
		}else{
			if (item.getCityName().contains(currentCity) || currentCity.contains(item.getCityName())) {
				// If mapSource is neither of these two, nothing is saved, but the result is still
				// returned and the page closes.
				if (mapSource == IntoMapSource.AGAINSPEAK) {
					SPUtils.putString(mContext, "sp_again_address", item.getAddress());
					SPUtils.putString(mContext, "sp_again_city", item.getCityName());
					SPUtils.putString(mContext, "sp_again_la", item.getLatitude());
					SPUtils.putString(mContext, "sp_again_lo", item.getLongitude());
				}else if(mapSource == IntoMapSource.SERVICEDSPEAK){
					SPUtils.putString(mContext, "sp_serviced_address", item.getAddress());
					SPUtils.putString(mContext, "sp_serviced_city", item.getCityName());
					SPUtils.putString(mContext, "sp_serviced_la", item.getLatitude());
					SPUtils.putString(mContext, "sp_serviced_lo", item.getLongitude());
				}
				Intent in = new Intent();
				in.putExtra("ADDRESS", item.getAddress());
				in.putExtra("latitude", item.getLatitude());
				in.putExtra("longitude", item.getLongitude());
				setResult(100, in);
				finish();
			}else
				switchCity();
		}
	}
	
	/**
	 * The client stops after the first fix that has an address, after a map result, or in onDestroy.
	 */
	private void showMapWithLocationClient() {
		// The options come from LocationUtil. Fixes arrive in myListener until the client is
		// stopped.
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		mLocClient.setLocOption(LocationUtil.getOption());
		mLocClient.start();
	}


	LocationClient mLocClient;
	ProgressDialog progressDialog;
	int index = 0;
	/**
	 * The previous fix, used to skip fixes with the same coordinates.
	 */
	private BDLocation lastLocation = null;
	/**
	 * Set by a fix that has an address or by a map result, and read by the rl_location confirm
	 * step.
	 */
	private boolean hasLocation = false;

	public class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation poiLocation) {
		}

		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				if (null != progressDialog)
					progressDialog.dismiss();
				// A fix is handled only if it is the first one, or if its latitude or longitude
				// differs from the last one.
				if (lastLocation == null
						|| lastLocation.getLatitude() != location.getLatitude()
						|| lastLocation.getLongitude() != location
								.getLongitude()) {
					lastLocation = location;
					// A fix without an address shows "未知" and leaves the client running, so a
					// later fix can still fill the fields.
					if (!TextUtils.isEmpty(lastLocation.getAddrStr())) {
						//定位成功
						LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		 				MdjUtils.transBd(latLng);
						setAddress = lastLocation.getAddrStr();
						setLa = lastLocation.getLatitude() + "";
						setLo = lastLocation.getLongitude() + "";
						// The device's city can differ from currentCity, in which case confirming
						// leads to switchCity.
						setCity = lastLocation.getCity();
 						tv_address.setText(setAddress);
						if (null != mLocClient)
							mLocClient.stop();
						hasLocation = true;
					} else 
						//定位失败
						tv_address.setText("未知");
				}
			}
		}
	}

	private void switchCity(){
		// Only shows a warning dialog; nothing is saved and the page stays open.
		MdjDialogUtils.showErroMsg(mContext, SweetAlertDialog.WARNING_TYPE, "城市与选择地址不匹配", "请重新设置");
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
		super.onDestroy();
	}

	
	
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag()); // 保证和onPause 方法成对调用
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag()); // 保证和onResume 方法成对调用
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
