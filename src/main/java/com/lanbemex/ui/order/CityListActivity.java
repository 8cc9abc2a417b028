/*
 * Lets the user choose a service city from the list held by CacheManager. initData reuses a
 * non-empty cached list; otherwise getCityList requests the list from the server. The handler
 * first rejects null replies and replies prefixed with "exception:". parseCityList then builds and
 * checks a CityBean for each entry and stores them in the cache before updateUI refreshes the
 * adapter. Choosing a row saves the city to MyApp and SharedPreferences and finishes with result
 * 200; the disconnect layout acts as a retry button.
 */
package com.lanbemex.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.pojo.CityBean;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.CityListAdapter;
import com.lanbemex.utils.CheckNetDataValidUtil;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetDataInvalidException;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.EffectListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CityListActivity extends BaseActivity{

	private CityListAdapter adapter;
	private EffectListView lv;
	private TextView tvCurrentCityName;
	private LinearLayout llDisconnectTipsLayout;
	private LinearLayout llBody;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_select_city);
		mContext = this;
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		llDisconnectTipsLayout = (LinearLayout) findViewById(R.id.llDisconnectTipsLayout);
		llBody = (LinearLayout)findViewById(R.id.llBody);
		llDisconnectTipsLayout.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("城市选择");
		lv = (EffectListView) findViewById(R.id.lv);
		tvCurrentCityName = (TextView) findViewById(R.id.tvCurrentCityName);
		tvCurrentCityName.setText(MyApp.getInstance().getCityName());
		
		// The adapter is built from the cached list, and the item click reads the same cache by
		// position, so the adapter's row order must match the cache's order.
		adapter = new CityListAdapter(mContext, CacheManager.getInstance().getCityList());
		lv.setAdapter(adapter);
	}

	private void showDisconnect() {
		llBody.setVisibility(View.INVISIBLE);
		llDisconnectTipsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				// Dismissing the loading dialog first means every reply path, including the early
				// returns, hides it.
				closeLoading();
				String str1 = (String) msg.obj;
				if (str1 == null) {
					ToastUtils.showLong(mContext, "接口返回null");
					MdjLog.logE("zzy", "handleMessage unknown Exception null");
					showDisconnect();
					return;
				} else if (str1.startsWith("exception:")) {
					ToastUtils.showLong(mContext, str1.subSequence(new String("exception:").length(), str1.length()));
					showDisconnect();
					return;
				}
				switch (msg.what) {
				case 0:
					try {
						String str = "" + msg.obj;
						parseCityList(str);
						// On success this break skips hideActivityBody. Any caught exception falls
						// through to hideActivityBody instead, which shows the retry layout.
						break;
					} catch (NetDataInvalidException ne) {
						ToastUtils.showLong(mContext, ne.getMessage());
						MdjLog.logE("zzy", "NetDataInvalidException :" + ne.getMessage());
					} catch (JSONException je) {
						ToastUtils.showLong(mContext, "Json解析失败" + je.getMessage());
						MdjLog.logE("zzy", "JSONException :" + je.getMessage());
					} catch (Exception e) {
						ToastUtils.showLong(mContext, "未知错误" + e.getMessage());
						MdjLog.logE("zzy", "unknown Exception :" + e.toString());
					}
					hideActivityBody();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Every element of "data" must have id, iconUrl, name and description, because getString
	 * throws JSONException when a key is missing; description is stored as the service scope.
	 */
	private void parseCityList(String str) throws JSONException,NullPointerException,
			NetDataInvalidException {
		JSONTokener jsonParser = new JSONTokener(str);
		JSONObject obj = (JSONObject) jsonParser.nextValue();
		int err = obj.getInt("err");
		if (err == 0) {
			JSONArray cityList = obj.getJSONArray("data");
			// Beans are collected in a temporary list, so a JSONException or a failed validity
			// check partway through leaves the cached list unchanged.
			List<CityBean> tmpCityList = new ArrayList<CityBean>();
			for (int i = 0; i < cityList.length(); i++) {
				JSONObject obj2 = (JSONObject) cityList.get(i);
				CityBean bean = new CityBean();
				bean.setId(obj2.getString("id"));
				bean.setImageUrl(obj2.getString("iconUrl"));
				bean.setName(obj2.getString("name"));
				bean.setServiceScope(obj2.getString("description"));
				CheckNetDataValidUtil.checkCityListData(bean);
				tmpCityList.add(bean);
			}
			CacheManager.getInstance().setCityList(tmpCityList);
		} else {
			String message = obj.getString("msg");
			// A nonzero err shows the server's msg text and keeps whatever the cache already
			// holds.
			ToastUtils.showLong(this, message);
		}
		// Runs for both err values, so the body becomes visible even when the server reports an
		// error.
		updateUI();
	}
	
	private void updateUI() {
		showActivityBody();
		adapter.notifyDataSetChanged();
	}
	
	private void getCityList() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			this.showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// The map is empty because this endpoint takes no parameters; the reply comes back to
			// the handler as message 0.
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
					"https://api.beautyservice.example/V1/Api/CityApi/serviceCityList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			hideActivityBody();
		}
	}

	@Override
	public void initData() {
		// The cache outlives this screen, so later openings show the stored cities without a
		// network request.
		if(CacheManager.getInstance().getCityList().size()>0){
			updateUI();
		} else {
			getCityList();
		}
	}

	private void hideActivityBody() {
		llBody.setVisibility(View.INVISIBLE);
		llDisconnectTipsLayout.setVisibility(View.VISIBLE);
	}
	
	private void showActivityBody() {
		llBody.setVisibility(View.VISIBLE);
		llDisconnectTipsLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void setListener() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen city is read from the cache rather than from the adapter.
				CityBean cityBean = CacheManager.getInstance().getCityList().get(position);
				MyApp.getInstance().setCityId(cityBean.getId());
				MyApp.getInstance().setCityName(cityBean.getName());
				SPUtils.putString(mContext, "sp_city_id", cityBean.getId());
				SPUtils.putString(mContext, "sp_city_name", cityBean.getName());
				// 200 with CITY tells the caller the city changed; the choice is already saved in
				// MyApp and SharedPreferences.
				setResult(200, new Intent().putExtra("CITY", cityBean.getName()));
				showTips(mContext, R.mipmap.tips_success, "城市切换到" + cityBean.getName());
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			// The back button in the layout sets RESULT_CANCELED explicitly; the hardware back key
			// below only calls finish.
			setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		// Tapping the disconnect layout retries the city request.
		case R.id.llDisconnectTipsLayout:
			getCityList();
			break;
		default:
			break;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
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
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(CityListActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(CityListActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
