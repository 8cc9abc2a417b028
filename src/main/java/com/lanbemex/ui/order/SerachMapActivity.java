/*
 * Lets the user look up places by keyword inside one city and hand the chosen place back to the
 * calling screen. Each edit of the search box sends a city POI search. The SDK answers through
 * onGetPoiResult, and transPoi filters the hits into PoiInfosList, the same list the adapter
 * shows. Tapping a row returns address, name and coordinates with result code 100 and closes the
 * screen. The city comes from the "CITY" extra and stays the same for the activity's life.
 */
package com.lanbemex.ui.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.PoiInfos;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.MapSearchAdapter;
import com.lanbemex.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址下的地图搜索
 *
 */
public class SerachMapActivity extends BaseActivity implements OnGetPoiSearchResultListener {

	private EditText et_search;
	private TextView tv_nodata;
	private ImageButton search_clear;
	private ListView lv;
	/**
	 * Requested city name, read from the "CITY" extra. It is sent with every search and also used
	 * in transPoi as the substring each result's city must contain.
	 */
	private String city = "";

	/**
	 * Backing list of the adapter and of the row click handler, so any change must be followed by
	 * notifyDataSetChanged. It is replaced on each search result and emptied by the clear button.
	 */
	private List<PoiInfos> PoiInfosList = new ArrayList<PoiInfos>();
	private MapSearchAdapter adapter;

	private PoiSearch mPoiSearch = null;
	/**
	 * Page number sent with every search. It stays 0 in this class, so each search asks for page
	 * 0.
	 */
	private int load_Index = 0;

	@Override
	public void setMyContentView() {
		mContext = this;
		setContentView(R.layout.activity_serach_map);
		/** 是否是4.4版本以上 */
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}

		city = getIntent().getExtras().getString("CITY");
		search_clear = (ImageButton) findViewById(R.id.search_clear);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		lv =  (ListView) findViewById(R.id.lv);
	}


	@Override
	public void initHandler() {

	}

	@Override
	public void initData() {
		try {
			mapSource = MyApp.instance.getMapSource();
			adapter = new MapSearchAdapter(mContext, PoiInfosList);
			lv.setAdapter(adapter);
			// Registers this activity as the result listener, which is how search answers reach
			// onGetPoiResult.
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setListener() {
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		search_clear.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Every keystroke that leaves text starts a new search. Answers can arrive in any
				// order, and transPoi filters each one against the box's current text rather than
				// the text that was searched.
				if (cs.length() > 0) {
					search_clear.setVisibility(View.VISIBLE);
					try {
						mPoiSearch.searchInCity((new PoiCitySearchOption())
								.city(city).keyword(cs.toString())
								.pageNum(load_Index));
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Empty text sends no search and does not clear the list, so the last results
					// stay on screen until the clear button empties them.
					search_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes PoiInfosList because the adapter shows that same list.
				// transPoi keeps only results with a location, so getLocation() is not null here.
				PoiInfos poiInfos = PoiInfosList.get(position);
				Intent intent = new Intent();
				intent.putExtra("ADDRESS", poiInfos.getAddress());
				intent.putExtra("NAME", poiInfos.getName());
				intent.putExtra("LA", poiInfos.getLocation().latitude);
				intent.putExtra("LO", poiInfos.getLocation().longitude);
				// The caller gets ADDRESS and NAME as strings, and LA and LO as doubles, under
				// result code 100.
				setResult(100, intent);
				finish();
			}
		});
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows the empty message. Error codes other than
		// NO_ERROR and AMBIGUOUS_KEYWORD leave the current view as it is.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			noData();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result != null) {
				// The list is made visible before filtering, so if transPoi keeps no POI the list
				// shows empty rows and the empty message stays hidden.
				hasData();
				List<PoiInfo> poiList = result.getAllPoi();
				transPoi(poiList);
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			noData();
		}
	}

	private void noData(){
		tv_nodata.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
	}

	private void hasData(){
		tv_nodata.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
	}
	/**
	 * 根据搜索返回的信息处理
	 *
	 * @param poiList
	 */
	private void transPoi(List<PoiInfo> poiList) {
		// Each result replaces the list instead of appending to it, so only the latest answer's
		// POIs are shown.
		PoiInfosList.clear();
		if (poiList != null) {
			for (PoiInfo vo : poiList) {
				PoiInfos infos = new PoiInfos();
				// This local shadows the field; the filter below uses this.city for the requested
				// city.
				String city = vo.city;
				String address = vo.address;
				String name = vo.name;
				String phoneNum = vo.phoneNum;
				String postCode = vo.postCode;
				String uid = vo.uid;
				//简单的过滤一下
				String searchData = et_search.getText().toString().trim();
				// A POI is kept only if it has a location, the search text is not empty, its address
				// or name contains the trimmed search text and its city contains the requested city.
				// For example, a requested city of "Ab" keeps a POI whose city is "Abc".
				if(vo.location != null && !searchData.isEmpty()
						&& ((address !=null && address.contains(searchData)) || (name != null && name.contains(searchData)))
						&& city != null && city.contains(this.city))
				{
					infos.setAddress(address);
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
					// These values are copied without null checks. The filter has already
					// guaranteed a location, so row clicks can read its coordinates.
					LatLng location = vo.location;
					PoiInfo.POITYPE type = vo.type;
					boolean isPano = vo.isPano;
					boolean hasCaterDetails = vo.hasCaterDetails;
					infos.setLocation(location);
					infos.setType(type);
					infos.setHasCaterDetails(hasCaterDetails);
					infos.setPano(isPano);
					PoiInfosList.add(infos);
				}
			}
			// The adapter is refreshed only when the SDK returned a POI list.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_clear:
				// Clearing the text fires onTextChanged with length 0, which hides this button.
				// The list is emptied here explicitly because empty text does not empty it.
				et_search.getText().clear();
				PoiInfosList.clear();
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_cancle:
				finish();
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Frees the PoiSearch created in initData.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Starts page tracking, which onPageEnd in onPause closes.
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
