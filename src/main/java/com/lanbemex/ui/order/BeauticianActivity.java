/*
 * Loads a paged list of beauticians from a server and shows it in a pull-to-refresh list, with an
 * animated empty-state view when nothing is loaded. getBeautyList sends the request with a flag: 0
 * for the first load, 1 for pull-down, 2 for pull-up. The reply comes back through the handler
 * with that flag as msg.what, and setData parses it. setData also copies any street id in the
 * reply into the first stored customer record, then fills the list or switches to the empty view.
 * Tapping an item opens TechDetailActivity, and a location chosen on DetailMapActivity triggers a
 * reload.
 */
package com.lanbemex.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.BeauticianListResp;
import com.lanbemex.model.CustomerVO;
import com.lanbemex.model.RequestStreet;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.BeauticianListAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjRequestCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SharedPreferencesUtils;
import com.lanbemex.view.MyListView;
import com.lanbemex.view.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 预约美容师
 */
public class BeauticianActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private LinearLayout rl_no;
	private MyListView lv_beautician;
	/**
	 * Owned by the adapter: setData changes this same list in place before notifyDataSetChanged,
	 * so it must never be reassigned.
	 */
	private List<BeauticianListItem> list;
	private BeauticianListAdapter adapter;
	/**
	 * Static, so the page number outlives this activity instance. Flags 0 and 1 reset it to 1, and
	 * flag 2 advances it before the request.
	 */
	private static int PAGE = 1;
	private static int SIZE = 10;
	private PullToRefreshScrollView pl_refresh;
	private AnimationDrawable animationDrawable;
	private ImageView iv_nodatas;

	@Override
	public void setMyContentView() {
		getIntent();
		setContentView(R.layout.activity_beautician);
		mContext = this;
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_nodatas = (ImageView) findViewById(R.id.iv_nodatas);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		rl_no = (LinearLayout) findViewById(R.id.rl_no);
		pl_refresh = (PullToRefreshScrollView) findViewById(R.id.pl_refresh);
		// BOTH turns on pull-down and pull-up, which map to flags 1 and 2 in setListener.
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv_beautician = (MyListView) findViewById(R.id.lv_beautician);
		// The background of iv_nodatas must be an AnimationDrawable or this cast throws; noData
		// starts it and haveData stops it.
		animationDrawable = (AnimationDrawable) iv_nodatas.getBackground();
		list = new ArrayList<BeauticianListItem>();
		adapter = new BeauticianListAdapter(list, mContext);
		lv_beautician.setAdapter(adapter);
	}

	@Override
	public void initHandler() {
		// msg.what is the flag that getBeautyList passed to requestServer, so each case hands the
		// reply and that same flag to setData; other values are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String re0 = (String) msg.obj;
					setData(re0, 0);
					break;
				case 1:
					String re1 = (String) msg.obj;
					setData(re1, 1);
					break;
				case 2:
					String re2 = (String) msg.obj;
					setData(re2, 2);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		// The loading dialog is closed at the end of setData, or in the offline branch of
		// getBeautyList.
		showLoading(mContext, "加载中");
		getBeautyList(0);
	}

	@Override
	public void setListener() {
		lv_beautician.setOnItemClickListener(this);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		rl_no.setOnClickListener(this);
		pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getBeautyList(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getBeautyList(2);
			}
		});
	}

	/**
	 * Builds the request in a fixed key order and sends it. Paging example: the first load sets
	 * page 1, two pull-ups send 2 and then 3, and a pull-down sends 1 again.
	 */
	private void getBeautyList(int flag) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "Beautician.getBeauticianList.Logic");
			map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			map.put("imei", MyApp.instance.getImei());
			// Coordinates are read from shared preferences and sent as empty strings if none were
			// saved.
			map.put("latitude", SharedPreferencesUtils.getString(mContext, "sp_lan", ""));
			map.put("longitude", SharedPreferencesUtils.getString(mContext, "sp_lon", ""));
			if (flag == 0 || flag == 1) {
				PAGE = 1;
			} else if (flag == 2) {
				PAGE +=1;
			}
			map.put("page", PAGE + "");
			map.put("size", SIZE + "");
			map.put("timestamp", MdjUtils.getTimes());
			// A user who is not logged in is sent as an empty uid rather than null.
			map.put("uid",MyApp.getInstance().getUid()==null?"":MyApp.getInstance().getUid());
			NetWorkUtils.requestServer(mContext, "http://api.service.example", map, handler, flag);
		}else {
			// setData will not run without a request, so the refresh header and loading dialog are
			// ended here.
			pl_refresh.onRefreshComplete();
			showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
			noData();
			closeLoading();
		}
	}

	private void setData(String res, int flag) {
		try {
			if (res != null) {
				// The reply is parsed first as the generic RequestVO to check errno, and parsed as
				// the list type only on success.
				RequestVO resp = JSON.parseObject(res, RequestVO.class);
				if (resp.getErrno() == 0) {
					BeauticianListResp resps = JSON.parseObject(res,BeauticianListResp.class);
					if (resps != null) {
						String street_id = resps.getData().getStreet_id();
						// The street id is stored only if the customer table already has a row;
						// the first row is updated and MyApp is kept in sync.
						if (street_id != null) {
							List<CustomerVO> query = daoCust.queryBuilder().query();
							if (query !=null && query.size()>0) {
								CustomerVO customerVO = query.get(0);
								customerVO.setStreetId(street_id);
								daoCust.update(customerVO);
								MyApp.instance.setStreetId(street_id);
							}

						}
					}
					List<BeauticianListItem> data = resps.getData().getList();
					if (data != null && data.size() > 0) {
						haveData();
						// Only a pull-down replaces items; flags 0 and 2 append, and flag 0 runs
						// when the list is still empty.
						if (flag == 1) {
							list.clear();
						}
						list.addAll(data);
					}else {
						// For an empty page, the empty view is shown only if nothing was loaded
						// before; a pull-up also gets a no-more tip.
						checkDatas();
						if (flag ==2) {
							showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.no_more_beaut));
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					showTips(mContext, R.drawable.tips_warning, resp.getErrmsg());
				}
			}else {
				checkDatas();
			}
		} catch (Exception e) {
			if (list.size()>0) {
				haveData();
				showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.no_more_beaut));
			}else{
				noData();
			}
			e.printStackTrace();
		}
		// Runs on every path, so the pull header and the loading dialog always end.
		pl_refresh.onRefreshComplete();
		closeLoading();
	}

	private void checkDatas() {
		if (list.size()<1) {
			noData();
		}else{
			haveData();
		}
	}
	private void noData() {
		lv_beautician.setVisibility(View.GONE);
		rl_no.setVisibility(View.VISIBLE);
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	private void haveData() {
		lv_beautician.setVisibility(View.VISIBLE);
		rl_no.setVisibility(View.GONE);
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read back through the adapter, so the position matches what is drawn.
		BeauticianListItem beautItem = (BeauticianListItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, TechDetailActivity.class);
		intent.putExtra("beautyId", beautItem.getBid());
		mContext.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	private void showDialog() {
		DialogHelper.showAlertDialog(this, "预约美容师需要填写真实的预约地址,以便你找到附近的最佳美容师", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogHelper.closeAlertDialog();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogHelper.closeAlertDialog();
				// Request code 200 is the one onActivityResult checks for.
				startActivityForResult(new Intent(mContext, DetailMapActivity.class), 200);
			}
		}, "随便看看", "立即设置", Gravity.CENTER);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 100 is handled; the extras must then be present, because the Double casts
		// unbox them.
		if (requestCode == 200 && resultCode == 100) {
			String ADDRESS = (String) data.getExtras().get("ADDRESS");
			double latitude = (Double) data.getExtras().get("LATITUDE");
			double longitude = (Double) data.getExtras().get("LONGITUDE");
			if (ADDRESS != null) {
				MdjUtils.setLocation(mContext, ADDRESS, latitude, longitude);
				// A pull-down style reload: the page resets to 1 and the list is replaced.
				getBeautyList(1);
				// The stored customer address is updated only for a logged-in user.
				if (!TextUtils.isEmpty(MyApp.instance.getUid())) {
					try{
						List<CustomerVO> queryAll = daoCust.queryBuilder().query();
						if (queryAll !=null && queryAll.size()>0) {
							CustomerVO customerVO = queryAll.get(0);
							customerVO.setAddress(ADDRESS);
							customerVO.setLatitude(latitude+"");
							customerVO.setLongitude(longitude+"");
							daoCust.update(customerVO);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asks the server for the street id of the given coordinates and stores it in the first
	 * customer record and MyApp, the same way setData does.
	 */
	private void sendLonLat(String longitude, String latitude) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("agent", "Region.getStreetIdByGeo");
		map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
		map.put("imei", MyApp.instance.getImei());
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("timestamp", MdjUtils.getTimes());
		NetWorkUtils.requestServer(mContext, "http://api.service.example",map, new MdjRequestCallBack() {
			@Override
			public void onSuccess(String response) {
				if (response !=null) {
					try{
						RequestVO vo = JSON.parseObject(response, RequestVO.class);
						if (vo.getErrno() == 0 ) {
							RequestStreet vo1 = JSON.parseObject(response,RequestStreet.class);
							String street_id = vo1.getData().getStreet_id();
							List<CustomerVO> query = daoCust.queryBuilder().query();
							if (query !=null && query.size()>0) {
								CustomerVO customerVO = query.get(0);
								customerVO.setStreetId(street_id);
								daoCust.update(customerVO);
								MyApp.instance.setStreetId(street_id);
							}
						}else{
							// The prefix marks the origin of the tip for both server and network
							// errors.
							showTips(mContext, R.drawable.tips_warning,"sendLocation:"+ vo.getErrmsg());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String error) {
				showTips(mContext, R.drawable.tips_warning, "sendLocation:"+error.toString());
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The base handler runs first; this class only adds finishing on back.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
}
