/*
 * Confirmation and payment screen for a booking. It takes the beautician, project and payment
 * request from the launching intent, fills in the order summary, and shows a total after any
 * coupon and any tiered discount. Once the city id is known, from the payment request, the map
 * source or a reverse geocode, it fetches coupons. The user picks a coupon and a channel through
 * dialogs that post codes back to one shared Handler, which drives most state changes. Paying
 * posts a signed order request. The server's answer either completes a free order, launches the
 * payment activity, or shows an error. Every finished payment path ends on the order detail
 * screen.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.model.CityVO;
import com.lanbemex.model.CouponItem;
import com.lanbemex.model.CouponListResp;
import com.lanbemex.model.FreeOrderItem;
import com.lanbemex.model.FreeOrderVo;
import com.lanbemex.model.OrderSuccess;
import com.lanbemex.model.PaymentRequest;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model2.BeautyProjectListItem;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.mine.OderDetailActivity;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.IntoMapSource;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.MyAsyncTask;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.SPUtils;
import com.lanbemex.view.dialog.SelectCouponDialog;
import com.lanbemex.view.dialog.SelectPayTypeDialog;
import com.lanbemex.view.roundHead.RoundImageView;
import com.umeng.analytics.MobclickAgent;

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
 * Also acts as the Baidu geocoder listener, so reverse-geocode results arrive in
 * onGetReverseGeoCodeResult, which sets cityId and starts the coupon fetch.
 */
public class ConfirmOrderActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	private TextView tv_bname, tv_select, tv_active, tv_active_price, tv_pname, tv_pname1, tv_order_time, tv_customer,
			tv_address, tv_rmb, tv_content, tv_favourable, tv_favourable1, tv_pay1, tv_total, tv_title_quan1,
			tv_title_quan2;
	private RelativeLayout rl_youhui2, ll_youhui;
	private BeautyProjectListItem projectDetails;
	private BeauticianListItem beau;
	private RoundImageView riv_head;
	private LinearLayout ll_has_select;
	private ImageView iv_youhui1;
	/**
	 * Created anew each time the coupon picker opens; the handler dismisses it on codes 3, 4 and
	 * 5.
	 */
	protected SelectCouponDialog dialogCoupon;
	private List<CouponItem> listCouponItem;
	/**
	 * The chosen coupon, or null when none is chosen; paySe sends an empty coupon_id when it is
	 * null.
	 */
	protected CouponItem couponItem;
	/**
	 * Carries the consignee, address, time and postscript shown here and sent in the order
	 * request; its coupon_id is kept in step with couponItem.
	 */
	protected PaymentRequest payVO;
	/**
	 * When true the order request also carries orderSn, and the city comes from payVO instead of
	 * being looked up.
	 */
	private boolean isAddOrder;
	private String orderSn;
	/**
	 * Set from the charge response before the payment activity starts, and read back in
	 * onActivityResult to open the order detail.
	 */
	private String order_no = "";
	/**
	 * Gates the tiered full-price discount in setYou; it comes from the YOUHUI extra.
	 */
	private boolean hasYouhui = false;

	/**
	 * Request code that ties onActivityResult to the payment activity launched in gotoAly.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private SelectPayTypeDialog dialogPay;

	@Override
	public void setMyContentView() {
		mContext = this;
		// All three objects are required: initData, setBaseData and paySe dereference them with no
		// null check.
		beau = (BeauticianListItem) getIntent().getExtras().get("beautItem");
		projectDetails = (BeautyProjectListItem) getIntent().getExtras().get("projectItem");
		payVO = (PaymentRequest) getIntent().getExtras().get("PaymentRequest");
		hasYouhui = getIntent().getExtras().getBoolean("YOUHUI");
		isAddOrder = getIntent().getBooleanExtra("isAddOrder", false);
		orderSn = getIntent().getStringExtra("orderSn");
		setContentView(R.layout.activity_confirm_order);
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat)
			ll_status.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText("确认支付订单");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		iv_youhui1 = (ImageView) findViewById(R.id.iv_youhui1);
		rl_youhui2 = (RelativeLayout) findViewById(R.id.rl_youhui2);
		tv_bname = (TextView) findViewById(R.id.tv_bname);
		tv_title_quan1 = (TextView) findViewById(R.id.tv_title_quan1);
		tv_title_quan2 = (TextView) findViewById(R.id.tv_title_quan2);
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_active_price = (TextView) findViewById(R.id.tv_active_price);
		tv_active = (TextView) findViewById(R.id.tv_active);
		tv_pname = (TextView) findViewById(R.id.tv_pname);
		tv_pname1 = (TextView) findViewById(R.id.tv_pname1);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_rmb = (TextView) findViewById(R.id.tv_rmb);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_favourable = (TextView) findViewById(R.id.tv_favourable);
		tv_favourable1 = (TextView) findViewById(R.id.tv_favourable1);
		tv_pay1 = (TextView) findViewById(R.id.tv_pay1);
		tv_total = (TextView) findViewById(R.id.tv_total);
		riv_head = (RoundImageView) findViewById(R.id.riv_head);
		ll_has_select = (LinearLayout) findViewById(R.id.ll_has_select);
		ll_youhui = (RelativeLayout) findViewById(R.id.ll_youhui);

		ll_back.setVisibility(View.VISIBLE);
		// The discount row starts hidden unless the YOUHUI flag is set; setYou may hide it again
		// when the price is below the first tier.
		if (hasYouhui) {
			ll_youhui.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Single dispatcher for messages from the dialogs, the network helper and the background task;
	 * the meaning of each what code is fixed by the code that posts it.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				int po = 0;
				switch (msg.what) {
				// Code 0 closes the pay-type dialog without paying.
				case 0:
					if (dialogPay != null)
						dialogPay.dismiss();
					break;
				// Codes 1 and 2 start payment through the alipay or wx channel, but only when a
				// network connection is present.
				case 1:
					if (CommonUtil.isNetWorkConnected(mContext)) {
						paySe("alipay");
					} else
						showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
					break;
				case 2:
					if (CommonUtil.isNetWorkConnected(mContext)) {
						paySe("wx");
					} else
						showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
					break;
				case 3:
					if (dialogCoupon != null)
						dialogCoupon.dismiss();
					break;
				// Code 4 clears the chosen coupon: it resets the coupon widgets to their gray
				// look, empties coupon_id, and recomputes the total from the project price alone.
				case 4:

					try {
						tv_favourable.setText("");
						tv_favourable1.setText("");
						tv_title_quan1.setText("");
						tv_title_quan2.setVisibility(View.GONE);
						ll_has_select.setVisibility(View.GONE);
						tv_select.setVisibility(View.VISIBLE);
						iv_youhui1.setImageResource(R.mipmap.youhuiquan_gray_left);
						rl_youhui2.setBackgroundResource(R.mipmap.youhuiquan_gray_right);

						couponItem = null;
						payVO.setCoupon_id("");
						if (dialogCoupon != null)
							dialogCoupon.dismiss();
						couponItem = null;
						// Example: a project price of "120" with hasYouhui set gives a total of
						// 105 through setYou's first tier.
						int pr = Integer.valueOf(projectDetails.getProjectprice());
						setYou(pr);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					break;
				case 5:
					// Code 5 carries the index the user tapped in the coupon dialog, used against
					// the list the dialog was built from.
					po = (int) msg.obj;
					couponItem = listCouponItem.get(po);
					setCounpData(couponItem);
					if (dialogCoupon != null)
						dialogCoupon.dismiss();
					break;
				case 6:
					String da = (String) msg.obj;
					try {
						if (!TextUtils.isEmpty(da)) {
							// The response is parsed twice: first as RequestVO to read errno,
							// then, only on errno 0, as CouponListResp for the available coupons.
							RequestVO resp = JSON.parseObject(da, RequestVO.class);
							if (resp.getErrno() == 0) {
								CouponListResp resp1 = JSON.parseObject((msg.obj + ""), CouponListResp.class);
								List<CouponItem> listCouponItem1 = resp1.getData().getAvalible();
								// Only coupons that MdjUtils.filterCoupon keeps for the current
								// cityId become selectable.
								listCouponItem = MdjUtils.filterCoupon(listCouponItem1, cityId);
							} else {
								showToast(resp.getErrmsg(), mContext);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Code 8 comes from a non-200 HTTP status in paySe; it closes the screen with
				// result 100, the same result the back paths use.
				case 8:
					showTips(mContext, R.mipmap.tips_warning, "网络超时,请稍候再试");
					dialogPay.dismiss();
					setResult(100);
					finish();
					break;
				case 9:
					showTips(mContext, R.mipmap.tips_error, "加载错误,请重试");
					dialogPay.dismiss();
					break;

				// Code 10 shows the server's errmsg from gotoAly's fallback branch.
				case 10:
					String os1 = (String) msg.obj;
					showTips(mContext, R.mipmap.tips_error, os1);
					dialogPay.dismiss();
					break;
				// Code 11 is posted after reverse geocoding sets cityId, so the coupon fetch runs
				// only once a city is known.
				case 11:
					getCouponList(6);
					break;
				}
			}
		};
	}

	/**
	 * Applies the full-price tier to pr and writes the result to tv_total. Below 99, or with
	 * hasYouhui off, the discount row is hidden and pr is shown as is. From 99 to 197 it subtracts
	 * 15, from 198 to 297 it subtracts 30, and from 298 up it subtracts 50. For example, 250
	 * becomes 220 and 300 becomes 250.
	 */
	private void setYou(int pr) {
		if (pr < 99 || !hasYouhui) {
			ll_youhui.setVisibility(View.GONE);
		} else if (pr < 198) {
			ll_youhui.setVisibility(View.VISIBLE);
			pr -= 15;
			tv_active.setText("满99元减15元");
			tv_active.setBackgroundResource(R.color.mdj_pink);
			tv_active_price.setText("- RMB\t15");
		} else if (pr < 298) {
			ll_youhui.setVisibility(View.VISIBLE);
			pr -= 30;
			tv_active.setText("满198元减30元");
			tv_active_price.setText("- RMB\t30");
			tv_active.setBackgroundResource(R.color.mdj_yellow);
		} else {
			ll_youhui.setVisibility(View.VISIBLE);
			pr -= 50;
			tv_active.setText("满298元减50元");
			tv_active_price.setText("- RMB\t50");
			tv_active.setBackgroundResource(R.color.mdj_home_pink);
		}
		// Only the displayed total is changed here; the amount sent to the server is not set in
		// this class.
		tv_total.setText(pr + "");
	}

	/**
	 * Shows the chosen coupon and recomputes the total. Any parse failure is caught and printed,
	 * which leaves the widgets partly updated.
	 */
	private void setCounpData(CouponItem couponItem1) {
		try {
			payVO.setCoupon_id(couponItem1.getCoupon_id());
			tv_favourable.setText(couponItem1.getPrice());
			tv_title_quan2.setVisibility(View.VISIBLE);
			ll_has_select.setVisibility(View.VISIBLE);
			tv_select.setVisibility(View.GONE);
			// With type "3" the coupon's own price becomes the total, so the tier in setYou is
			// applied to that price and not to the project price.
			if (couponItem1.getType().equals("3")) {
				tv_favourable.setTextColor(Color.rgb(254, 174, 3));
				tv_rmb.setTextColor(Color.rgb(254, 174, 3));
				tv_title_quan1.setTextColor(Color.rgb(254, 174, 3));
				tv_title_quan1.setText("体验券");
				tv_title_quan2.setText("体验券");
				iv_youhui1.setImageResource(R.mipmap.youhuiquan_yellow_left);
				rl_youhui2.setBackgroundResource(R.mipmap.youhuiquan_yellow_right);
				tv_total.setText(couponItem1.getPrice());
				tv_favourable1.setText("RMB   " + couponItem1.getPrice());
				int pr = Integer.valueOf(couponItem1.getPrice());
				// A zero or negative price shows a total of 0 and hides the discount row without
				// calling setYou.
				if (pr <= 0) {
					pr = 0;
					tv_total.setText(pr + "");
					ll_youhui.setVisibility(View.GONE);
				} else {
					setYou(pr);
				}
			} else {
				tv_favourable.setTextColor(Color.rgb(254, 102, 114));
				tv_rmb.setTextColor(Color.rgb(254, 102, 114));
				tv_title_quan1.setTextColor(Color.rgb(254, 102, 114));
				if (couponItem1.getType().equals("1")) {
					tv_title_quan1.setText("代金券");
					tv_title_quan2.setText("代金券");
				} else if (couponItem1.getType().equals("2")) {
					tv_title_quan1.setText("折扣券");
					tv_title_quan2.setText("折扣券");
				} else if (couponItem1.getType().equals("4")) {
					tv_title_quan1.setText("红包");
					tv_title_quan2.setText("红包");
				}
				iv_youhui1.setImageResource(R.mipmap.youhuiquan_pink_left);
				rl_youhui2.setBackgroundResource(R.mipmap.youhuiquan_pink_right);
				// For the other types the coupon price is subtracted from the project price first.
				// For example, 200 minus 30 gives 170, and setYou then takes off 15 to show 155. A
				// result at or below 0 is clamped to 0.
				int pr = Integer.valueOf(projectDetails.getProjectprice()) - Integer.valueOf(couponItem1.getPrice());
				if (pr <= 0) {
					pr = 0;
					tv_total.setText(pr + "");
					ll_youhui.setVisibility(View.GONE);
				} else {
					setYou(pr);
				}
				tv_favourable1.setText("-RMB   " + couponItem1.getPrice());
			}
			payVO.setCoupon_id(couponItem1.getCoupon_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread with the raw body of the order request and branches on which key the
	 * body contains. A body with pay_status is checked first, so it wins over order_no if both
	 * appear.
	 */
	private void gotoAly(String response) {
		if (response != null) {
			try {
				if (response.contains("pay_status")) {
					FreeOrderVo os = JSON.parseObject(response, FreeOrderVo.class);
					FreeOrderItem data = os.getData();
					// Only pay_status "1" leads anywhere: a success tip, then the order detail.
					// Any other value leaves the screen as it is.
					if (data.getPay_status().equals("1")) {
						showTips(mContext, R.mipmap.tips_success, os.getErrmsg());
						gotoOrder(data.getOrder_sn());
					}
				} else if (response.contains("order_no")) {
					OrderSuccess os = JSON.parseObject(response, OrderSuccess.class);
					order_no = os.getOrder_no();
					Intent intent = new Intent();
					String packageName = getPackageName();
					// The payment activity is addressed by the class name under this app's
					// package, and it receives the whole response as its charge extra.
					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
					startActivityForResult(intent, REQUEST_CODE_PAYMENT);
				} else {
					RequestVO os = JSON.parseObject(response, RequestVO.class);
					handler.sendMessage(handler.obtainMessage(10, os.getErrmsg()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(9, e.getMessage()));
				dialogPay.dismiss();
			}
		}
	}

	/**
	 * Posts the order with the chosen channel ("alipay" or "wx") from a background task, then
	 * hands a 200 response to gotoAly on the UI thread. Other status codes go to handler code 8,
	 * and exceptions go to code 9.
	 */
	private void paySe(final String payType) {
		new MyAsyncTask() {
			@Override
			public void onPreExecute() {
				showLoading(mContext, "请求中...");
			}

			@Override
			public void onPostExecute() {
				closeLoading();
			}

			@Override
			public void doInBackground() {
				HttpPost httpRequest = new HttpPost("https://api.beautyhome.example");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Keys are appended in alphabetical order, as in getCouponList's map, and sign is
				// computed over every pair added before it. Any new field must therefore be added
				// before the sign line.
				params.add(new BasicNameValuePair("agent", "Order.appAddOrder.Logic"));
				params.add(new BasicNameValuePair("beautician_id", beau.getBid() == null ? "" : beau.getBid()));
				params.add(new BasicNameValuePair("channel", payType)); // wx,alipay
				params.add(new BasicNameValuePair("city", cityId));
				params.add(new BasicNameValuePair("consignee", payVO.getConsignee()));
				params.add(new BasicNameValuePair("coupon_id", couponItem == null ? "" : couponItem.getCoupon_id()));
				params.add(new BasicNameValuePair("device_type", "YOUR_DEVICE_TYPE_KEY"));
				params.add(new BasicNameValuePair("for_user_name", payVO.getFor_user_name() == null ? "" : payVO.getFor_user_name()));
				params.add(new BasicNameValuePair("for_user_phone", payVO.getFor_user_phone() == null ? "" : payVO.getFor_user_phone()));
				params.add(new BasicNameValuePair("imei", MyApp.instance.getImei()));
				params.add(new BasicNameValuePair("mobile", MyApp.instance.getPhone()));
				params.add(new BasicNameValuePair("order_date", payVO.getOrder_date()));
				// order_sn is sent only when the screen was opened with isAddOrder, which keeps it
				// out of the signed set for new orders.
				if (isAddOrder) {
					params.add(new BasicNameValuePair("order_sn", orderSn));
				}
				params.add(new BasicNameValuePair("order_time", payVO.getTime()));
				params.add(new BasicNameValuePair("postscript", payVO.getPostscript()));
				params.add(new BasicNameValuePair("project_id", projectDetails.getProjectid()));
				params.add(new BasicNameValuePair("province", ""));
				params.add(new BasicNameValuePair("referer", "ANDROID"));
				params.add(new BasicNameValuePair("timestamp", MdjUtils.getTimes()));
				params.add(new BasicNameValuePair("uid", MyApp.instance.getUid()));
				// Address and door are joined with no separator, the same way setBaseData displays
				// them.
				params.add(new BasicNameValuePair("user_address", payVO.getAddress() + payVO.getDoor()));
				params.add(new BasicNameValuePair("sign", MdjUtils.getSigns(params)));
				try {
					httpRequest.setHeader("User-Agent", MdjUtils.getMdjUserAgent(mContext));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					// The body is read before the status is checked, so a failed read goes to the
					// catch and handler code 9.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// gotoAly touches views and starts activities, so it must run on the UI
						// thread and not in doInBackground.
						runOnUiThread(() -> gotoAly(strResult));
					} else {
						handler.sendMessage(handler.obtainMessage(8, httpResponse.getStatusLine().toString()));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(9, e.getMessage()));
					dialogPay.dismiss();
				}
			}
		}.execute();
	}

	/**
	 * Fills the summary from the intent objects, sets the starting total, and then decides where
	 * cityId comes from. The coupon list is requested directly, or only after reverse geocoding
	 * when cityId is still empty.
	 */
	@Override
	public void initData() {
		try {
			listCouponItem = new ArrayList<CouponItem>();
			tv_bname.setText(beau.getName());
			String url = "http://img.beautyhome.example" + beau.getAvatar();
			MyApp.instance.getImageLoad().displayImage(url, riv_head);
			setBaseData();
			tv_pname.setText(projectDetails.getProjectname());
			tv_pname1.setText(projectDetails.getProjectname());
			tv_pay1.setText("RMB   " + projectDetails.getProjectprice());
			// Without the discount flag the raw project price string is shown as the total, with
			// no parse.
			if (hasYouhui) {
				int pr = Integer.valueOf(projectDetails.getProjectprice());
				setYou(pr);
			} else
				tv_total.setText(projectDetails.getProjectprice());
			// A follow-up order reuses the city stored in payVO; otherwise the city comes from the
			// map source the app recorded.
			if (isAddOrder) {
				cityId = payVO.getCity();
			} else {
				cityId = MdjUtils.getCityId(mContext, MyApp.instance.getMapSource());
			}
			double la = 0, lo = 0;
			// An empty cityId starts a reverse geocode; the coupon list then waits for message 11
			// from the geocoder callback.
			if (TextUtils.isEmpty(cityId)) {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				mapSource = MyApp.instance.getMapSource();
				// HOMEBESPEAK leaves both coordinates at 0. The other two sources read their saved
				// coordinates, with fallback defaults when nothing is saved.
				if (mapSource == IntoMapSource.HOMEBESPEAK) {
				} else if (mapSource == IntoMapSource.AGAINSPEAK) {
					la = Double.valueOf(SPUtils.getString(mContext, "sp_again_la", "39.945"));
					lo = Double.valueOf(SPUtils.getString(mContext, "sp_again_lo", "116.404"));
				} else if (mapSource == IntoMapSource.SERVICEDSPEAK) {
					la = Double.valueOf(SPUtils.getString(mContext, "sp_serviced_la", "39.945"));
					lo = Double.valueOf(SPUtils.getString(mContext, "sp_serviced_lo", "116.404"));
				}
				// The coordinates are first passed through MdjUtils.transBd, and the converted
				// point is what gets reverse geocoded.
				LatLng transBd = MdjUtils.transBd(new LatLng(la, lo));
				num2ch(transBd);
			} else {
				getCouponList(6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the customer, address, time and note rows from payVO.
	 */
	private void setBaseData() {
		// The recipient form "name(phone)" is used only when both the name and the phone are set.
		// A name with no phone leaves tv_customer unchanged, and an empty name falls back to the
		// consignee and mobile.
		if (!TextUtils.isEmpty(payVO.getFor_user_name())) {
			if (!TextUtils.isEmpty(payVO.getFor_user_phone())) {
				tv_customer.setText(payVO.getFor_user_name() + "(" + payVO.getFor_user_phone() + ")");
			}
		} else {
			tv_customer.setText(payVO.getConsignee() + "(" + payVO.getMobile() + ")");
		}
		tv_address.setText(payVO.getAddress() + payVO.getDoor());
		tv_order_time.setText(payVO.getService_time_start());
		tv_content.setText(payVO.getPostscript());
	}

	/**
	 * Builds the coupon query for the current project and cityId, so it must run after cityId is
	 * set. The flag goes to NetWorkUtils together with the handler, and callers pass 6, the code
	 * whose handler branch parses the coupon list.
	 */
	private void getCouponList(int flag) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("agent", "Coupon.getCouponListForApp.Logic");
		map.put("city", cityId);
		map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
		map.put("imei", MyApp.instance.getImei());
		map.put("projective_id", projectDetails.getProjectid());
		map.put("timestamp", MdjUtils.getTimes());
		map.put("uid", MyApp.instance.getUid());
		NetWorkUtils.requestServer(mContext, "https://api.beautyhome.example", map, handler, flag);
	}
	/**
	 * Empty until initData or the geocoder callback sets it, and it is read by both the coupon
	 * query and the order request.
	 */
	private String cityId = "";

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		this.findViewById(R.id.rl_coupon).setOnClickListener(this);
		this.findViewById(R.id.tv_select).setOnClickListener(this);
		this.findViewById(R.id.tv_select_pay).setOnClickListener(this);
		this.findViewById(R.id.rl_picc).setOnClickListener(this);
		tv_select.setOnClickListener(this);
	}

	/**
	 * Both the coupon row and the select label open the coupon picker. The pay button opens the
	 * channel dialog, whose choice comes back as handler code 1 or 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_coupon:
			showCoupon();
			break;
		// Leaving by the back control returns result 100, as the hardware back key and code 8 also
		// do.
		case R.id.ll_back:
			setResult(100);
			finish();
			break;
		case R.id.rl_picc:
			Intent in3 = new Intent(this, WebActivity.class);
			in3.putExtra("URL", "http://www.beautyhome.example/oem.php/About/promise");
			in3.putExtra("TITLE", "保险承诺书");
			startActivity(in3);
			break;
		case R.id.tv_select:
			showCoupon();
			break;
		case R.id.tv_select_pay:
			dialogPay = new SelectPayTypeDialog(mContext, handler);
			MdjUtils.setBottomDialog(dialogPay);
			break;
		}
	}

	/**
	 * The dialog receives the list as it is now, so it is empty until the code 6 response has
	 * arrived.
	 */
	private void showCoupon() {
		dialogCoupon = new SelectCouponDialog(mContext, handler, listCouponItem);
		MdjUtils.setBottomDialog(dialogCoupon);
	}

	/**
	 * Whatever the payment activity reports, including cancel, failure or resultCode 2, a tip is
	 * shown and the screen then moves to the order detail for order_no and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				data.getExtras().getString("error_msg");
				if (result != null && result.equals("success")) {
					showTips(mContext, R.mipmap.tips_success, "支付成功");
				} else if (result != null && result.equals("fail")) {
					showTips(mContext, R.mipmap.tips_error, "支付失败");
				}
			} else if (resultCode == RESULT_CANCELED) {
				showTips(mContext, R.mipmap.tips_warning, "用户已取消");
			} else if (resultCode == 2) {
				showTips(mContext, R.mipmap.tips_warning, "无效的凭证提交");
			}
			// order_no was set in gotoAly just before the payment activity started.
			gotoOrder(order_no);
		}
	}

	/**
	 * Opens the order detail with FLAG 2 and finishes, so this screen can't be reached by going
	 * back from there.
	 */
	private void gotoOrder(String orderId) {
		Intent in = new Intent(mContext, OderDetailActivity.class);
		in.putExtra("ID", orderId);
		in.putExtra("FLAG", 2);
		startActivity(in);
		finish();
	}

	/**
	 * The hardware back key is consumed here and closes the screen with result 100; all other keys
	 * go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(100);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created in initData only when the city must be looked up by coordinates.
	 */
	private GeoCoder mSearch = null;

	/**
	 * Required by the listener interface; a forward geocode result is only checked for an error
	 * and then dropped.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详细地址有误
			return;
		}
	}

	/**
	 * Turns the looked-up city name into a city record through MdjUtils, stores its id as text,
	 * and posts code 11 to fetch coupons.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 地址有误
			return;
		}
		ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
		String citysss = addressDetail.city;
		String filterCity = MdjUtils.filterCity(citysss);
		CityVO cityVO = MdjUtils.getCityByNameOrCode(filterCity, null, daoCity);
		cityId = cityVO.getId() + "";
		// Posting to the handler, not calling getCouponList here, sends the coupon fetch through
		// the same dispatcher as the other codes.
		handler.sendEmptyMessage(11);
	}

	/**
	 * 根据坐标反查所在城市
	 */
	private void num2ch(LatLng ptCenter) {
		// The answer arrives later in onGetReverseGeoCodeResult, so cityId is still empty when
		// this returns.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	/**
	 * Starts the analytics page timer that onPause ends, and swallows any exception so that
	 * tracking can't break the screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the analytics page started in onResume, under a tag built the same way.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
