/*
 * Runs the home screen: it shows an image slideshow and entry points for city, address and
 * services, and finds the device's address once. The location client is built and started in
 * initData, and MyLocationListenner receives fixes in the background. The first fix that has an
 * address string is saved to shared preferences with converted coordinates, and then the client is
 * stopped. Clicks open the city picker (request 300) or the address picker (request 100), and
 * onActivityResult writes the returned text into the header. setMyContentView registers the
 * broadcast receiver and onDestroy unregisters it, so the two calls must stay paired.
 */
package com.lanbemex.ui.main;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.mine.SelectCityAcrtivity;
import com.lanbemex.ui.order.BeauticianActivity;
import com.lanbemex.ui.order.SelectMyAddress;
import com.lanbemex.utils.LocationUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.SharedPreferencesUtils;
import com.lanbemex.view.SlideShowView;

public class HomeFragment extends BaseFragment{

	private RelativeLayout rl_address;
	private RelativeLayout rl_beauty;
	private RelativeLayout rl_except;
	private SlideShowView ssv;

	private String[] imageUrls;
	private TextView tv_left;
	private TextView tv_addr;
	
	LocationClient mLocClient;  
	/**
	 * Created with the fragment, so it already exists when showMapWithLocationClient registers it
	 * with the client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner(); 
	int index = 0;
	ProgressDialog progressDialog; 
	
	/**
	 * Last fix the listener accepted; a new fix at exactly the same latitude and longitude is
	 * ignored.
	 */
	private BDLocation lastLocation = null; 
	/**
	 * Nothing shown here sets this to false, so the location lookup always starts and every new
	 * fix is processed.
	 */
	private boolean trueLocation = true; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		// The framework can add the returned view only if it has no parent, so any earlier parent
		// is detached first.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null)
			p.removeView(view);
		return view;

	}
	@Override
	public void setMyContentView() {
		mContext = getActivity();
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
		if(iskitkat){
			ll_status.setVisibility(View.VISIBLE);
		}
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		rl_beauty = (RelativeLayout) view.findViewById(R.id.rl_beauty);
		rl_except = (RelativeLayout) view.findViewById(R.id.rl_except);
		ssv = (SlideShowView) view.findViewById(R.id.ssv);
		// Registered here and unregistered in onDestroy; removing either call leaves the other
		// unmatched.
		registerBoradcastReceiver();
	}
	@Override
	public void initHandler() {
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				// Messages with what 100 must carry an Integer in obj, which is shown as a toast;
				// any other object type throws a ClassCastException here.
				case 100:
					int position = (Integer) msg.obj;
					showToast(position+"", mContext);
					break;
				default:
					break;
				}
			}
		};
	};
	@Override
	public void initData() {
		imageUrls = new String[]{
				"http://image.zcool.com.cn/56/35/1303967876491.jpg",
				"http://image.zcool.com.cn/59/54/m_1303967870670.jpg",
				"http://image.zcool.com.cn/47/19/1280115949992.jpg",
				"http://image.zcool.com.cn/59/11/m_1303967844788.jpg"
		};
		// The slideshow is given the handler, so initHandler must run before initData or it gets
		// null.
		ssv.setUrls(imageUrls, handler);
		if(trueLocation){
			//启动定位
			showMapWithLocationClient();
		}
	}
	/**
	 * Builds the client, attaches the listener and options, then starts it; results arrive later
	 * through MyLocationListenner.onReceiveLocation.
	 */
	private void showMapWithLocationClient() { 
		mLocClient = new LocationClient(mContext); 
		mLocClient.registerLocationListener(myListener); 
		mLocClient.setLocOption(LocationUtil.getOption()); 
		if (trueLocation) { 
			mLocClient.start(); 
		} 
	}
	@Override
	public void setListener() {
		rl_address.setOnClickListener(this);
		rl_beauty.setOnClickListener(this);
		rl_except.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_back:
			startActivityForResult(new Intent(getActivity(), SelectCityAcrtivity.class),300); 
			break;
		case R.id.rl_address:
			startActivityForResult(new Intent(mContext, SelectMyAddress.class),100);
			break;
		case R.id.rl_beauty:
			startActivity(new Intent(getActivity(), BeauticianActivity.class));
			break;
		case R.id.rl_except:
			showTips(mContext,R.drawable.tips_smile, "敬请期待");
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city picker answers 300 with result 200 and a CITY extra; the city goes to the
		// header and to sp_city_name, and other results are ignored.
		if(requestCode==300){
			if(resultCode==200){
				String city=data.getExtras().getString("CITY");
				tv_left.setText(city);
				SharedPreferencesUtils.putString(mContext, "sp_city_name", city);
			}
		}else if(requestCode==100){
			// The address picker answers 100 with result 100; an empty ADDRESS keeps the current
			// text.
			if(resultCode==100){
				String addr=data.getExtras().getString("ADDRESS");
				if(!TextUtils.isEmpty(addr)){
					tv_addr.setText(addr);
				}
			}
		}

	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanbemex.keyback");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public void onDestroy() {
		try {
			// The listener may already have stopped the client after a good fix, so stop is called
			// only if it is still running.
			if (mLocClient != null && mLocClient.isStarted()) 
				mLocClient.stop();
			// Inside the try, so a failed unregister still reaches super.onDestroy.
			mContext.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener { 

		@Override 
		public void onReceiveLocation(BDLocation location) { 
			if (location != null) { 
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				// Accepts the first fix, or a fix whose latitude or longitude differs from the
				// last one.
				if(lastLocation == null || (lastLocation.getLatitude() != location.getLatitude() 
						|| lastLocation.getLongitude() != location.getLongitude())) {
					if(trueLocation) {
						// Stored even when it has no address, so a later fix at the same spot is
						// skipped and the client keeps waiting for a moved fix.
						lastLocation = location;
						if(!TextUtils.isEmpty(lastLocation.getAddrStr())){
							LatLng latLng=new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude());
							// The coordinates are passed through MdjUtils.transBd, and only the
							// converted pair is saved under sp_lan and sp_lon; the address string
							// is saved as it came.
							LatLng convertLatLng = MdjUtils.transBd(latLng);
							SharedPreferencesUtils.putString(mContext, "sp_address", lastLocation.getAddrStr());
							SharedPreferencesUtils.putString(mContext, "sp_lan", convertLatLng.latitude+"");
							SharedPreferencesUtils.putString(mContext, "sp_lon", convertLatLng.longitude+"");
							// Stopping after the first fix with an address makes the lookup
							// one-shot.
							if (mLocClient != null)
								mLocClient.stop();
						}
					}
				}
			}
		} 
		public void onReceivePoi(BDLocation poilocation) { 
		}

	}
}
