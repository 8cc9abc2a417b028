/*
 * Lists the user's pending orders page by page, with pull-down refresh and pull-up load-more, and
 * falls back to a cached copy of the list when there is no network. getUndoOrderList builds the
 * paged request and hands it the handler with a flag of 0 (first load), 1 (refresh) or 2 (load
 * more). The handler cases with the same numbers pass the reply to setData, which replaces or
 * appends list items and writes the cache. Handler cases 3 to 5 open an order's details, open it
 * for renewal, or expire it. initHandler must run before initData, since the adapter takes the
 * handler.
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
import com.lanbemex.model.RequestVO;
import com.lanbemex.model2.OrderListItem;
import com.lanbemex.model2.OrderListResp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.adapter.OrderListAdapter;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.utils.ACache;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjRequestCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.TextUtils;

public class OrderUndoFragment extends BaseFragment {

	private PullToRefreshScrollView pl_refresh;
	private MyListView lv;
	private OrderListAdapter adapter;
	private List<OrderListItem> list;
	/**
	 * 1-based page number sent as pageStart. It is reset to 1 on first load and refresh, raised by
	 * one on load more, and lowered again when that load fails or comes back empty, so the next
	 * pull-up asks for the same page.
	 */
	private int page = 1;
	/**
	 * Page size sent as pageSize.
	 */
	private int limit = 10;
	private LinearLayout ll_nodata;
	private TextView btn_guangguang;
	/**
	 * Holds the last list under the key order_list_undo for offline display.
	 */
	private ACache mCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_order_undo, container, false);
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
		pl_refresh = (PullToRefreshScrollView) view
				.findViewById(R.id.pl_refresh);
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv = (MyListView) view.findViewById(R.id.lv);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		btn_guangguang = (TextView) view.findViewById(R.id.btn_guangguang);

		// Paired with the unregister in onDestroy.
		registerBoradcastReceiver();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.lanbemex.loginchange");
		mContext.registerReceiver(mBroadcastReceiverLoginChange,
				myIntentFilter2);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // 获取订单信息(第一次加载，有loading)
					try {
						// The reply is turned into a string before the empty check. A parse error
						// inside setData lands in the catch and shows the empty view.
						String msg0 = msg.obj + "";
						if (!TextUtils.isEmpty(msg0)) {
							setData(0, msg0);
						}
					} catch (Exception e) {
						nodate();
						e.printStackTrace();
					}
					// Only the first load closes the loading indicator; refresh and load more end
					// the pull gesture instead.
					closeLoading();
					break;
				case 1: // 获取订单信息(可上可下，刷新)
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
				case 2: // 获取订单信息(可上可下，加载更多)
					try {
						String msg2 = msg.obj + "";
						if (!TextUtils.isEmpty(msg2)) {
							setData(2, msg2);
						}
					} catch (Exception e) {
						// A failed load-more gives back the page it took and leaves the list as it
						// was.
						page--;
						e.printStackTrace();
					}
					pl_refresh.onRefreshComplete();
					break;
				case 3: // 到订单详情
					try {
						String msg3 = msg.obj + "";
						if (!TextUtils.isEmpty(msg3)) {
							Intent in = new Intent(getActivity(),
									OderDetailActivity.class);
							in.putExtra("ID", msg3);
							in.putExtra("FLAG", 1);
							// Request code 200 is matched in onActivityResult, where result 200
							// reloads the list. The parent asks, as a child fragment's result
							// would not come back to it; the parent hands it on.
							getParentFragment().startActivityForResult(in, 200);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4: // 去续费
					try {
						// Here obj is the list item itself, not a string, so the order number is
						// read from it.
						OrderListItem bean = (OrderListItem) msg.obj;
						Intent in = new Intent(getActivity(),
								OderDetailActivity.class);
						in.putExtra("ID", bean.getOrderSn());
						in.putExtra("FLAG", 1);
						in.putExtra("isShowPayDialog", true);
						// Started without a result, so nothing reloads on return, unlike case 3.
						startActivity(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 5: // 充值过期
					try {
						String orderSn = msg.obj + "";
						// On success, overOrder reloads the list as a refresh.
						overOrder(orderSn);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	private void setData(int what, String msg) {
		// Parsed first as TestModel only to read err and msg, then parsed again as OrderListResp
		// for the items when err is 0.
		TestModel resp = JSON.parseObject(msg, TestModel.class);
		if (resp.getErr() == 0) {
			OrderListResp res = JSON.parseObject(msg, OrderListResp.class);
			if (res.getErr() == 0) {
				// Example: on page 2, a pull-up sets page to 3; an empty reply here drops it back
				// to 2 and shows a tip. An empty first load or refresh instead shows the empty
				// view and leaves the old items in list.
				if (res.getData() == null || res.getData().size() == 0) {
					// 说明数据为空
					if (what == 2) {
						// 加载更多
						page--;
						showTips(mContext, R.mipmap.tips_warning, "没有更多订单");
					} else {
						nodate();
					}
				} else {
					// 说明有数据
					if (what != 2) {
						havedate();
						list.clear();
					}
					list.addAll(res.getData());
					adapter.notifyDataSetChanged();
				}
				// Written after every reply with err 0, even an empty one, holding whatever list
				// then contains. It is stored as an array and read back the same way in the
				// offline branch.
				mCache.remove("order_list_undo");
				mCache.put("order_list_undo", list.toArray());
			}
		} else {
			// A server error during load more also gives back the page it took.
			if (what == 2) {
				page--;
			}
			showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
		}
	}

	@Override
	public void initData() {
		// The adapter shares this same list object, so setData and the offline branch change it in
		// place and then only notify.
		list = new ArrayList<OrderListItem>();
		adapter = new OrderListAdapter(mContext, list, handler);
		lv.setAdapter(adapter);
		getUndoOrderList(0);
	}

	/**
	 * The flag picks the page rule and is passed to the request along with the handler, whose
	 * cases 0 to 2 match it. page changes only when a network is present, so an offline pull-up
	 * does not move it.
	 */
	private void getUndoOrderList(int flag) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			if (flag == 0) {
				page = 1;
			} else if (flag == 1) {
				page = 1;
			} else if (flag == 2) {
				page++;
			}

			map.put("pageSize", "" + limit);
			map.put("orderType", "1");
			map.put("pageStart", "" + page);
			map.put("uId", MyApp.instance.getUid());

			// Parameters are sorted before being joined into the URL, and the same map also goes
			// to the request.
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
					"https://open.shop.example/V1/Api/OrderApi/list.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, flag);
		} else {
			// 断网
			nodate();
			pl_refresh.onRefreshComplete();
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
			// Cleared before refilling from the cache, so offline the list shows only cached
			// items. If there are none, the empty view set above stays.
			list.clear();
			Object[] cobjs;
			cobjs = (Object[]) mCache.getAsObject("order_list_undo");
			if (cobjs != null) {
				for (int i = 0; i < cobjs.length; i++) {
					OrderListItem item = (OrderListItem) cobjs[i];
					list.add(item);
				}
			}
			if (null != list && list.size() != 0) {
				// 有缓存的数据
				havedate();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * describe:充值过期
	 */
	private void overOrder(String order_sn) {
		// Fixed request fields plus the order number, user id, device id and a timestamp taken
		// when the call is made.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("agent", "Order.changeOrderStatus.Logic");
		map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
		map.put("imei", MyApp.instance.getImei());
		map.put("order_sn", order_sn);
		map.put("timestamp", MdjUtils.getTimes());
		map.put("uid", MyApp.instance.getUid());
		NetWorkUtils.requestServer(mContext, "https://api.shop.example", map,
				new MdjRequestCallBack() {
					@Override
					public void onSuccess(String response) {
						try {
							if (null != response) {
								RequestVO resp = JSON.parseObject(response,
										RequestVO.class);
								// errno 0 means the status change was accepted; the list then
								// reloads as a refresh.
								if (resp.getErrno() == 0) {
									showTips(mContext, R.mipmap.tips_success,
											"操作成功");
									getUndoOrderList(1);
								} else {
									showTips(mContext, R.mipmap.tips_warning,
											resp.getErrmsg());
								}
							} else {
								showTips(mContext, R.mipmap.tips_warning,
										"访问超时请稍候再试");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error) {
						showTips(mContext, R.mipmap.tips_warning,
								"操作失败请稍候再试");
					}
				});
	}

	private void nodate() {
		lv.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
	}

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
				getUndoOrderList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getUndoOrderList(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guangguang:
			// The host activity must be MainActivity, or this cast throws. The button switches to
			// the host's first tab.
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.onTabClicked(MyApp.instance.getBtns()[0]);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached through the parent, which starts the detail screen with code 200 and forwards
		// the result here.
		if (requestCode == 200 && resultCode == 200) {
			getUndoOrderList(1);
		}
	}

	@Override
	public void onDestroy() {
		// Only the login-change receiver was registered by this fragment.
		mContext.unregisterReceiver(mBroadcastReceiverLoginChange);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The start and end calls use the same generated tag. Failures are caught so that page
			// tracking cannot break the lifecycle.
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
