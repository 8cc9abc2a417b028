/*
 * Shows a Baidu map centred on one point passed in by the launching intent, and marks that point
 * with a draggable icon. setMyContentView inflates the layout and obtains the map. initHandler
 * then reads the coordinates and places the camera and the marker. The lifecycle overrides pass
 * resume, pause and destroy on to the MapView.
 */
package com.lanbemex.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseActivity;

/**
 * 展示地图界面
 */
public class ShopMapActivity extends BaseActivity {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_shop_map);
		mContext = this;
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tv_title)).setText("显示地图");
		
		mMapView = (MapView) findViewById(R.id.mMapView);
		// initHandler uses mBaiduMap, so this method must run before it does.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.clear();
	}

	@Override
	public void initHandler() {
		Intent intent = getIntent();
		// Latitude is read from the extra named "location". When either extra is absent, the given
		// defaults are used instead.
		Double latitude = intent.getDoubleExtra("location", 39.963175);
		Double longitude = intent.getDoubleExtra("longitude", 116.400244);
		LatLng point = new LatLng(latitude, longitude);

		// Moves the camera to the point at zoom level 12.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 12);
		mBaiduMap.setMapStatus(u);

		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);
		// The marker is drawn at z-index 9 and can be dragged by the user.
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);
		mBaiduMap.addOverlay(option);

	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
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

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed before super.onDestroy, the reverse of resume and pause, where
		// super runs first.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
