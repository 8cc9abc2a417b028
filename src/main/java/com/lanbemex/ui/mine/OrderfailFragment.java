/*
 * Shows the current user's failed orders (order type 3) in a pull-to-refresh list, ten per page,
 * and falls back to a cached copy when there is no network. getFailOrderList builds the paged
 * request and hands the fragment's handler to NetsUtils. The handler routes replies by code
 * through setData, which fills the shared list behind the adapter and refreshes the cache. Adapter
 * callbacks come back on the same handler as codes 3 (open the order detail) and 6 (order again).
 * The list, adapter and lv are created in initData and setMyContentView, so those must run before
 * any request or handler message.
 */
package com.lanbemex.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.common.ProjectInfoWebviewActivity;
import com.lanbemex.model2.OrderListItem;
import com.lanbemex.model2.OrderListResp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.adapter.OrderListAdapter;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.utils.ACache;
import com.lanbemex.utils.ComeOrderFlag;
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

public class OrderfailFragment extends BaseFragment{
	/** 下拉刷新控件 **/
	private PullToRefreshScrollView pl_refresh;
	/** 滚动ListView **/
	private MyListView lv;
	/** 逛逛 **/
	private TextView btn_guangguang;
	/** 空布局 **/
	private LinearLayout ll_nodata;
	/** 数据源 **/
	private List<OrderListItem> list;
	/**
	 * Built in initData around the same list instance, so clearing or filling list and then
	 * calling notifyDataSetChanged is how rows change; the handler is also passed in for row
	 * actions.
	 */
	private OrderListAdapter adapter;
	/** 当前页数 **/
	private int page=1;
	/** 每页展示数据量 **/
	private int limit=10;
	/**
	 * Holds the last successful list under the key "order_list_fail" so the offline branch of
	 * getFailOrderList can show it.
	 */
	private ACache mCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order_undo, container, false);
		//避免重复加载的View
		ViewGroup parent = (ViewGroup) view.getParent();
		// A reused view may still be attached to an earlier container; detaching it first keeps
		// the container from rejecting a view that already has a parent.
		if(parent!=null){
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void setMyContentView() {
		mContext=getActivity();
		mCache = ACache.get(mContext);
		pl_refresh = (PullToRefreshScrollView) view.findViewById(R.id.pl_refresh);
		// BOTH enables pull-down (reload page 1) and pull-up (next page), as wired in setListener.
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv = (MyListView) view.findViewById(R.id.lv);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		btn_guangguang = (TextView) view.findViewById(R.id.btn_guangguang);
		registerBoradcastReceiver();
	}
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.lanbemex.loginchange");
		//注册广播
		mContext.registerReceiver(mBroadcastReceiverLoginChange, myIntentFilter2);
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// Codes 0, 1 and 2 line up with the flag given to getFailOrderList: initial load,
		// pull-down refresh and load-more.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					try {
						// Concatenation turns a null obj into the text "null", so the emptiness
						// check only skips a truly empty string.
						String msg0 = msg.obj+"";
						if (!TextUtils.isEmpty(msg0)) {
							
							setData(0,msg0);
						}
					} catch (Exception e) {
						nodate();
						e.printStackTrace();
					}
					// Only the first load shows the loading dialog to close; refresh replies end
					// the pull animation instead.
					closeLoading();
					break;
				case 1:
					try {
						String msg1 = msg.obj+"";
						if (!TextUtils.isEmpty(msg1)) {
							setData(1,msg1);
						}
					} catch (Exception e) {
						nodate();
						e.printStackTrace();
					}
					pl_refresh.onRefreshComplete();
					break;
					
				case 2:
					try {
						String msg2 = msg.obj+"";
						if (!TextUtils.isEmpty(msg2)) {
							setData(2,msg2);
						}
					} catch (Exception e) {
						// A failed parse of a load-more reply undoes the page++ from
						// getFailOrderList, so the next pull-up asks for the same page again.
						page--;
						nodate();
						e.printStackTrace();
					}
					pl_refresh.onRefreshComplete();
					break;
				case 3:
					String msg3 = msg.obj+"";
					if (!TextUtils.isEmpty(msg3)) {
						Intent in = new Intent(getActivity(),OderDetailActivity.class);
						in.putExtra("ID",msg3);
						in.putExtra("FLAG",1);
						// Request code 200 is matched in onActivityResult, which reloads the first
						// page when the result is also 200. The parent asks and hands it on.
						getParentFragment().startActivityForResult(in, 200);
					}
					break;
				case 6:
					try {
						// Order-again path: the tapped item's city is saved to preferences and the
						// app-wide flag set to AGAIN before the project page opens.
						OrderListItem bean=(OrderListItem) msg.obj;
						SPUtils.putString(mContext, "SP_CITY_ID_AGAIN", bean.getCityId());
						SPUtils.putString(mContext, "SP_CITY_NAME_AGAIN", bean.getCityName());
						MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.AGAIN);
						Intent it = new Intent(mContext, ProjectInfoWebviewActivity.class);
						Bundle b = new Bundle();
						b.putString("projectId", bean.getProjectId());
						// Integer.valueOf throws on a non-numeric serviceType; the catch below
						// then drops the tap without opening anything.
						b.putInt("serviceType", Integer.valueOf(bean.getServiceType()));
						it.putExtras(b);
						startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}
	
	private void setData(int what,String msg) {
		// Parsed first as TestModel only to read err and msg; the full OrderListResp parse happens
		// only when err is 0.
		TestModel resp = JSON.parseObject(msg,TestModel.class);
		if(resp.getErr() ==0){
			OrderListResp res=JSON.parseObject(msg,OrderListResp.class);
			if(res.getErr() ==0){
				if(res.getData()!=null && res.getData().size()!=0){
					// Codes 0 and 1 replace the list, code 2 appends to it.
					if(what!=2){
						havedate();
						list.clear();
					}
					list.addAll(res.getData());
					adapter.notifyDataSetChanged();
				}else{
					if(what!=2){
						nodate();
					}else{
						// An empty page on load-more means the end was reached, so the page number
						// is stepped back; e.g. page 3 to 4, empty reply, back to 3.
						page--;
						showTips(mContext, R.mipmap.tips_warning, "没有更多订单");
					}
				}
				
				// The cache is rewritten after every successful response with a snapshot of the
				// whole displayed list, not just the new page.
				mCache.remove("order_list_fail");
				mCache.put("order_list_fail", list.toArray());
			}
		}else{
			if(what == 2){
				page--;
			}
			showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
		}
	}

	@Override
	public void initData() {
		list = new ArrayList<>();
		adapter = new OrderListAdapter(mContext, list,handler);
		lv.setAdapter(adapter);
		getFailOrderList(0);
	}
	
	private void getFailOrderList(int flag){
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// Flags 0 and 1 both restart at page 1; any other value advances one page.
			if(flag==0){
				page=1;
			}else if(flag==1){
				page=1;
			}else{
				page++;
			}
			map.put("pageSize", ""+limit);
			map.put("orderType", "3");
			map.put("pageStart", ""+page);
			map.put("uId", MyApp.instance.getUid());
			String GETURL=MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.shop.example/V1/Api/OrderApi/list.json");
			NetsUtils.requestGetAES(mContext, map, GETURL, handler, flag);
		} else {
			nodate();
			pl_refresh.onRefreshComplete();
			showTips(mContext, R.mipmap.tips_warning,getResources().getString(R.string.net_error));
			closeLoading();
			// Offline: the list is cleared and refilled from the cache; with no cache the empty
			// layout set by nodate stays visible.
			list.clear();
			Object[] cobjs =  (Object[]) mCache.getAsObject("order_list_fail");
			// 无缓存时不读取
			if(cobjs!=null){
				for(int i=0;i<cobjs.length;i++){
					OrderListItem item=(OrderListItem) cobjs[i];
					list.add(item);
				}
			}
			if(list!=null && list.size()!=0){
				havedate();
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/** 暂无数据 **/
	private void nodate() {
		lv.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
	}

	/** 有数据 **/
	private void havedate() {
		lv.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		btn_guangguang.setOnClickListener(this);
		pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getFailOrderList(1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getFailOrderList(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guangguang://逛逛
			MainActivity mainActivity= (MainActivity) getActivity();
			// Assumes the host activity is MainActivity; switches to the first tab button held by
			// MyApp.
			mainActivity.onTabClicked(MyApp.instance.getBtns()[0]);
			break;
		}
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 200 result from the detail screen opened with request code 200 reloads page 1.
		if(requestCode==200 && resultCode==200){
			getFailOrderList(1);
		}
	}
	
	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mBroadcastReceiverLoginChange);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
