/*
 * Shows the user's coupon list and redeems typed exchange codes. Both requests go through
 * NetWorkUtils.requestServer with one shared handler, which tells the list reply (what 0) from the
 * redeem reply (what 1); a successful redeem triggers a fresh list fetch. A list reply fills the
 * shared list, rebuilds the adapter and saves the rows in ACache under "center_coupon_list".
 * getCouponList reads that entry back when no network is found. mCache and list are assigned in
 * initData before the first fetch, and the handler also uses the views found in setMyContentView.
 */
package com.lanbemex.ui.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.CouponItem;
import com.lanbemex.model.CouponListResp;
import com.lanbemex.model.ExchangeCouponResp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.CouponAllAdapter;
import com.lanbemex.utils.ACache;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CouponActivity extends BaseActivity {
	/**
	 * 我的优惠券
	 */
	private EditText et_code;
	private Button exchange;
	private LinearLayout ll_no;
	private ACache mCache;
	/**
	 * Rows behind the adapter; cleared and refilled on each list reply or cache read, and the same
	 * rows are written to the cache.
	 */
	private List<CouponItem> list;
	private ListView lv_coupon;
	private CouponAllAdapter adapter;

	@Override
	public void setMyContentView() {
		try {
			setContentView(R.layout.activity_coupon);
			mContext = this;
			iskitkat = MyApp.instance.isIskitkat();
			ll_status = (LinearLayout) findViewById(R.id.ll_status);
			if (iskitkat) {
				ll_status.setVisibility(View.VISIBLE);
			}
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("我的优惠券");
			ll_back = (LinearLayout) findViewById(R.id.ll_back);
			ll_next = (LinearLayout) findViewById(R.id.ll_next);
			lv_coupon = (ListView) findViewById(R.id.lv_coupon);
			et_code = (EditText) findViewById(R.id.et_code);
			exchange = (Button) findViewById(R.id.exchange);
			ll_no = (LinearLayout) findViewById(R.id.ll_no);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// Runs on the main thread, so the list and the empty-state view can be changed directly
		// here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						String res = msg.obj + "";
						if (!TextUtils.isEmpty(res)) {
							// The generic RequestVO is parsed first so errno can be checked before
							// the typed parse. For the list reply, a nonzero errno changes nothing
							// on screen.
							RequestVO resps = JSON.parseObject(res, RequestVO.class);
							if (resps.getErrno() == 0) {
								CouponListResp resp = JSON.parseObject(res, CouponListResp.class);
								List<CouponItem> avalible = resp.getData().getAvalible();
								List<CouponItem> unavalible = resp.getData().getUnavalible();
								// With 20 or more available coupons only those are shown. With 1
								// to 19, the unavailable ones follow them, for example 5 available
								// and 3 unavailable give 8 rows, available first.
								if (avalible.size() >= 20) {
									setHaveData();
									list.clear();
									list.addAll(avalible);
									adapter = new CouponAllAdapter(mContext, list);
									lv_coupon.setAdapter(adapter);
								} else if (avalible.size()<20&&avalible.size()>0) {
									setHaveData();
									list.clear();
									list.addAll(avalible);
									if(unavalible.size()>0){
										list.addAll(unavalible);
									}
									adapter = new CouponAllAdapter(mContext, list);
									lv_coupon.setAdapter(adapter);
								}else if(avalible.size()==0&&unavalible.size()>0){
									setHaveData();
									list.clear();
									list.addAll(unavalible);
									adapter = new CouponAllAdapter(mContext, list);
									lv_coupon.setAdapter(adapter);
								}else {
									setNoData();
									showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.coupon_no));
								}

								// Overwrites the offline copy only after a reply with errno 0.
								mCache.remove("center_coupon_list");
								mCache.put("center_coupon_list", list.toArray());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showTips(mContext, R.mipmap.tips_error, "");
					}
					// Runs even after a parse failure, closing the overlay opened by
					// getCouponList.
					closeLoading();
					break;

				case 1:
					try {
						String res = msg.obj + "";
						if (!TextUtils.isEmpty(res)) {
							RequestVO resps = JSON.parseObject(res, RequestVO.class);
							if (resps.getErrno() == 0) {
								ExchangeCouponResp resp = JSON.parseObject(res, ExchangeCouponResp.class);
								showTips(mContext, R.mipmap.tips_success, getResources().getString(R.string.exchange_coupon_success));
								// Refetches so the redeemed coupon appears in the list.
								getCouponList();
							} else {
								showTips(mContext, R.mipmap.tips_error, resps.getErrmsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	private void setNoData() {
		ll_no.setVisibility(View.VISIBLE);
		lv_coupon.setVisibility(View.GONE);
	}

	private void setHaveData() {
		ll_no.setVisibility(View.GONE);
		lv_coupon.setVisibility(View.VISIBLE);
	}

	private void getCouponList() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, getResources().getString(R.string.loading));
			// LinkedHashMap keeps the parameters in the order they are put.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "Coupon.getCouponListForApp.Logic");
			map.put("city", "0");
			map.put("device_type", "DEVICE_TYPE_KEY_PLACEHOLDER");
			map.put("imei", MyApp.instance.getImei());
			map.put("timestamp", MdjUtils.getTimes());
			map.put("uid", MyApp.getInstance().getUid());
			NetWorkUtils.requestServer(mContext, "https://api.example", map, handler, 0);
		} else {
			// offline: fall back to the cached coupon list
			setNoData();
			closeLoading();
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			list.clear();
			// The cache holds the Object[] produced by list.toArray(), so each element is cast
			// back to CouponItem.
			Object[] cobjs = (Object[]) mCache.getAsObject("center_coupon_list");
			if (cobjs != null) {
				for (int i = 0; i < cobjs.length; i++) {
					CouponItem item = (CouponItem) cobjs[i];
					list.add(item);
				}
			}
			// list is never null here, so only the size check matters; with no cached rows the
			// empty panel stays.
			if (list == null || list.size() == 0) {
				return;
			} else {
				setHaveData();
				adapter = new CouponAllAdapter(mContext, list);
				lv_coupon.setAdapter(adapter);
			}
		}
	}

	/**
	 * No loading overlay is shown, so the what 1 branch of the handler has none to close.
	 */
	private void exchangeCoupon(String code) {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "ActiveCode.useActiveCode");
			map.put("code", code);
			map.put("device_type", "DEVICE_TYPE_KEY_PLACEHOLDER");
			map.put("imei", MyApp.instance.getImei());
			map.put("phone", MyApp.getInstance().getPhone());
			map.put("timestamp", MdjUtils.getTimes());
			NetWorkUtils.requestServer(mContext, "https://api.example", map, handler, 1);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
	}

	@Override
	public void initData() {
		mCache = ACache.get(mContext);
		list = new ArrayList<>();
		getCouponList();
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		exchange.setOnClickListener(this);
		ll_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		case R.id.exchange:
			CommonUtil.closeKeybord(et_code, mContext);
			String code = et_code.getText().toString().trim();
			// After trim, a code made only of spaces counts as empty and only refreshes the list.
			if (code.equals("")) {
				showTips(mContext, R.mipmap.tips_warning, "请输入兑换码");
				getCouponList();
				return;
			}
			exchangeCoupon(code);
			// This fetch is sent right away without waiting for the redeem reply, so the list may
			// not yet include the new coupon. The success branch fetches again.
			getCouponList();
			break;

		case R.id.ll_no:
			// Tapping the empty-state panel retries the list fetch.
			getCouponList();
			break;

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
