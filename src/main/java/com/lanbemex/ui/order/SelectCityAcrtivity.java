/*
 * Shows the list of cities the user can switch to. initData first fills the shared list from the
 * local daoCity table; only when that table is empty does getCityList send a request, whose reply
 * comes back to the handler as message 0. The handler appends the fetched cities to the same list
 * the adapter shows, stores any city not yet saved by name, and then makes sure one city is marked
 * current. Tapping an available city saves its coordinates, name and id to preferences, makes it
 * the default city, and returns result 200 with the city name.
 */
package com.lanbemex.ui.order;

import android.content.Intent;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.CityVO;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model.SelectCityResp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.SelectCityAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class SelectCityAcrtivity extends BaseActivity {

	private List<CityVO> list;
	private SelectCityAdapter adapter;
	private ListView lv;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_select_city);
		mContext = this;
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat)
			ll_status.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.tv_title)).setText("城市选择");

		list = new ArrayList<CityVO>();

		lv = (ListView) findViewById(R.id.lv);

	}

	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 is the reply to getCityList, because requestServer is given this
				// handler and the code 0.
				switch (msg.what) {
				case 0:
					try {
						String msg0 = msg.obj + "";
						if (!TextUtils.isEmpty(msg0)) {
							RequestVO res = JSON.parseObject(msg0,
									RequestVO.class);
							// The reply is parsed twice. The RequestVO pass reads only the error
							// number, and only errno 0 leads to parsing the full SelectCityResp
							// from the same string.
							if (res.getErrno() == 0) {
								SelectCityResp resp = JSON.parseObject(msg0,
										SelectCityResp.class);

								List<CityVO> data = resp.getData();
								if (data.size() > 0) {
									if (data != null) {

										list.addAll(data);
										adapter.notifyDataSetChanged();

										 // The inserts run as one batch task. Each fetched city is
										 // looked up by name first, so a city already stored is
										 // not created again. setDefaultCity runs after the loop
										 // and also when the loop throws, so a current city is set
										 // in both cases.
										 daoCity.callBatchTasks(new Callable<Void>() {
												public Void call() throws SQLException {
													try {
														for ( CityVO vos : data) {
															CityVO city = MdjUtils.getCityByNameOrCode(vos.getName(), null, daoCity);
															if(city == null)
																daoCity.create(vos);
														}
														
														setDefaultCity();
													
														
													} catch (Exception e) {
														setDefaultCity();
														e.printStackTrace();
													}
													return null;
												}
											});
									}

								}
							}
						}
					} catch (Exception e) {
						setDefaultCity();
						e.printStackTrace();
					}

				}
			}
		};
	}
	
	/**
	 * An existing default city is kept. If there is none, the row named "北京" is given
	 * isCurrentCity 1. If that row is missing too, no city is marked current. Errors are only
	 * logged.
	 */
	private void setDefaultCity(){
		try {
			CityVO  vo = MdjUtils.getDefaultCity(daoCity);
			if(vo == null){
				CityVO bj =  MdjUtils.getCityByNameOrCode("北京", null, daoCity);
				if(bj != null){
					bj.setIsCurrentCity(1);
					daoCity.update(bj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCityList() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			// LinkedHashMap keeps the parameters in the order they are put.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "Region.getAllCity");
			map.put("available","1");//1正常
			map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			map.put("imei", MyApp.instance.getImei());
			map.put("timestamp", MdjUtils.getTimes());
			NetWorkUtils.requestServer(mContext, "http://api.beauty-home.example",
					map, handler, 0);
		} else {
			closeLoading();
			showTips(mContext, R.mipmap.tips_warning,
				getResources().getString(
						R.string.net_error));
		}
	}

	@Override
	public void initData() {

		// The adapter wraps the same list object, so a later addAll followed by
		// notifyDataSetChanged is enough to show new rows. setMyContentView must run first,
		// because it creates list and lv.
		adapter = new SelectCityAdapter(mContext, list);
		lv.setAdapter(adapter);
		try {
			List<CityVO> listAll = daoCity.queryForAll();
			// The stored cities are used when there are any, and the network is asked only
			// otherwise. If the query throws, the list stays empty and no request is sent.
			if (listAll != null && listAll.size() > 0) {
				list.addAll(listAll);
				adapter.notifyDataSetChanged();
			}else{
				getCityList();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityVO cityVO = list.get(position);
				String city = cityVO.getName();
				// Appending "" turns whatever getAvailable returns into text, so an available
				// value of 1 becomes "1". Any other value shows a warning and the page stays open.
				if((cityVO.getAvailable()+"").equals("1")){
					SPUtils.putString(mContext, "sp_lan",	cityVO.getLatitude() + "");
					SPUtils.putString(mContext, "sp_lon",cityVO.getLongitude() + "");
					MdjUtils.saveCityAndId(mContext, city, cityVO.getId()+"");
					SPUtils.putString(mContext, "sp_city_id", cityVO.getId()+"");
					MdjUtils.changeDefaultCity(cityVO, daoCity);
					// The caller gets result code 200 with the chosen name under "CITY".
					setResult(200, new Intent().putExtra("CITY", city));
					showTips(mContext, R.mipmap.tips_success, "城市切换到"+city);
					finish();
				}else
					showTips(mContext, R.mipmap.tips_warning,
							"当前城市暂未开通，敬请期待！");
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		default:
			break;

		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with no result set and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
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
