/*
 * Lists the beauticians a shop can offer for adding to an existing order. A tap opens the order
 * confirmation screen with the chosen beautician and the order details carried in from the
 * previous screen. The intent extras are read once in setMyContentView and kept in fields, and
 * initData sends the request. The Handler receives the reply, parses it into dataList and switches
 * among three states: the list, an empty message, and a disconnect panel that retries when tapped.
 * Page views are reported to Umeng analytics on resume and pause.
 */
package com.lanbemex.ui.order.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.BeautyListItem;
import com.lanbemex.pojo.BeauticianBean;
import com.lanbemex.pojo.ShopBean;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.order.AffirmShopOrderActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetDataInvalidException;
import com.lanbemex.utils.NetsUtils;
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

/**
 * 追加美容师
 */
public class AppendOrderBeauticianListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private LinearLayout llBody;
	private LinearLayout llDisconnectTipsLayout;
	private EffectListView lvBeauticianList;
	private LinearLayout llEmpty;
	private TextView tvEmpty;

	private ShopBean shopBean;
	/**
	 * Filled by parseAppendOrderBeauticianList and handed to the adapter as the same object, so
	 * the adapter sees each change once notified.
	 */
	private List<BeauticianBean> dataList = new ArrayList<BeauticianBean>();
	private AppendOrderBeauticianListAdapter adapter;
	private String appendOrderSn; // 订单号
	private String projectParams; // 项目参数
	private String totalTime; // 所花费时间
	private String totalPrice; // 项目总价
	/**
	 * Passed through unchanged to the confirmation screen.
	 */
	private Object[] shopcarList; // 项目
	private String userName; // 用户姓名
	private String userPhone; // 用户电话

	@Override
	public void setMyContentView() {
		// Extras are read before setContentView. shopBean must be present, because both the
		// request and item taps read its fields.
		shopBean = (ShopBean) getIntent().getSerializableExtra("shopBean");
		appendOrderSn = getIntent().getStringExtra("appendOrderSn");
		projectParams = getIntent().getStringExtra("projectParams");
		totalTime = getIntent().getStringExtra("totalTime");
		totalPrice = getIntent().getStringExtra("totalPrice");
		shopcarList = (Object[]) getIntent().getSerializableExtra("shopcarList");
		userName = getIntent().getStringExtra("userName");
		userPhone = getIntent().getStringExtra("userPhone");

		setContentView(R.layout.append_order_beautician_list);

		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tv_title)).setText("选择美容师");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		llBody = (LinearLayout) findViewById(R.id.llBody);

		llDisconnectTipsLayout = (LinearLayout) findViewById(R.id.llDisconnectTipsLayout);
		llDisconnectTipsLayout.setOnClickListener(this);

		lvBeauticianList = (EffectListView) findViewById(R.id.lvBeauticianList);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);

	}

	/**
	 * Replaces both the list and the disconnect panel with the empty message.
	 */
	private void showEmpty() {
		this.llEmpty.setVisibility(View.VISIBLE);// 显示空布局
		this.llDisconnectTipsLayout.setVisibility(View.GONE);
		this.llBody.setVisibility(View.GONE);
		this.tvEmpty.setText("没有合适的美容师");
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closes the loading dialog first, whatever the reply is.
				closeLoading();
				String msgText = (String) msg.obj;
				// Replies that start with this prefix carry an error text, and only the part after
				// the prefix is shown. For example, "exception:timeout" shows "timeout", and the
				// disconnect panel replaces the list.
				if (msgText.startsWith("exception:")) {
					ToastUtils.showLong(AppendOrderBeauticianListActivity.this,
							msgText.subSequence(new String("exception:")
									.length(), msgText.length()));
					hideActivityBody();
				} else {
					switch (msg.what) {
					case 0:
						try {
							String str = msg.obj + "";
							MdjLog.logD("dev", "rsp: " + str);
							parseAppendOrderBeauticianList(str);
						} catch (Exception e) {
							showToast(e.getMessage(),
									AppendOrderBeauticianListActivity.this);
							hideActivityBody();
						}
						break;
					default:
						break;
					}
				}
			}

		};

	}

	/**
	 * 解析追加美容师Json
	 * 
	 * @throws JSONException
	 * @throws NetDataInvalidException
	 */
	private void parseAppendOrderBeauticianList(String str)
			throws NetDataInvalidException, JSONException, Exception {
		JSONTokener jsonParser = new JSONTokener(str);
		JSONObject obj = (JSONObject) jsonParser.nextValue();
		// A non-zero err stops parsing and throws with the server's msg, which the handler shows
		// as a toast.
		int err = obj.getInt("err");
		if (err != 0) {
			String message = obj.getString("msg");
			throw new Exception(message);
		}

		JSONArray beauticianList = obj.getJSONArray("data");
		// Cleared only after the status check passes, so a failed retry keeps the earlier rows in
		// dataList.
		dataList.clear();
		for (int i = 0; i < beauticianList.length(); i++) {
			JSONObject beauticianJson = (JSONObject) beauticianList.get(i);

			BeauticianBean bean = new BeauticianBean();
			bean.setId(beauticianJson.getString("beautyId"));
			bean.setName(beauticianJson.getString("beautyName"));
			bean.setImageUrl(beauticianJson.getString("beautyPhoto"));
			// Numbers arrive as strings and are converted here; a value that is not a number
			// throws and aborts the whole list.
			bean.setGoodAppraiseNum(Integer.valueOf(beauticianJson
					.getString("goodAppraiseNum")));
			bean.setOrderNum(Integer.valueOf(beauticianJson
					.getString("orderNum")));
			bean.setIntroduction(beauticianJson.getString("introduction"));
			bean.setServiceTimestamp(Long.valueOf(beauticianJson
					.getString("serviceTimestamp")));

			dataList.add(bean);
		}
		updateUI();
	}

	private void updateUI() {
		// An empty array shows the empty message instead of the list.
		if (dataList.size() == 0) {
			showEmpty();
		} else {
			showActivityBody();
			// The adapter is created once, on the first non-empty result, and reused on later
			// loads.
			if (null == adapter) {
				adapter = new AppendOrderBeauticianListAdapter(this);
				lvBeauticianList.setAdapter(adapter);
			}
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	private void hideActivityBody() {
		// INVISIBLE keeps the body's space in the layout; llEmpty is left as it was.
		llBody.setVisibility(View.INVISIBLE);
		llDisconnectTipsLayout.setVisibility(View.VISIBLE);
	}

	private void showActivityBody() {
		llBody.setVisibility(View.VISIBLE);
		llDisconnectTipsLayout.setVisibility(View.GONE);
		this.llEmpty.setVisibility(View.GONE);
	}

	/**
	 * Works like hideActivityBody but also hides the empty message, for the offline case.
	 */
	private void showDisconnect() {
		llBody.setVisibility(View.INVISIBLE);
		llDisconnectTipsLayout.setVisibility(View.VISIBLE);
		this.llEmpty.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		getBeauticianList();
	}

	private void getTextData() {

		BeauticianBean bean = new BeauticianBean();
		bean.setId("007");
		bean.setGoodAppraiseNum(255);
		bean.setImageUrl("http://img5.imgtn.bdimg.com/it/u=3768437134,1355159309&fm=21&gp=0.jpg");
		bean.setIntroduction("的深刻理解啊翻开历史交锋看来是独立开发建设的卡拉放几颗大蒜辣椒 ");
		bean.setName("翠花");
		bean.setOrderNum(33);
		dataList.add(bean);
		dataList.add(bean);
		dataList.add(bean);
		dataList.add(bean);
		dataList.add(bean);

		updateUI();
	}

	@Override
	public void setListener() {
		lvBeauticianList.setOnItemClickListener(this);
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
	}

	private void getBeauticianList() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("userId", MyApp.getInstance().getUid());
			map.put("homeId", shopBean.getId());
			map.put("appendOrderSn", appendOrderSn);
			map.put("projectParams", projectParams);
			// Builds the request URL from the parameters in sorted order; the map itself is also
			// passed to the request.
			String URL = MdjUtils
					.jointUrl(
							MdjUtils.sortMap(map),
							"https://open.beauty-service.example/V1/Api/storeApi/appendBeauticianList.json");
			// What code 0 matches the only case the handler parses.
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			// 检测网络
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			// Tapping the disconnect panel calls getBeauticianList again.
			showDisconnect();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			BeauticianBean bean = dataList.get(position);
			// serviceTimestamp is in seconds, and multiplying by 1000L gives milliseconds before
			// formatting; for example, 1500 becomes 1500000.
			String serviceTime = MdjUtils.getCurrentLongToTime(bean
					.getServiceTimestamp() * 1000L);

			BeautyListItem beautyItem = new BeautyListItem();
			beautyItem.setBeautyId(bean.getId());
			beautyItem.setBeautyName(bean.getName());
			beautyItem.setBeautyPhoto(bean.getImageUrl());
			beautyItem.setHomeAddress(shopBean.getAddress());
			beautyItem.setHomeId(shopBean.getId());
			beautyItem.setHomeLogo(shopBean.getImgUrl());
			beautyItem.setHomeName(shopBean.getName());
			beautyItem.setHomePhone(shopBean.getPhone());

			Intent intent = new Intent(mContext, AffirmShopOrderActivity.class);
			intent.putExtra("beautyItem", beautyItem);
			intent.putExtra("appendOrderSn", appendOrderSn);
			// projectParams is forwarded under the key shopCarJoint.
			intent.putExtra("shopCarJoint", projectParams);
			intent.putExtra("totalTime", totalTime);
			intent.putExtra("totalPrice", totalPrice);
			intent.putExtra("shopcarList", shopcarList);
			intent.putExtra("serviceTime", serviceTime);
			intent.putExtra("userName", userName);
			intent.putExtra("userPhone", userPhone);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		case R.id.llDisconnectTipsLayout:
			getBeauticianList();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The page start here pairs with the page end in onPause under the same name.
			// Analytics errors are printed and ignored.
			MobclickAgent.onPageStart("AppendOrderBeauticianListActivity");
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd("AppendOrderBeauticianListActivity");
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
