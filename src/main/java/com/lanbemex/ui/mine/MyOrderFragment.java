/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh. initDatas checks the
 * network and the uid, and getListData builds the request with page and limit and sends it. The
 * callback passes the JSON to setData, which merges the orders into list and switches between the
 * list, empty, login and no-network panels. The flag argument selects the mode: 0 is the first
 * load, 1 is refresh (page 1, list cleared) and 2 is load more (page advanced, and moved back if
 * the request fails). Two broadcast receivers are registered in setMyContentView and unregistered
 * in onDestroy.
 */
package com.lanbemex.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model.ReturnOrderVO;
import com.lanbemex.model.ReturnOrderVOS;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.adapter.MyOrderListAdapter;
import com.lanbemex.ui.main.LoginActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjRequestCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyOrderFragment extends BaseFragment {

	private MyListView lv;

	private MyOrderListAdapter adapter;
	
	/**
	 * The adapter reads this instance, so setData changes it in place and then notifies the
	 * adapter; replacing the object would leave the adapter on the old one.
	 */
	private List<ReturnOrderVO> list;

	private AnimationDrawable drawable;
	private ImageView iv_bad;
	private LinearLayout rl_login;
	private LinearLayout rl_nodata;
	private LinearLayout rl_nonet;

	private static String TAG = "MyOrderFragment";
	
	/**
	 * Page numbers start at 1, and each request asks for limit orders.
	 */
	private int page=1;
	private int limit=10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myorder, container, false);
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
	@Override
	public void setMyContentView() {
		try {
			mContext = getActivity();
			// Both receivers registered here are unregistered in onDestroy, so this must run
			// before the fragment is destroyed.
			registerBoradcastReceiver();
			iskitkat = MyApp.instance.isIskitkat();
			ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
			if (iskitkat) {
				ll_status.setVisibility(View.VISIBLE);
			}
			((TextView) view.findViewById(R.id.tv_title)).setText("我的订单");
			ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
			lv = (MyListView) view.findViewById(R.id.lv);
			rl_nodata = (LinearLayout) view.findViewById(R.id.rl_nodata);
			rl_nonet = (LinearLayout) view.findViewById(R.id.rl_nonet);
			rl_login = (LinearLayout) view.findViewById(R.id.rl_login);
			iv_bad = (ImageView) view.findViewById(R.id.iv_bad);
			// The background of iv_bad must be an AnimationDrawable; noNet starts it and hasNet
			// stops it.
			drawable = (AnimationDrawable) iv_bad.getBackground();

			pl = (PullToRefreshScrollView) view.findViewById(R.id.pl_refresh);
			// BOTH turns on pull down, which refreshes (flag 1), and pull up, which loads the next
			// page (flag 2).
			pl.setMode(PullToRefreshBase.Mode.BOTH);

			database = MyApp.mDatabaseHelper;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void noNet() {
		rl_login.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		rl_nonet.setVisibility(View.VISIBLE);
		drawable.start();
	}
	private void hasNet() {
		rl_nonet.setVisibility(View.GONE);
		drawable.stop();
	}
	@Override
	public void initData() {
		list=new ArrayList<ReturnOrderVO>();
		adapter = new MyOrderListAdapter(mContext, list);
		lv.setAdapter(adapter);
		
		
		// Flag 0 resets page to 1 and does not clear the list, which is empty at this point
		// anyway.
		initDatas(0);
	}
	private void initDatas(int flag) {

		try {
			// 检测网络
			if (CommonUtil.isNetWorkConnected(mContext)) {
				// 提示登录
				if (!TextUtils.isEmpty(MyApp.instance.getUid())) {
					getListData(flag);
				} else {
					rl_login.setVisibility(View.VISIBLE);
					rl_nodata.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
				}
			} else {
				pl.onRefreshComplete();
				noNet();
				showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler=new Handler(){
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				int what=msg.what;
			};
		};
	}
	
	/**
	 * errno 0 means success, and the same text is then parsed again as ReturnOrderVOS to get the
	 * orders. For flag 1 the list is cleared first, and for flag 2 an empty page shows a
	 * no-more-orders tip. On failure with flag 2 page moves back: if page was 2, getListData made
	 * it 3, and the rollback returns it to 2, so the next pull-up asks for page 3 again.
	 */
	private void setData(String res,int flag){
		try {
			if(!TextUtils.isEmpty(res)){
				RequestVO resp=JSON.parseObject(res, RequestVO.class);
				if(resp.getErrno()==0){
					ReturnOrderVOS ordersVO=JSON.parseObject(res, ReturnOrderVOS.class);
					List<ReturnOrderVO> orders=ordersVO.getData();
					if(flag==1){
						list.clear();
					}
					if(orders!=null && orders.size()>0){
						list.addAll(orders);
					}else{
						if(flag==2){
							showTips(mContext, R.drawable.tips_warning, "没有更多订单");
						}					
					}
					
					// The panel depends on the total list size, not on this page, so an empty
					// load-more still shows the orders already loaded.
					if(list.size()>0){
						hasData();
						adapter.notifyDataSetChanged();
					}else{
						noData();
					}
				}else{
					if(flag==2){
						page--;
					}
					ToastUtils.showShort(mContext, resp.getErrmsg());
				}				
			}else{
				if(flag==2){
					page--;
				}
				showTips(mContext, R.drawable.tips_warning, "请求失败稍候再试");
				// An empty response hides the list even when earlier pages were loaded.
				noData();
			}			
		}catch(Exception e){
			e.printStackTrace();
		}

	}
    private void noData() { 
		rl_login.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	
	}
	private void hasData() { 
		rl_login.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE); 
		lv.setVisibility(View.VISIBLE);
	}
    private void getListData(final int flag) { 
		// 检测网络
		if (CommonUtil.isNetWorkConnected(mContext)) {
			hasNet();
			showLoading(mContext, getResources().getString(R.string.loading));
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "Order.getOrderListForApp.Logic");
			// Flags 0 and 1 both restart at page 1; any other flag advances it, so page 1 becomes
			// 2 on the first pull-up.
			if(flag==0){
				page=1;
			}else if(flag==1){
				page=1;
			}else{
				page++;
			}
			// LinkedHashMap keeps the keys in insertion order, so requestServer receives them in
			// the order they are added here.
			map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
			map.put("imei", MyApp.instance.getImei());
			map.put("limit", limit+"");
			map.put("page", page+"");
			map.put("timestamp", MdjUtils.getTimes());
			map.put("uid", MyApp.instance.getUid());

			// On success the JSON goes to setData with the same flag; onError moves a load-more
			// page back, as setData does for a failed reply.
			NetWorkUtils.requestServer(getActivity(), "https://api.beauty-service.example", map ,new MdjRequestCallBack() {
				@Override
				public void onSuccess(String result) {
					setData(result,flag);
				}

				@Override
				public void onError(String msg) {
					if(flag==2){
						page--;
					}
					showTips(mContext, R.drawable.tips_warning, "请求失败请稍候再试");
				}
			});
			// The refresh indicator and the loading dialog are closed here, after requestServer
			// returns, without waiting for either callback.
			pl.onRefreshComplete();
			closeLoading();
		} else {
			pl.onRefreshComplete();
			noNet();
			showTips(mContext, R.drawable.tips_warning, getResources().getString(R.string.net_error));
		}
	}
    @Override
    public void setListener() {
    	ll_next.setOnClickListener(this);
    	rl_nonet.setOnClickListener(this);
    	view.findViewById(R.id.btn_guangguang).setOnClickListener(this);
    	view.findViewById(R.id.btn_login).setOnClickListener(this);
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Intent detailIntent = new Intent(getActivity(), OderDetailActivity.class);
				// Position indexes list directly because the adapter shows that same list; the
				// order_sn goes out as ID, and request 200 pairs with the reload in
				// onActivityResult.
				detailIntent.putExtra("ID", list.get(position).getOrder_sn());
				detailIntent.putExtra("FLAG", 1);
				startActivityForResult(detailIntent, 200); 
			}
		});
    	pl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initDatas(1);
				// initDatas already ends the refresh on its paths, and this call also covers the
				// path with no uid, where no request is made.
				pl.onRefreshComplete();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initDatas(2);
				pl.onRefreshComplete();
			}
		});
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_next:
			callPhone(getActivity());
			break;
		case R.id.btn_login:
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
			break;
		case R.id.btn_guangguang:
			MainActivity mainActivity = (MainActivity)getActivity();
			// Assumes the fragment is hosted by MainActivity, and switches to the tab of the first
			// button from MyApp.
			mainActivity.onTabClicked(MyApp.instance.getBtns()[0]);
			break;
		case R.id.rl_nonet:
			// Tapping the no-network panel retries as a refresh, starting again from page 1.
			initDatas(1);
			break;
		default:
			break;
		}
	}

    @Override  
	public void onDestroy() { 
		
		// Both receivers are unregistered, matching the two registrations in
		// registerBoradcastReceiver.
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mBroadcastReceiverLoginChange);
		super.onDestroy();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanbemex.keyback");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
		
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.lanbemex.loginchange");
		mContext.registerReceiver(mBroadcastReceiverLoginChange, myIntentFilter2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == 200) {
				
			} else if (resultCode == 100) {
				// After login (result 100), the list panel is shown and loginchange is broadcast
				// to receivers registered for it, including this fragment's own
				// mBroadcastReceiverLoginChange.
				hasData();
				Intent mIntent = new Intent("com.lanbemex.loginchange");
				getActivity().sendBroadcast(mIntent);
			}
		} else if (requestCode == 200) {
			if (resultCode == 200) {
				// When the order detail screen returns 200, the list is reloaded from page 1 with
				// flag 1, so the old entries are cleared.
				getListData(1);
			}
		}
	}	

}
