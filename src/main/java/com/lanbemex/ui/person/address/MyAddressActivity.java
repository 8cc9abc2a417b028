/*
 * Shows the user's addresses in a swipe list inside a pull-to-refresh scroll view. The comAddress
 * extra picks the mode: "1" lets the user set a default or delete an address by swiping, and "2"
 * lets them pick one to return to the caller. Each network call passes the shared handler and a
 * what code. Cases 0–2 (load, refresh, load more), 5 (set default) and 6 (delete) parse the JSON
 * reply, while cases 3 and 4 take a MyAddressListItem from msg.obj. The list field is shared by
 * the adapter and the handler, so every change to it is followed by notifyDataSetChanged. PAGE is
 * set or advanced before each list request, and case 2 rolls it back when a page brings nothing.
 */
package com.lanbemex.ui.person.address;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.MyAddressListItem;
import com.lanbemex.model2.MyAddressListResp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.AddressListAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.dialog.sweet.MdjDialogUtils;
import com.lanbemex.view.dialog.sweet.SweetAlertDialog;
import com.lanbemex.view.swipeListView.SwipeMenu;
import com.lanbemex.view.swipeListView.SwipeMenuCreator;
import com.lanbemex.view.swipeListView.SwipeMenuItem;
import com.lanbemex.view.swipeListView.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
* 类描述：我的地址界面
*/
public class MyAddressActivity extends BaseActivity {
	// 地址列表
	private SwipeMenuListView lv_address;
	/**
	 * Backing list handed to the adapter in initData; the handler replaces its contents on load
	 * and refresh, appends on load more and removes from it on delete.
	 */
	private List<MyAddressListItem> list;
	//N条数据一页
	private static int PAGE = 1;
	private static int SIZE=10;
	private AddressListAdapter adapter;
	/**
	 * Row last chosen from the swipe menu; case 6 removes this exact object when the delete reply
	 * arrives, so it must still be the row whose id was sent.
	 */
	private MyAddressListItem menuItem;
	private PullToRefreshScrollView pl_refresh;
	// 来源标记："1" 可滑动设置默认/删除，"2" 选择地址并返回
	private  String comAddress;
	private LinearLayout ll_no;
	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_myaddress);
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		} 
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的地址");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		lv_address = (SwipeMenuListView) findViewById(R.id.lv_address);
		pl_refresh = (PullToRefreshScrollView) findViewById(R.id.pl_refresh);
		// BOTH enables pull-down, which refreshes with flag 1, and pull-up, which loads the next
		// page with flag 2; both are wired in setListener.
		pl_refresh.setMode(PullToRefreshBase.Mode.BOTH);
		ll_no = (LinearLayout) findViewById(R.id.ll_no);
	}
	  //没有数据的时候显示
	private void setNoData() {
		ll_no.setVisibility(View.VISIBLE);
		lv_address.setVisibility(View.GONE);
	}
	  //有数据
	private void setHaveData() {
		ll_no.setVisibility(View.GONE);
		lv_address.setVisibility(View.VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						// Any exception from parsing is caught below, and closeLoading still runs
						// afterwards, so the dialog never stays open on a bad reply.
						String ms = msg.obj+"";
						if(!TextUtils.isEmpty(ms)){
							// The reply is parsed twice: first as TestModel to read err, then,
							// only when err is 0, as MyAddressListResp for the data list.
							TestModel res = JSON.parseObject(ms, TestModel.class);
							if (res.getErr() == 0) {
								MyAddressListResp resp = JSON.parseObject(ms, MyAddressListResp.class);
								if(resp.getData()!=null&&resp.getData().size()>0){
									setHaveData();
									list.clear();
									list.addAll(resp.getData());
									adapter.notifyDataSetChanged();
								}else{
									// An empty first page shows the no-data panel, and clicking
									// that panel reloads through getAddressList(1).
									setNoData();
									showTips(mContext,R.mipmap.tips_warning,"没有地址,请手动添加");
									list.clear();
									adapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				case 1:
					try {
						String msg1 = msg.obj+"";
						if(!TextUtils.isEmpty(msg1)){
							TestModel res = JSON.parseObject(msg1, TestModel.class);
							if (res.getErr() == 0) {
								MyAddressListResp resp = JSON.parseObject(msg1, MyAddressListResp.class);
								if(resp.getData()!=null&&resp.getData().size()>0){
									setHaveData();
									list.clear();
									list.addAll(resp.getData());
									adapter.notifyDataSetChanged();
								}else{
									setNoData();
									showTips(mContext,R.mipmap.tips_warning,"没有地址,请手动添加");
									list.clear();
									adapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Same handling as case 0, but it ends the pull gesture instead of closing the
					// loading dialog.
					pl_refresh.onRefreshComplete();
					break;
				case 2:
					// 加载更多
					try {
						String msgs = msg.obj+"";
						if(!TextUtils.isEmpty(msgs)){
							TestModel res = JSON.parseObject(msgs, TestModel.class);
							if (res.getErr() == 0) {
								MyAddressListResp resp = JSON.parseObject(msgs, MyAddressListResp.class);
								if(resp.getData()!=null&&resp.getData().size()>0){
									list.addAll(resp.getData());
									adapter.notifyDataSetChanged();
								}else{
									// Undoes the increment made in getAddressList so the next
									// pull-up asks for the same page again; e.g. PAGE goes from 1
									// to 2 on pull-up, and an empty reply puts it back to 1.
									PAGE--;
									showTips(mContext,R.mipmap.tips_warning, "没有更多地址");
								}
							}else{
								PAGE--;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						PAGE--;
					}
					pl_refresh.onRefreshComplete();
					break;
					// 编辑地址
				case 3:
					try {
						MyAddressListItem addressItems = (MyAddressListItem) msg.obj;
						Intent intent = new Intent(mContext, AddAddressActivity.class);
						intent.putExtra("addressItems", addressItems);
						// FLAG 4 is sent in picking mode and 2 otherwise; the editor's result
						// comes back under request code 100, where onActivityResult reloads the
						// list.
						if(comAddress.equals("2")){
							intent.putExtra("FLAG",4);
						}else{
							intent.putExtra("FLAG", 2);
						}
						startActivityForResult(intent, 100);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;	
				case 4:
					// 选择地址并返回
					if(comAddress.equals("2")){
						MyAddressListItem item = (MyAddressListItem) msg.obj;
						// Only an address in the app's current city can be returned; the caller
						// receives it in the "item" extra with result code 123.
						if(MyApp.getInstance().getCityId().equals(item.getCityId())) {
							Intent intent=new Intent();
							intent.putExtra("item", item);
							setResult(123, intent);
							finish();
						}else{
							showTips(mContext, R.mipmap.tips_warning, "该地址与当前城市不匹配，请重新选择");
						}
					}
					break;
				case 5:
					// 设置默认
					String msg5 = msg.obj+"";
					if(!TextUtils.isEmpty(msg5)){
						TestModel res = JSON.parseObject(msg5, TestModel.class);
						if (res.getErr() == 0) {
							showTips(mContext,R.mipmap.tips_success, "设置默认成功");
							// Reloads from page 1 without the loading dialog so the new default
							// shows in the list.
							getAddressList(1);
						}else{
							showTips(mContext,R.mipmap.tips_warning, res.getMsg());
						}
					}
					break;
				case 6:
					// 删除地址
					String msgs = msg.obj+"";
					if(!TextUtils.isEmpty(msgs)){
						TestModel res = JSON.parseObject(msgs, TestModel.class);
						if (res.getErr() == 0) {
							showTips(mContext,R.mipmap.tips_success, "删除成功");
							list.remove(menuItem);
							adapter.notifyDataSetChanged();
							// Deleting the last row switches the screen to the no-data panel.
							if(list.size()==0){
								setNoData();
							}
						}else{
							showTips(mContext,R.mipmap.tips_warning, "删除失败");
						}
					}
					break;
				}}};
	}

	@Override
	public void initData() {
		Intent i = getIntent();
		// The caller must supply this extra, since equals is called on it here, in setListener and
		// in the handler.
		comAddress = i.getStringExtra("comAddress");
		list = new ArrayList<>();
		adapter = new AddressListAdapter(comAddress,list, mContext, handler);
		lv_address.setAdapter(adapter);
		// The swipe menu is only built in mode "1"; its items are added as set default, then
		// delete, which gives the indexes 0 and 1 read in onMenuItemClick.
		if(comAddress.equals("1")){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem setdefaltItem = new SwipeMenuItem(
						getApplicationContext());
				setdefaltItem.setBackground(new ColorDrawable(Color.rgb(
						0xDA, 0xDA, 0xDA)));
				// Both buttons are 84 dp wide, converted to pixels for the current screen.
				setdefaltItem.setWidth(CommonUtil.dip2px(mContext, 84));
				setdefaltItem.setTitle("设置默认");
				setdefaltItem.setTitleSize(15);
				setdefaltItem.setTitleColor(mContext.getResources().getColor(
						R.color.white));
				menu.addMenuItem(setdefaltItem);
	
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x67,
						0x71)));
				deleteItem.setWidth(CommonUtil.dip2px(mContext, 84));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		
		lv_address.setMenuCreator(creator);
		}
		// Flag 0 resets PAGE and shows the loading dialog, which handler case 0 later closes.
		getAddressList(0);
	}

	/**
	 * 获取地址列表
	 */
	private void getAddressList(int flag) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			// Flag 0 is the first load with a dialog, 1 refreshes from page 1 and 2 fetches the
			// next page; the same value is handed to NetsUtils with the handler and matches
			// handler cases 0–2.
			if(flag==0){
				PAGE=1;
				showLoading(mContext,"加载中...");
			}else if(flag==1){
				PAGE=1;
			}else if(flag==2){
				PAGE++;
			}
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// With SIZE 10 and PAGE 2, the request asks for pageSize=10 and pageStart=2.
			map.put("pageSize",""+SIZE);
			map.put("pageStart", "" + PAGE);
			map.put("userId", MyApp.instance.getUid());
			// In picking mode, the list is limited to the app's current city, matching the city
			// check in case 4.
			if(comAddress.equals("2")){
				map.put("cityId", MyApp.instance.getCityId());
			}
			// The map is sorted before being joined into the query string, and the map itself is
			// also passed to requestGetAES.
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.shop-api.example/V1/Api/UserApi/addressList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, flag);
		} else {
			// When offline, the no-data panel is shown and both the pull gesture and the loading
			// dialog are ended, whichever one started the call.
			setNoData();
			pl_refresh.onRefreshComplete();
			closeLoading();
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
	}
	/*
	 * 设置默认地址
	 */
	private void setDefaltAddress(String addressId) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();			
			params.add(new BasicNameValuePair("addressId", addressId));
			params.add(new BasicNameValuePair("userId", MyApp.getInstance()
					.getUid()));
			String URL = "https://open.shop-api.example/V1/Api/UserApi/addressDefault.json";
			// The reply arrives as handler case 5, which reloads the list on success.
			NetsUtils.requestPostAES(mContext, URL, params, handler, 5);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
	}
	
	/**
	 * 删除地址
	 */
	private void deleteAddress(String addressId) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<>();
			map.put("userId", MyApp.instance.getUid());
			map.put("addressId", addressId);
			String url = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.shop-api.example/V1/Api/UserApi/address.json");
			// The reply arrives as handler case 6, which removes menuItem from the list on
			// success.
			NetsUtils.requestDeleteAES(mContext, map, url, handler, 6);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
	}

	@Override
	public void setListener() {
		findViewById(R.id.add_address).setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		ll_no.setOnClickListener(this);
		if(!comAddress.equals("2")){
		// Set default (index 0) calls the server directly, while delete (index 1) asks for
		// confirmation first.
		lv_address.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Saved before the request so case 6 knows which row to remove.
				menuItem = list.get(position);
				switch (index) {
				case 0:
					setDefaltAddress(menuItem.getAddressId());
					break;
				case 1:
					showDialog(menuItem.getAddressId());
					break;
				}
			}
		});
		}
		pl_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getAddressList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getAddressList(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address://添加地址
			Intent intent=new Intent(mContext, AddAddressActivity.class);
			intent.putExtra("FLAG",1);
			startActivityForResult(intent, 100);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		case R.id.ll_no:
			//没有数据
			getAddressList(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a saved address (222) and a deleted one (223) reload from page 1.
		if(requestCode==100){
			if(resultCode==222){
				//添加地址
				getAddressList(1);
			}else if(resultCode==223){
				 //修改地址
				
				getAddressList(1);
			}
		}
	}
	/**
	 * 显示dialog
	 */
	private void showDialog(final String addressId) {
		MdjDialogUtils.showDelete(mContext, SweetAlertDialog.WARNING_TYPE, "亲~~", 
				"真的要把我删除吗?", "         是         ","         否         ",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// The delete request is sent only from this confirm click, after the
						// dialog is dismissed.
						sweetAlertDialog.dismiss();
						deleteAddress(addressId);
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics calls are wrapped so that a failure there cannot break resuming the screen.
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag()); // 统计页面
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume: page end and pause are reported under the same generated tag, with
		// errors only printed.
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
