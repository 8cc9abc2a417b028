/*
 * Requests the user's coupons for the order's projects and lists them with CouponListAdapter. That
 * adapter is given the same handler that receives the network reply. On that handler, message 101
 * carries a SelectCouponItem that is returned at once; any other message is treated as a reply
 * body to parse. initData relies on the handler from initHandler and the list view from
 * setMyContentView.
 */
package com.lanbemex.ui.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.SelectCouponItem;
import com.lanbemex.model2.SelectCouponListResp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.CouponListAdapter;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 使用优惠券: the user's coupons for the order's projects (projectParams). A usable one goes back
 * with result 888 and "data"; "不使用优惠券" goes back with 889.
 */
public class UseCouponActivity extends BaseActivity {
	private ListView lv;
	private String projectParams;
	/**
	 * Replaced by the parsed coupon list on each successful reply.
	 */
	private List<SelectCouponItem> list = new ArrayList<SelectCouponItem>();

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_use_coupon);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tv_title)).setText("选择优惠券");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		lv = (ListView) findViewById(R.id.lv);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loading dialog is closed for every message, the selection included.
				closeLoading();
				if (msg.what == 101) {// 选中可用优惠券
					Intent it = new Intent();
					it.putExtra("data", (SelectCouponItem) msg.obj);
					setResult(888, it);
					finish();
					return;
				}
				// Concatenating with an empty string turns a null obj into the text "null" instead
				// of throwing here.
				String str = "" + msg.obj;
				try {
					// The reply is parsed twice: first as TestModel to read err and msg, then,
					// only when err is 0, as SelectCouponListResp for the coupons.
					TestModel resp = JSON.parseObject(str, TestModel.class);
					if (resp.getErr() == 0) {
						list = JSON.parseObject(str, SelectCouponListResp.class).getData().getCouponList();
						lv.setAdapter(new CouponListAdapter(mContext, list, handler));
					} else {
						showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
					}
				} catch (Exception e) {
					// Any exception while parsing shows the raw text as the tip, with any
					// "exception:" prefix removed.
					showTips(mContext, R.mipmap.tips_warning, str.replace("exception:", ""));
				}
			}
		};
	}

	@Override
	public void initData() {
		// Read from the starting Intent and sent unchanged as one request parameter.
		projectParams = getIntent().getStringExtra("projectParams");
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			// The map goes through MdjUtils.sortMap before being joined to the URL, and the same
			// map is also handed to the request.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("cityId", MyApp.getInstance().getCityId());
			map.put("projectParams", projectParams);
			map.put("userId", MyApp.getInstance().getUid());
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.service.example/V1/Api/OrderApi/couponList.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		findViewById(R.id.btnNoUse).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 889 lets the caller tell "no coupon" apart from 888, which carries the chosen coupon.
		if (v.getId() == R.id.btnNoUse) {
			setResult(889);
			finish();
		} else {
			super.onClick(v);
		}
	}
}
