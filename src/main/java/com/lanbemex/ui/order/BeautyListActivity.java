/*
 * Shows a list of beauticians in one of two modes, chosen by the "flag" intent extra. In mode 0
 * the user picks a beautician for an order, and the choice goes back to the caller. In any other
 * mode the user browses their own beauticians and can open a detail screen. getBeautyList sends a
 * parameter map through NetsUtils with this activity's handler and message code 0, and the handler
 * refills the list that backs the adapter. checkDatas then switches between the list and the rl_no
 * empty view, which also works as a retry button.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.BeautyListItem;
import com.lanbemex.model2.BeautyListResp;
import com.lanbemex.model2.Model;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.BeautyListAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.TextUtils;

@SuppressLint("HandlerLeak")
public class BeautyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private MyListView lv_beautician;
	private BeautyListAdapter adapter;
	private List<BeautyListItem> list;
	private LinearLayout rl_no;
	private String addressId;
	private String projectParams;
	private String startServiceTime;
	private String cityId;
	private int flag;// 0，订单过来用于选择美容师;1，我的美容师查看美容师;

	@Override
	public void setMyContentView() {
		Intent intent = getIntent();
		// Bundle.getInt returns 0 when the key is absent, so a missing "flag" extra selects
		// order-selection mode.
		flag = intent.getExtras().getInt("flag");
		setContentView(R.layout.activity_beautician);
		mContext = this;
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(flag == 0 ? "美容师列表" : "我的美容师");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		rl_no = (LinearLayout) findViewById(R.id.rl_no);
		lv_beautician = (MyListView) findViewById(R.id.lv_beautician);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanbemex.ui.BaseActivity#initHandler()
	 */
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					try {
						String msgs = (String) msg.obj;
						if (!TextUtils.isEmpty(msgs)) {
							// The reply is first parsed as the generic Model only to read err; it
							// is parsed again as BeautyListResp only when err is 0.
							Model resp = JSON.parseObject(msgs, Model.class);
							if (resp.getErr() == 0) {
								BeautyListResp res = JSON.parseObject(msgs, BeautyListResp.class);
								List<BeautyListItem> data = res.getData().getBeauticianList();
								// An empty beautician array leaves the previous items in place, so
								// a refresh that returns nothing keeps showing the old list
								// instead of the empty view.
								if (data.size() != 0) {
									list.clear();
									list.addAll(data);
									adapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the try block whatever happened inside it, so the loading dialog
					// is dismissed and the list or empty view is chosen even when parsing fails.
					checkDatas();
					closeLoading();
					break;
				case 2:
					try {
						String msgs = (String) msg.obj;
						if (!TextUtils.isEmpty(msgs)) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		if (flag == 0) {
			addressId = getIntent().getStringExtra("addressId");
			projectParams = getIntent().getStringExtra("projectParams");
			startServiceTime = getIntent().getStringExtra("startServiceTime");
			cityId = getIntent().getStringExtra("cityId");
		}
		// The adapter keeps this same list instance, and the handler changes it in place with
		// clear and addAll, so notifyDataSetChanged picks up the new items. lv_beautician must
		// already have been found in setMyContentView.
		list = new ArrayList<BeautyListItem>();
		adapter = new BeautyListAdapter(list, mContext, flag);
		lv_beautician.setAdapter(adapter);
		getBeautyList();
	}

	@Override
	public void setListener() {
		lv_beautician.setOnItemClickListener(this);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		rl_no.setOnClickListener(this);
	}

	/**
	 * 美容师列表
	 */
	private void getBeautyList() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			this.showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("userId", MyApp.getInstance().getUid());
			// Only mode 0 adds the order fields; the other mode sends just userId and requests a
			// different endpoint.
			if (flag == 0) {
				map.put("cityId", cityId);
				map.put("addressId", addressId);
				map.put("projectParams", projectParams);
				map.put("startServiceTime", startServiceTime);
			}
			String URL;
			if (flag == 0) {
				URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
						"https://api.beautyservice.example/V1/Api/OrderApi/validBeauticianList.json");
			} else {
				URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
						"https://api.beautyservice.example/V1/Api/UserApi/myBeauticianList.json");
			}
			// The reply is delivered to the handler with what set to 0, which is the case that
			// fills the list.
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			this.closeLoading();
			// Offline, the empty view is shown so the user can tap rl_no to try again.
			noData();
		}
	}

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
	}

	private void haveData() {
		lv_beautician.setVisibility(View.VISIBLE);
		rl_no.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (flag == 0) {
			BeautyListItem beautyItem = (BeautyListItem) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.putExtra("beautyId", beautyItem.getBeautyId());
			intent.putExtra("beautyName", beautyItem.getBeautyName());
			// Result code 111 carries beautyId and beautyName back to the activity that asked for
			// a beautician.
			setResult(111, intent);
			finish();
		} else {
			BeautyListItem beautyItem = (BeautyListItem) parent.getItemAtPosition(position);
			// Only a beautician whose online value is 1 can be opened. Their city id and name are
			// saved under separate preference keys before TechDetailActivity starts with comeFlag
			// 0.
			if (beautyItem.getOnline() == 1) {
				SPUtils.putString(mContext, "SP_CITY_ID_MYBEAUTY",beautyItem.getCityId());
				SPUtils.putString(mContext, "SP_CITY_NAME_MYBEAUTY",beautyItem.getCityName());
				Intent intent = new Intent(mContext, TechDetailActivity.class);
				intent.putExtra("beautyId", beautyItem.getBeautyId());
				intent.putExtra("comeFlag", 0);
				startActivity(intent);
			} else {
				showTips(mContext, R.mipmap.tips_warning, "抱歉，该美容师未上线");
			}
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		// Tapping the empty view repeats the request with the same parameters.
		case R.id.rl_no:
			getBeautyList();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(BeautyListActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(BeautyListActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
