/*
 * Loads a paged list of beauticians near the stored location and shows it inside a pull-to-refresh
 * scroll view; tapping a row opens a detail screen. Each request carries a flag (0 first load, 1
 * pull down, 2 pull up) that comes back as the Handler message's what. setData uses that flag to
 * decide whether to replace or append rows. When nothing can be shown, an animated placeholder
 * takes the list's place. Picking a new address in a returning activity stores it, reloads from
 * page one and, for a logged-in user, writes it to the first saved customer row.
 */
package com.lanbemex.ui.order.fragment;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.BeauticianListResp;
import com.lanbemex.model.CustomerVO;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.adapter.BeauticianListAdapter;
import com.lanbemex.ui.order.TechDetailActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BeautyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private List<BeauticianListItem> list;
	private BeauticianListAdapter adapter;
	private MyListView lv_beautician;
	private LinearLayout rl_no;
	private ImageView iv_nodatas;
	private PullToRefreshScrollView pl_refresh;
	/**
	 * Static, so the current page number is shared by every instance of this fragment.
	 */
	private static int PAGE = 1;
	private static int SIZE = 10;
	private AnimationDrawable animationDrawable;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_beauty, container, false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void setMyContentView() {
		mContext = getActivity();
		iv_nodatas = (ImageView) view.findViewById(R.id.iv_nodatas);
		rl_no = (LinearLayout) view.findViewById(R.id.rl_no);
		pl_refresh = (PullToRefreshScrollView) view.findViewById(R.id.pl_refresh);
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		lv_beautician = (MyListView) view.findViewById(R.id.lv_beautician);
		// The placeholder image's background must be an AnimationDrawable, or this cast fails.
		animationDrawable = (AnimationDrawable) iv_nodatas.getBackground();
		list = new ArrayList<BeauticianListItem>();
		// setData fills list in place and then calls notifyDataSetChanged on this adapter.
		adapter = new BeauticianListAdapter(list, mContext);
		lv_beautician.setAdapter(adapter);
	}

	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the flag that was given to requestServer, so each case hands the
				// body on with its own flag.
				switch (msg.what) {
				case 0:
					String res0 = (String) msg.obj;
					setData(res0, 0);
					break;
				case 1:
					String res1 = (String) msg.obj;
					setData(res1, 1);
					break;
				case 2:
					String res2 = (String) msg.obj;
					setData(res2, 2);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		// Loads only when the list is still empty, so coming back to the fragment keeps the rows
		// already fetched.
		if (list.size() == 0 || list == null) {
			showLoading(mContext, "加载中");
			getBeautyList(0);
		}
	}

	@Override
	public void setListener() {
		lv_beautician.setOnItemClickListener(this);
		rl_no.setOnClickListener(this);
		pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getBeautyList(1);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getBeautyList(2);

			}

		});

	}

	/**
	 * 获取美容师列表信息
	 */
	private void getBeautyList(int flag) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "Beautician.getBeauticianList.Logic");
			map.put("device_type", "YOUR_DEVICE_TYPE");
			map.put("imei", MyApp.instance.getImei());
			map.put("latitude", SPUtils.getString(mContext, "sp_lan", ""));
			map.put("longitude", SPUtils.getString(mContext, "sp_lon", "" + ""));

			// Flags 0 and 1 restart at page 1, and flag 2 moves to the next page before the
			// request. For example, a first load asks for page 1, two pull-ups ask for pages 2 and
			// 3, and a pull-down returns to page 1.
			if (flag == 0 || flag == 1) {
				PAGE = 1;
			} else if (flag == 2) {
				PAGE++;
			}
			map.put("page", "" + PAGE);
			map.put("size", "" + SIZE);
			map.put("timestamp", MdjUtils.getTimes());
			map.put("uid", MyApp.getInstance().getUid() == null ? "" : MyApp.getInstance().getUid());

			NetWorkUtils.requestServer(mContext, "http://api.beauty-service.example", map, handler, flag);
		} else {
			pl_refresh.onRefreshComplete();
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			noData();
			closeLoading();
		}
	}

	private void setData(String res, int flag) {
		try {
			// A null body, or any exception while parsing, leaves list untouched and only rechecks
			// which view to show.
			if (res != null) {
				RequestVO resp = JSON.parseObject(res, RequestVO.class);
				if (resp.getErrno() == 0) {
					// The body is parsed twice: once as RequestVO for the status, then as
					// BeauticianListResp for the rows.
					List<BeauticianListItem> data = JSON.parseObject(res, BeauticianListResp.class).getData().getList();
					if (data != null && data.size() > 0) {
						haveData();
						// Only a pull-down refresh clears the list before adding; flags 0 and 2
						// append to what is already there.
						if (flag == 1) {
							list.clear();
						}
						list.addAll(data);
					} else {
						// An empty page keeps the current rows; on a pull-up it also shows the
						// no-more tip.
						checkDatas();
						if (flag == 2) {
							showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.no_more_beaut));
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					showTips(mContext, R.mipmap.tips_warning, resp.getErrmsg());
				}
			} else {
				checkDatas();
			}
		} catch (Exception e) {
			checkDatas();
			e.printStackTrace();
		}
		// Runs after every outcome, so the refresh header and loading dialog close once any
		// response is handled.
		pl_refresh.onRefreshComplete();
		closeLoading();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Shows the placeholder when list is empty, and the list otherwise.
	 */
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
		// Reads the row through the list view's adapter and opens the detail screen, passing its
		// bid under the key beautyId.
		BeauticianListItem beautItem = (BeauticianListItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, TechDetailActivity.class);
		intent.putExtra("beautyId", beautItem.getBid());
		mContext.startActivity(intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 200 with result code 100; the extras ADDRESS, LATITUDE and
		// LONGITUDE are read from the returned intent.
		if (requestCode == 200 && resultCode == 100) {
			String ADDRESS = (String) data.getExtras().get("ADDRESS");
			double latitude = (Double) data.getExtras().get("LATITUDE");
			double longitude = (Double) data.getExtras().get("LONGITUDE");
			if (ADDRESS != null) {
				MdjUtils.setLocation(mContext, ADDRESS, latitude, longitude);
				// Flag 1 restarts at page 1 and replaces the rows, so the list reflects the new
				// location.
				getBeautyList(1);
				if (!TextUtils.isEmpty(MyApp.instance.getUid())) {
					try {
						// Updates only the first stored customer row, and only when a uid is set.
						// Failures here are printed and do not affect the reload already sent.
						List<CustomerVO> query = daoCust.queryBuilder().query();
						if (null != query && query.size() > 0) {
							CustomerVO customerVO = query.get(0);
							customerVO.setAddress(ADDRESS);
							customerVO.setLatitude(latitude + "");
							customerVO.setLongitude(longitude + "");
							daoCust.update(customerVO);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
