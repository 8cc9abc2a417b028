/*
 * Takes a single location fix, shows its address and centres the map on it, while typed text runs
 * a POI search in the stored city whose results refill the shared list. Tapping a result or the
 * current-position row returns through back, which sets result 100 and finishes. The PoiSearch,
 * the LocationClient and the MapView live from initData to onDestroy, and the map view follows the
 * activity's resume, pause and destroy.
 */
package com.lanbemex.ui.order;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lanbemex.R;
import com.lanbemex.model.PoiInfos;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.MapSearchAdapter;
import com.lanbemex.utils.LocationUtil;
import com.lanbemex.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选点: the current position or a place found by keyword, both in the chosen city. Returns result 100
 * with ADDRESS and the coordinates as doubles under both key pairs its callers read, LA/LO and
 * LATITUDE/LONGITUDE. FLAG 1 (from SelectMyAddress) picks a 体验店 and only changes the title.
 */
public class DetailMapActivity extends BaseActivity implements OnGetPoiSearchResultListener,
		AdapterView.OnItemClickListener {

	private EditText et_search;
	private MapView mMapView;
	private TextView tv_current;
	private ListView lv;
	private MapSearchAdapter adapter;
	/**
	 * Shared with the adapter: it is filled and cleared here and then announced with
	 * notifyDataSetChanged.
	 */
	private List<PoiInfos> list = new ArrayList<PoiInfos>();
	private PoiSearch mPoiSearch;
	private LocationClient mLocClient;
	/**
	 * Null until a fix with an address arrives, and the current-position row does nothing until
	 * then.
	 */
	private BDLocation current;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_detail_map);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tv_title)).setText(
				getIntent().getIntExtra("FLAG", 0) == 1 ? "选择体验店" : "选择地址");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		et_search = (EditText) findViewById(R.id.et_search);
		mMapView = (MapView) findViewById(R.id.mMapView);
		tv_current = (TextView) findViewById(R.id.tv_current);
		lv = (ListView) findViewById(R.id.lv);
	}

	@Override
	public void initHandler() {
		handler = new Handler();
	}

	@Override
	public void initData() {
		adapter = new MapSearchAdapter(mContext, list);
		lv.setAdapter(adapter);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes without an address string are ignored, and the client keeps running until
				// one arrives with an address; then it stops, so only one fix is used.
				if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {
					current = location;
					tv_current.setText(location.getAddrStr());
					showOnMap(location.getLatitude(), location.getLongitude());
					mLocClient.stop();
				}
			}
		});
		// The options are set before start.
		mLocClient.setLocOption(LocationUtil.getOption());
		mLocClient.start();
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		findViewById(R.id.rl_current).setOnClickListener(this);
		lv.setOnItemClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke starts a new search for the first page only, and each reply
				// replaces the list whenever it arrives.
				if (s.toString().trim().length() > 0) {
					// Searched in the city the home tab shows, the one SelectMyAddress checks against.
					mPoiSearch.searchInCity(new PoiCitySearchOption()
							.city(SPUtils.getString(mContext, "sp_city_name", "北京"))
							.keyword(s.toString().trim()).pageNum(0));
				} else {
					// Clearing the text empties the list at once.
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
		case R.id.rl_current:
			// Like the search, the current position is taken only in the chosen city.
			String city = SPUtils.getString(mContext, "sp_city_name", "北京");
			// String.valueOf turns a null city into the text "null", which fails contains, so a
			// fix without a city is refused with the tip; a fix city of 北京市 contains 北京 and is
			// accepted.
			if (current != null && String.valueOf(current.getCity()).contains(city)) {
				back(current.getAddrStr(), current.getLatitude(), current.getLongitude());
			} else if (current != null) {
				showTips(mContext, R.mipmap.tips_warning, "当前位置不在" + city + "，请搜索地址");
			}
			break;
		default:
			break;
		}
	}

	private void showOnMap(double latitude, double longitude) {
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
	}

	private void back(String address, double latitude, double longitude) {
		Intent in = new Intent();
		in.putExtra("ADDRESS", address);
		in.putExtra("LA", latitude);
		in.putExtra("LO", longitude);
		in.putExtra("LATITUDE", latitude);
		in.putExtra("LONGITUDE", longitude);
		// 100 marks a pick; closing by back sets no result here.
		setResult(100, in);
		finish();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Every reply replaces the list, and an error or an empty reply leaves it empty.
		list.clear();
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
			for (PoiInfo vo : result.getAllPoi()) {
				if (vo.location == null) {// a result without a position (a bus line) cannot be picked
					continue;
				}
				PoiInfos infos = new PoiInfos();
				infos.setName(vo.name);
				infos.setAddress(vo.address);
				infos.setCity(vo.city);
				infos.setLocation(vo.location);
				list.add(infos);
				// The map is moved for each result, so it ends centred on the last one kept.
				showOnMap(vo.location.latitude, vo.location.longitude);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's PoiInfos comes back here; its name, not its address, is returned as
		// ADDRESS.
		PoiInfos infos = (PoiInfos) parent.getItemAtPosition(position);
		back(infos.getName(), infos.getLocation().latitude, infos.getLocation().longitude);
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
		// The map and the search are released before super; the location client is stopped only if
		// it is still running, because a fix may already have stopped it.
		mMapView.onDestroy();
		mPoiSearch.destroy();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
}
