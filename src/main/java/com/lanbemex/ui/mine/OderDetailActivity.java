/*
 * Loads one order through an AES GET, fills the screen from the resulting OrderDetail, and sets
 * each button's visibility from its fields. Clicks lead to cancelling, appending, appraising,
 * rebooking or paying. Both requests answer on the one handler: what 0 carries the detail, and
 * what 1 carries the pay reply, which is handed whole to the payment activity. A successful
 * payment reloads the detail. detail stays null until the first successful load and is what every
 * later action reads.
 */
package com.lanbemex.ui.mine;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.common.ProjectInfoWebviewActivity;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model2.OrderDetail;
import com.lanbemex.model2.TestModel;
import com.lanbemex.pojo.ShopBean;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.ui.mine.appraise.CommentInfoActivity;
import com.lanbemex.ui.mine.appraise.CommentOrderActivity;
import com.lanbemex.ui.order.TechDetailActivity;
import com.lanbemex.ui.order.shop.ShopDetailActivity;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.SPUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 订单详情. Extras: ID (the order sn), FLAG (1 from the order lists, 2 after placing an order),
 * isShowPayDialog (opens the pay choice of an unpaid order). Shows the order and offers exactly
 * the actions its fields allow; returns 200 so the lists reload.
 */
public class OderDetailActivity extends BaseActivity {
	/**
	 * Request code for the payment activity, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private TextView tv_state, tv_order_sn, tv_project, tv_time, tv_place, tv_beauty, tv_price, tv_appraise;
	private Button btn_pay, btn_cancel, btn_append, btn_appraise, btn_again;
	/**
	 * ll_pay is the pay-channel panel; showBody swaps sv_body and llDisconnectTipsLayout, and a
	 * click on the tips layout retries the load.
	 */
	private View ll_pay, sv_body, llDisconnectTipsLayout;
	private String orderSn;
	/**
	 * Read once in initData with a default of 1; only onBackPressed checks it.
	 */
	private int flag;
	/**
	 * Cleared after a successful payment, so the reloaded detail does not reopen the pay panel.
	 */
	private boolean isShowPayDialog;
	/**
	 * Null until a what-0 reply with err 0 arrives; the catch checks it to decide whether to show
	 * the retry layout.
	 */
	private OrderDetail detail;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_order_detail);
		// The status spacer is shown only when BaseActivity's iskitkat is set.
		if (iskitkat) {
			findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tv_title)).setText("订单详情");
		ll_back = findViewById(R.id.ll_back);
		ll_next = findViewById(R.id.ll_next);
		tv_state = findViewById(R.id.tv_state);
		tv_order_sn = findViewById(R.id.tv_order_sn);
		tv_project = findViewById(R.id.tv_project);
		tv_time = findViewById(R.id.tv_time);
		tv_place = findViewById(R.id.tv_place);
		tv_beauty = findViewById(R.id.tv_beauty);
		tv_price = findViewById(R.id.tv_price);
		tv_appraise = findViewById(R.id.tv_appraise);
		ll_pay = findViewById(R.id.ll_pay);
		sv_body = findViewById(R.id.sv_body);
		llDisconnectTipsLayout = findViewById(R.id.llDisconnectTipsLayout);
		btn_pay = findViewById(R.id.btn_pay);
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_append = findViewById(R.id.btn_append);
		btn_appraise = findViewById(R.id.btn_appraise);
		btn_again = findViewById(R.id.btn_again);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// what 0: the detail (V1, "exception:" on failure); what 1: the pay request (agent API).
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Closed before any parsing, so every reply, good or bad, ends the loading dialog.
				closeLoading();
				// Both requests deliver text. A failed pay request sends "exception:" plus its
				// message, for example "exception:timeout", which the catch shows as "timeout";
				// the ^ anchor removes only a leading prefix.
				String str = msg.obj + "";
				try {
					if (msg.what == 0) {
						TestModel resp = JSON.parseObject(str, TestModel.class);
						if (resp.getErr() == 0) {
							// The data part is read again from the raw reply into OrderDetail,
							// separately from the TestModel envelope.
							detail = JSON.parseObject(JSON.parseObject(str).getString("data"), OrderDetail.class);
							updateUI();
						} else {
							showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
						}
					} else {
						// The pay reply is checked through errno and errmsg, whereas the detail
						// reply uses err and msg.
						RequestVO resp = JSON.parseObject(str, RequestVO.class);
						if (resp.getErrno() == 0) {
							// As MyPackageActivity: the whole reply is the Ping++ charge.
							Intent intent = new Intent();
							// The payment screen is addressed by its class name in this package's
							// wxapi subpackage, so a class must exist under exactly that name.
							intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".wxapi.WXPayEntryActivity"));
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", str);
							startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						} else {
							showTips(mContext, R.mipmap.tips_warning, resp.getErrmsg());
						}
					}
				} catch (Exception e) {
					// Also the "exception:" text of a failed GET, which is no JSON.
					showToast(str.replaceFirst("^exception:", ""), mContext);
					// A failure after a successful load keeps the order on screen; only a failed
					// first load falls back to the retry layout.
					if (detail == null) {
						showBody(false);
					}
				}
			}
		};
	}

	@Override
	public void initData() {
		orderSn = getIntent().getStringExtra("ID");
		flag = getIntent().getIntExtra("FLAG", 1);
		isShowPayDialog = getIntent().getBooleanExtra("isShowPayDialog", false);
		// 200 is set before loading, so it is returned however the screen closes.
		setResult(200);
		getOrderDetail();
	}

	private void getOrderDetail() {
		// Checked first: when offline, no request is made and the retry layout is shown.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("orderSn", orderSn);
			// The parameters are sorted before being joined into the query, and the same map also
			// goes to requestGetAES.
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map), "https://open.service.example/V1/Api/OrderApi/info.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
			showBody(false);
		}
	}

	private void showBody(boolean show) {
		// INVISIBLE keeps the body's space in the layout while the tips layout is shown.
		sv_body.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		llDisconnectTipsLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private boolean isInHome() {
		// Only orderType "1" means in-home; any other value, null included, is treated as in-shop,
		// so detail must already be loaded.
		return "1".equals(detail.getOrderType());
	}

	private void updateUI() {
		showBody(true);
		int state = detail.getOrderState();
		// When a remark is present, it follows the status after two spaces.
		tv_state.setText(detail.getOrderStatusExplain() + (TextUtils.isEmpty(detail.getOrderStatusRemark()) ? "" : "  " + detail.getOrderStatusRemark()));
		tv_order_sn.setText("订单号：" + orderSn);
		tv_project.setText("项目：" + detail.getProjectName());
		tv_time.setText("服务时间：" + detail.getServiceTime());
		if (isInHome()) {
			// Without addressInfo, serviceAddress is used; otherwise the address and door number
			// are joined with no separator, so X路1号 and 3单元 give X路1号3单元.
			tv_place.setText("上门地址：" + (detail.getAddressInfo() == null ? detail.getServiceAddress()
					: detail.getAddressInfo().getAddress() + detail.getAddressInfo().getDoorNumber()));
		} else {
			// In-shop orders need experienceShopInfo here.
			tv_place.setText("到店：" + detail.getExperienceShopInfo().getName() + "  " + detail.getExperienceShopInfo().getAddress());
		}
		tv_beauty.setText("美容师：" + detail.getBeautyName());
		tv_price.setText("价格：" + getResources().getString(R.string.symbol_rmb) + detail.getRealIncome());
		// Appraised means a non-empty appraiseCount, not a positive one, so "0" still counts as
		// appraised.
		boolean appraised = !TextUtils.isEmpty(detail.getAppraiseCount());
		tv_appraise.setText("评价：" + detail.getAppraiseContent());
		// The appraisal text shows only when the order is appraised.
		tv_appraise.setVisibility(appraised ? View.VISIBLE : View.GONE);
		// OrderListAdapter's states: 1 unpaid, 2-4 in service, 5 to confirm, later ones finished;
		// code 2 is a done order (the done tab), which may be appraised.
		btn_pay.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		// The pay panel opens by itself only for an unpaid order when the intent asked for it;
		// otherwise btn_pay opens it.
		ll_pay.setVisibility(state == 1 && isShowPayDialog ? View.VISIBLE : View.GONE);
		// Cancelling follows the server's cancelAdd flag, not the state.
		btn_cancel.setVisibility(detail.getCancelAdd() == 1 ? View.VISIBLE : View.GONE);
		// Appending is offered only in states 2 to 4; for example, state 5 hides it.
		btn_append.setVisibility(state >= 2 && state <= 4 ? View.VISIBLE : View.GONE);
		btn_appraise.setText(appraised ? "查看评价" : "评价");
		// Shown to view an existing appraisal, or to write one when code is 2.
		btn_appraise.setVisibility(appraised || detail.getCode() == 2 ? View.VISIBLE : View.GONE);
		// A footMsg, when given, replaces the default label, while footCode 1 alone decides
		// whether the button shows.
		btn_again.setText(TextUtils.isEmpty(detail.getFootMsg()) ? "再次预约" : detail.getFootMsg());
		btn_again.setVisibility(detail.getFootCode() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		// The tips layout is clickable so that a tap on it retries the load.
		llDisconnectTipsLayout.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		findViewById(R.id.btn_wx).setOnClickListener(this);
		findViewById(R.id.btn_aly).setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_append.setOnClickListener(this);
		btn_appraise.setOnClickListener(this);
		btn_again.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		case R.id.llDisconnectTipsLayout:
			getOrderDetail();
			break;
		case R.id.btn_pay:
			// Only opens the channel panel; paying starts from btn_wx or btn_aly.
			ll_pay.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_wx:
			paySet("wx");
			break;
		case R.id.btn_aly:
			paySet("alipay");
			break;
		case R.id.btn_cancel:
			startActivity(new Intent(mContext, CancleOrderActivity.class).putExtra("orderSn", orderSn));
			break;
		case R.id.btn_append:
			appendOrder();
			break;
		case R.id.btn_appraise:
			appraise();
			break;
		case R.id.btn_again:
			// As the done and failed tabs do.
			MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.AGAIN);
			// The AGAIN flag and the order's city are set before the launch, so they are already
			// stored when ProjectInfoWebviewActivity starts.
			SPUtils.putString(mContext, "SP_CITY_ID_AGAIN", detail.getCityId());
			SPUtils.putString(mContext, "SP_CITY_NAME_AGAIN", detail.getCityName());
			Bundle b = new Bundle();
			b.putString("projectId", detail.getProjectId());
			// serviceType must hold an integer string, because Integer.valueOf parses it.
			b.putInt("serviceType", Integer.valueOf(detail.getServiceType()));
			startActivity(new Intent(mContext, ProjectInfoWebviewActivity.class).putExtras(b));
			break;
		}
	}

	/** In-home: the beautician's page (comeFlag 1); in-shop: the shop's projects. */
	private void appendOrder() {
		// Same pattern as rebooking, but with the ADDORDER flag and keys.
		MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.ADDORDER);
		SPUtils.putString(mContext, "SP_CITY_ID_ADDORDER", detail.getCityId());
		SPUtils.putString(mContext, "SP_CITY_NAME_ADDORDER", detail.getCityName());
		Intent intent;
		if (isInHome()) {
			intent = new Intent(mContext, TechDetailActivity.class);
			intent.putExtra("beautyId", detail.getBeautyId());
			intent.putExtra("comeFlag", 1);
			intent.putExtra("cityId", detail.getCityId());
			intent.putExtra("addressInfo", detail.getAddressInfo());
		} else {
			OrderDetail.ExperienceShopInfo info = detail.getExperienceShopInfo();
			// The shop page takes a ShopBean, so the order's shop info is copied into one field by
			// field.
			ShopBean shop = new ShopBean();
			shop.setId(info.getId());
			shop.setName(info.getName());
			shop.setAddress(info.getAddress());
			shop.setImgUrl(info.getLogo());
			shop.setPhone(info.getPhone());
			shop.setScore(info.getScore());
			shop.setOrderNum(info.getOrderNum());
			intent = new Intent(mContext, ShopDetailActivity.class);
			intent.putExtra("shopInfo", shop);
			intent.putExtra("userName", detail.getAcceptServicerName());
			intent.putExtra("userPhone", detail.getAcceptServicerPhone());
		}
		intent.putExtra("orderSn", orderSn);
		startActivity(intent);
	}

	/** Appraised: the appraisal; otherwise the form, with the shop's values for an in-shop order. */
	private void appraise() {
		Bundle b = new Bundle();
		b.putString("orderId", orderSn);
		if (!TextUtils.isEmpty(detail.getAppraiseCount())) {
			startActivity(new Intent(mContext, CommentInfoActivity.class).putExtras(b));
			return;
		}
		// info is null for in-home orders, and each shop value below then falls back to "0" or an
		// empty string.
		OrderDetail.ExperienceShopInfo info = isInHome() ? null : detail.getExperienceShopInfo();
		b.putString("isInHomeOrder", isInHome() ? "1" : "0");
		// The score is turned into text; an in-home order sends "0".
		b.putString("shopAverageScore", info == null ? "0" : "" + info.getScore());
		b.putString("shopImgUrl", info == null ? "" : info.getLogo());
		b.putString("shopName", info == null ? "" : info.getName());
		// An empty or null order count also becomes "0".
		b.putString("shopOrderNum", info == null || TextUtils.isEmpty(info.getOrderNum()) ? "0" : info.getOrderNum());
		startActivity(new Intent(mContext, CommentOrderActivity.class).putExtras(b));
	}

	/** Order.payOrderForApp.Logic, signed, as MyPackageActivity sends it; the reply comes as what 1. */
	private void paySet(final String channel) {
		// handleMessage closes this dialog when the reply, or the failure text, arrives as what 1.
		showLoading(mContext, "请求中...");
		// The POST runs on a plain thread because network calls are not allowed on the main
		// thread; only the handler touches the UI.
		new Thread() {
			public void run() {
				String result;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("agent", "Order.payOrderForApp.Logic"));
					params.add(new BasicNameValuePair("channel", channel));
					params.add(new BasicNameValuePair("device_type", "MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU"));
					params.add(new BasicNameValuePair("imei", MyApp.instance.getImei()));
					params.add(new BasicNameValuePair("order_sn", orderSn));
					params.add(new BasicNameValuePair("timestamp", MdjUtils.getTimes()));
					// The sign is computed over the parameters added before it, so it must stay
					// the last one added; a parameter added after it would not be signed.
					params.add(new BasicNameValuePair("sign", MdjUtils.getSigns(params)));
					HttpPost post = new HttpPost("https://api.beautyhome.example");
					post.setHeader("User-Agent", MdjUtils.getMdjUserAgent(mContext));
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(post);
					result = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					// A failure is sent as "exception:" text, so that handleMessage falls into its
					// catch and shows the message without the prefix.
					result = "exception:" + e.getMessage();
				}
				// Exactly one what-1 message is sent, whether the request succeeds or fails.
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Any result code other than RESULT_OK counts as cancel; otherwise pay_result from the
			// extras decides.
			String result = resultCode == RESULT_OK ? data.getExtras().getString("pay_result") : "cancel";
			if ("success".equals(result)) {
				showTips(mContext, R.mipmap.tips_success, "支付成功");
				// Cleared before the reload, so updateUI keeps the pay panel closed.
				isShowPayDialog = false;
				getOrderDetail();
			} else {
				showTips(mContext, R.mipmap.tips_warning, "支付未完成");
			}
		}
	}

	/** After placing an order (FLAG 2) back leads to the order tab, from a list back to it. */
	@Override
	public void onBackPressed() {
		if (flag == 2) {
			// From FLAG 2, MainActivity opens on its order tab (FLAG 1); finish runs in either
			// case.
			startActivity(new Intent(mContext, MainActivity.class).putExtra("FLAG", 1));
		}
		finish();
	}
}
