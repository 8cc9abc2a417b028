/*
 * Fragment showing the user's completed orders as a paged list that can be pulled down to refresh
 * and pulled up to load more. getDoneOrderList(flag) adjusts page, builds the query, and requests
 * it with flag as the reply code. The handler passes replies to setData, which replaces or appends
 * rows, switches between the list and the empty view, and caches the list under "order_list_done".
 * When offline, the cached rows are shown instead. The adapter shares list and handler, and posts
 * code 3 for an item tap and code 6 to reorder.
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

public class OrderDoneFragment extends BaseFragment{
	
	private PullToRefreshScrollView pl_refresh;
	private MyListView lv;
	private LinearLayout ll_nodata;
	private OrderListAdapter adapter;
	private List<OrderListItem> list;
	/**
	 * Page numbers are 1-based. page is incremented before a next-page request and decremented
	 * again when that page fails or comes back empty, so the next pull up asks for the same page.
	 */
	private int page = 1;
	private int limit = 10;
	private ACache mCache;
	private TextView btn_guangguang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the inflated view already has a parent, it is detached so that the returned view can
		// be attached again.
		view = inflater.inflate(R.layout.fragment_order_undo, container, false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void setMyContentView() {
		mContext = getActivity();
		mCache = ACache.get(mContext);
		pl_refresh = (PullToRefreshScrollView)view.findViewById(R.id.pl_refresh);
		// BOTH enables pull-down, which calls getDoneOrderList(1), and pull-up, which calls
		// getDoneOrderList(2).
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv = (MyListView)view.findViewById(R.id.lv);
		ll_nodata = (LinearLayout)view.findViewById(R.id.ll_nodata);
		btn_guangguang = (TextView)view.findViewById(R.id.btn_guangguang);
		// The receiver is registered on mContext; onDestroy unregisters it with the same context.
		registerBoradcastReceiver();
	}
	
	public void registerBoradcastReceiver() {// 广播接收去注册
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.lanbemex.loginchange");
		mContext.registerReceiver(mBroadcastReceiverLoginChange, myIntentFilter2);// 注册广播
	}

	@SuppressLint("HandlerLeak") 
	@Override
	public void initHandler() {
		// Codes 0 (first load), 1 (refresh) and 2 (next page) are the flag passed to
		// getDoneOrderList, returned as msg.what. Code 3 carries an order id from an item click,
		// and code 6 carries an OrderListItem to reorder.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					try {
						String msg0 = msg.obj + "";
						if (!TextUtils.isEmpty(msg0)) {
							setData(0, msg0);
						} 
					} catch (Exception e) {
						nodate();
						e.printStackTrace();
					}
					// Only the first load closes the loading dialog; refresh and next-page replies
					// end the pull animation instead.
					closeLoading();
					break;
					
				case 1://刷新
					try {
						String msg1 = msg.obj + "";
						if (!TextUtils.isEmpty(msg1)) {
							setData(1, msg1);
						} 
					} catch (Exception e) {
						nodate();
						e.printStackTrace();
					}
					pl_refresh.onRefreshComplete();
					break;
				case 2://加载
					try {
						String msg2 = msg.obj + "";
						if (!TextUtils.isEmpty(msg2)) {
							setData(2, msg2);
						} 
					} catch (Exception e) {
						// For example, if requesting page 3 throws here, page goes back to 2, so
						// the next pull up requests 3 again.
						page--;
						nodate();
						e.printStackTrace();
					}
					pl_refresh.onRefreshComplete();
					break;
					
				case 3://条目点击-传递orderId
					String msg3 = msg.obj + "";
					if (!TextUtils.isEmpty(msg3)) {
						Intent in = new Intent(getActivity(),OderDetailActivity.class);
						in.putExtra("ID", msg3);
						in.putExtra("FLAG", 1);
						// Request code 200 is matched in onActivityResult; a result of 200
						// refreshes the list. The parent asks and hands the result on.
						getParentFragment().startActivityForResult(in, 200);
					}
					break;
				case 6://再次下单
					try {
						// The reorder path stores the order's city under the "AGAIN" keys and sets
						// the AGAIN flag. It then opens the project page with the projectId and
						// the numeric serviceType. A non-numeric serviceType throws in
						// Integer.valueOf; the catch absorbs it and nothing opens.
						OrderListItem bean = (OrderListItem) msg.obj;
						MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.AGAIN);
						SPUtils.putString(mContext, "SP_CITY_ID_AGAIN", bean.getCityId());
						SPUtils.putString(mContext, "SP_CITY_NAME_AGAIN", bean.getCityName());
						Intent it = new Intent(mContext, ProjectInfoWebviewActivity.class);
						Bundle b = new Bundle();
						b.putString("projectId", bean.getProjectId());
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

	private void setData(int what,String msg){
		// The reply is first parsed as TestModel to read err and msg. It is parsed as the full
		// OrderListResp only when err is 0.
		TestModel resp = JSON.parseObject(msg, TestModel.class);
		if (resp.getErr() == 0) {	
			OrderListResp res = JSON.parseObject(msg, OrderListResp.class);
			if (res.getErr() == 0) {
				// An empty page on the first load or a refresh shows the empty view. An empty next
				// page steps page back, keeps the existing rows and shows a tip.
				if (res.getData() == null || res.getData().size() == 0) {
					if(what != 2){//刷新
						nodate();
					}else {//加载
						page--;
						showTips(mContext, R.mipmap.tips_warning, "没有更多订单");
					}
				} else {
					// The first load and refresh clear the list before adding rows, so they
					// replace the contents; a next page appends.
					if(what != 2){//刷新
						havedate();
						list.clear();
					}
					list.addAll(res.getData());
					adapter.notifyDataSetChanged();
				}
				// After each err 0 reply, the current list is rewritten to the cache as an array,
				// which the offline branch reads back.
				mCache.remove("order_list_done");
				mCache.put("order_list_done", list.toArray());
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
		// This list is shared with the adapter and is mutated in place, followed by
		// notifyDataSetChanged. Assigning a new list would detach it from the adapter.
		list = new ArrayList<OrderListItem>();
		adapter = new OrderListAdapter(mContext, list, handler);
		lv.setAdapter(adapter);
		getDoneOrderList(0);
	}
	
	private void getDoneOrderList(int flag){
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// Flags 0 and 1 restart at page 1, and any other flag advances; for example, page 2
			// followed by a pull up requests page 3.
			if (flag == 0) {
				page = 1;
			}else if(flag == 1){
				page = 1;
			}else {
				page++;
			}
			map.put("pageSize",""+limit);
			map.put("orderType", "2");
			map.put("pageStart", ""+page);
			map.put("uId", MyApp.getInstance().getUid());
			
			// The sorted parameters are joined onto the list URL. The request receives both the
			// map and the URL, and flag comes back as msg.what.
			String GETURL = MdjUtils.jointUrl(MdjUtils.sortMap(map),"https://open.service.example/V1/Api/OrderApi/list.json");
			NetsUtils.requestGetAES(mContext, map, GETURL, handler, flag);

		} else {
			// When offline, the pull animation and loading dialog end and the empty view shows.
			// The list is then rebuilt from the cached array and shown again if the cache held any
			// rows. page is left unchanged.
			nodate();
			pl_refresh.onRefreshComplete();
			showTips(mContext, R.mipmap.tips_warning,getResources().getString(R.string.net_error));
			closeLoading();
			list.clear();
			// 无网络时显示缓存的订单列表
			Object[] cobjs = (Object[]) mCache.getAsObject("order_list_done");
			if (cobjs != null) {
				for (int i = 0; i < cobjs.length; i++) {
					OrderListItem item = (OrderListItem) cobjs[i];
					list.add(item);
				}
			}
			if(list != null && list.size() != 0){
				havedate();
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void nodate(){
		lv.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
	}
	
	private void havedate(){
		lv.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
	}
	
	@Override
	public void setListener() {
		btn_guangguang.setOnClickListener(this);
		pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getDoneOrderList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getDoneOrderList(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guangguang:
			MainActivity mainActivity = (MainActivity)getActivity();
			// This requires the host to be MainActivity. It switches the host to its first tab
			// button.
			mainActivity.onTabClicked(MyApp.getInstance().getBtns()[0]);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only when both the request code and the result code are 200 does the list refresh from
		// page 1.
		if(requestCode == 200 && resultCode == 200){//刷新列表
			getDoneOrderList(1);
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
			// Page start here pairs with page end in onPause, using the same generated tag. Any
			// exception is only printed.
			MobclickAgent.onPageStart(CommonUtil.generateTag()); //统计页面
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
