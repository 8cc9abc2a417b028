/*
 * Confirms the purchase of one package: on start it requests the package's details and the user's
 * default address, and both replies come back through one Handler, told apart by message code. The
 * shown address can later be replaced through onActivityResult or onNewIntent. Each of these paths
 * sets addressCityId and compares it with MyApp's city id to show or hide rl_fuceng. Tapping
 * tv_order checks agreement, a set address and a matching city, then posts the order in the
 * background. A reply containing order_no is handed as a charge to the app's
 * wxapi.WXPayEntryActivity, and that screen's result becomes a tip before the package list opens.
 */
package com.lanbemex.ui.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.cache.CacheManager;
import com.lanbemex.model.OrderSuccess;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model2.DefaultAddress;
import com.lanbemex.model2.DefaultAddressResp;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.MyAddressListItem;
import com.lanbemex.model2.PackageDetailResp;
import com.lanbemex.model2.PackageInfo;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.ProjectAffirmdPackageapter;
import com.lanbemex.ui.person.MyPackageActivity;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.ui.person.address.AddAddressActivity;
import com.lanbemex.ui.person.address.MyAddressActivity;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.MyAsyncTask;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.MyListView;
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

public class AffirmPackageActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private MyListView lv_project;
	private RelativeLayout rl_address;
	private TextView tv_name, tv_phone, tv_address;
	private String packageId;
	private TextView tv_price, tv_tiaokuan, tv_order;
	private RelativeLayout rl_fuceng, rl_unaddress;
	private Button btn_address;

	private CheckBox cb_tiaokuan;

	/**
	 * Starts true no matter how the checkbox is laid out. From then on the listener in setListener
	 * copies each check change into it, and onClick reads it before any order is sent.
	 */
	private boolean agreeTiaoKuan = true;

	private RadioGroup radiogroup;

	/**
	 * Channel string sent with the order; it stays "wx" until onCheckedChanged sees rb_aly.
	 */
	private String payType = "wx";
	/**
	 * Set from the default-address reply. 1 shows the returned address; 2 or 3 show rl_unaddress
	 * and decide whether btn_address opens the address list (2) or the add-address form (3). It
	 * stays 0 until that reply arrives, and then btn_address starts nothing.
	 */
	private int type;
	/**
	 * Lets onActivityResult tell the payment result apart from request 513, which is used for the
	 * address list.
	 */
	private final static int REQUEST_CODE_PAYMENT = 1;
	/**
	 * City id of the address on screen. If it is empty, ordering is refused; if it differs from
	 * MyApp's city id, rl_fuceng is shown and ordering is refused too.
	 */
	private String addressCityId;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_affirm_package);
		mContext = this;

		// ll_status is made visible only when MyApp reports the kitkat flag; otherwise its layout
		// visibility is kept.
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}

		((TextView) findViewById(R.id.tv_title)).setText("订单详情");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		lv_project = (MyListView) findViewById(R.id.lv_project);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);

		rl_fuceng = (RelativeLayout) findViewById(R.id.rl_fuceng);

		rl_unaddress = (RelativeLayout) findViewById(R.id.rl_unaddress);
		btn_address = (Button) findViewById(R.id.btn_address);

		cb_tiaokuan = (CheckBox) findViewById(R.id.cb_tiaokuan);
		tv_tiaokuan = (TextView) findViewById(R.id.tv_tiaokuan);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_price = (TextView) findViewById(R.id.tv_price);
	}

	@Override
	public void initData() {
		// packageId comes from the launching intent and feeds the detail request, the order post
		// and statistics().
		packageId = getIntent().getStringExtra("packageId");
		MyApp.getInstance().setPackage(true);
		// Both requests go out together with different codes (1 for details, 0 for the address),
		// so their replies may arrive in either order.
		getPackageDetail();
		getDefaultAddress();
	}

	private void getPackageDetail() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "请求中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("packageId", packageId);
			// The map is sorted and joined onto the endpoint to form URL, and the same map is also
			// handed to requestGetAES.
			map.put("cityId", MyApp.getInstance().getCityId());
			String URL = MdjUtils
					.jointUrl(
							MdjUtils.sortMap(map),
							"https://open.shop.example/V1/Api/PackageApi/packageInfo.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 1);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	private void getDefaultAddress() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// Only the user id is sent. This request shows no loader of its own, but its reply
			// still calls closeLoading.
			map.put("userId", MyApp.getInstance().getUid());
			String URL = MdjUtils
					.jointUrl(
							MdjUtils.sortMap(map),
							"https://open.shop.example/V1/Api/userApi/addressDefault.json");
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning, getResources()
					.getString(R.string.net_error));
			closeLoading();
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes handled: 0 is the default address, 1 the package detail, 8 and 9 are sent
				// by paySet for a non-200 status or an exception, and 10 is sent by gotoAly with
				// the server's errmsg.
				switch (msg.what) {
				case 0:
					try {
						String msgs = "" + msg.obj;
						if (!TextUtils.isEmpty(msgs)) {
							// The generic Model is parsed first just to read err. The typed
							// DefaultAddressResp is parsed from the same text only when err is 0;
							// otherwise the screen keeps its layout state.
							Model resp = JSON.parseObject(msgs, Model.class);
							if (resp.getErr() == 0) {
								DefaultAddressResp res = JSON.parseObject(msgs,
										DefaultAddressResp.class);
								type = res.getData().getType();
								if (type == 1) {
									DefaultAddress.Address addressInfo = res.getData()
											.getAddressInfo();
									rl_unaddress.setVisibility(View.GONE);
									rl_address.setVisibility(View.VISIBLE);
									addressCityId = addressInfo.getCityId();
									tv_name.setText(addressInfo.getUserName());
									tv_phone.setText(addressInfo.getUserPhone());
									tv_address.setText(addressInfo.getAddress()
											+ addressInfo.getDoorNumber());
									// Example: with app city "10" and address city "10", rl_fuceng
									// goes INVISIBLE, which keeps its space. With address city
									// "20" it is shown, and onClick will refuse the order.
									if (MyApp.getInstance().getCityId()
											.equals(addressCityId)) {
										rl_fuceng.setVisibility(View.INVISIBLE);
									} else {
										rl_fuceng.setVisibility(View.VISIBLE);
									}
								} else if (type == 2 || type == 3) {
									rl_unaddress.setVisibility(View.VISIBLE);
									rl_address.setVisibility(View.GONE);
								}
							}

						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Runs after success and failure alike, so the loader opened by
					// getPackageDetail is closed by whichever reply is handled first.
					closeLoading();
					break;
				case 1:
					try {
						String msgs = "" + msg.obj;
						if (!TextUtils.isEmpty(msgs)) {
							Model resp = JSON.parseObject(msgs, Model.class);
							if (resp.getErr() == 0) {
								PackageDetailResp res = JSON.parseObject(msgs,
										PackageDetailResp.class);
								PackageInfo packageInfo = res.getData()
										.getPackageInfo();
								// The adapter is rebuilt from PackageInfo on each reply. The price
								// text is the currency-symbol resource, a space, then the price
								// exactly as returned.
								ProjectAffirmdPackageapter adapter = new ProjectAffirmdPackageapter(
										packageInfo, mContext);
								lv_project.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								tv_price.setText(getResources().getString(
										R.string.symbol_rmb)
										+ " " + packageInfo.getPrice());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				case 8:
					// Codes 8 and 9 show the same fixed tip and ignore the text carried in obj.
					// The loader is closed by paySet's onPostExecute, not here.
					showTips(mContext, R.mipmap.tips_error, "服务器返回错误");
					break;
				case 9:
					showTips(mContext, R.mipmap.tips_error, "服务器返回错误");
					break;
				case 10:
					// obj holds the errmsg string that gotoAly parsed from a reply lacking
					// order_no.
					String os1 = (String) msg.obj;
					showTips(mContext, R.mipmap.tips_error, os1);
					break;
				}
			}
		};
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		btn_address.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		// Keeps agreeTiaoKuan equal to the checkbox on every change.
		cb_tiaokuan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							agreeTiaoKuan = true;
						} else {
							agreeTiaoKuan = false;
						}

					}
				});
		tv_tiaokuan.setOnClickListener(this);
		tv_order.setOnClickListener(this);
	}

	/**
	 * Loading is shown before and closed after the background work by the task callbacks. The
	 * parameter shadows the field, so the channel used is whatever onClick passes in.
	 */
	private void paySet(final String payType) {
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
				HttpPost httpRequest = new HttpPost("https://api.shop.example");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Parameters are added in a fixed order, and sign is computed by getSigns over the
				// list as it stands. It therefore covers every earlier parameter but not itself,
				// and any parameter added after the sign line would fall outside the signature.
				params.add(new BasicNameValuePair("agent",
						"Order.appAddPackageOrder.Logic"));
				params.add(new BasicNameValuePair("channel", payType));
				params.add(new BasicNameValuePair("cityId", MyApp.getInstance()
						.getCityId()));
				params.add(new BasicNameValuePair("device_type",
						"MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU"));
				params.add(new BasicNameValuePair("imei", MyApp.instance
						.getImei()));

				params.add(new BasicNameValuePair("packageId", packageId));
				params.add(new BasicNameValuePair("referer", "ANDROID"));
				params.add(new BasicNameValuePair("timestamp", MdjUtils
						.getTimes()));
				params.add(new BasicNameValuePair("uid", MyApp.instance.getUid()));
				params.add(new BasicNameValuePair("sign", MdjUtils
						.getSigns(params)));

				try {
					httpRequest.setHeader("User-Agent",
							MdjUtils.getMdjUserAgent(mContext));
					// The body is sent as a UTF-8 form-encoded entity.
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));
					// A new client is made for each order. Its connection manager is shut down
					// once the body is read, before the status is checked.
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					httpClient.getConnectionManager().shutdown();
					// Only status 200 continues to gotoAly, which is posted to the UI thread
					// because it starts an activity. Any other status posts message 8 with the
					// status line.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						runOnUiThread(() -> gotoAly(strResult));
					} else {
						handler.sendMessage(handler.obtainMessage(8,
								httpResponse.getStatusLine().toString()));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while sending or reading posts message 9 with the exception
					// text.
					handler.sendMessage(handler.obtainMessage(9,
							e.getMessage()));
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 513 lets onActivityResult take the chosen address back.
		case R.id.rl_address:
			Intent intents = new Intent(mContext, MyAddressActivity.class);
			intents.putExtra("comAddress", "2");
			intents.putExtra("isPackage", "1");
			startActivityForResult(intents, 513);
			break;
		case R.id.btn_address:
			try {
				// The ORDER flag is set before either branch, so it is set even when type is 0 or
				// 1 and nothing is started.
				MyApp.getInstance().setComeAddressListFlag(
						ComeAddressListFlag.ORDER);
				if (type == 2) {
					Intent ins = new Intent(mContext, MyAddressActivity.class);
					ins.putExtra("comAddress", "2");
					ins.putExtra("isPackage", "1");
					startActivityForResult(ins, 513);
				} else if (type == 3) {
					Intent in = new Intent(mContext, AddAddressActivity.class);
					in.putExtra("comAddress", "2");
					in.putExtra("isPackage", "1");
					in.putExtra("FLAG", 1);
					// This screen is not started for a result. This activity only learns of the
					// new address if an intent with an "addressInfo" extra reaches onNewIntent.
					startActivity(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_tiaokuan:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("URL",
					"http://www.shop.example/oem.php/About/agreement");
			intent.putExtra("TITLE", "服务条款");
			startActivity(intent);
			break;
		case R.id.tv_order:
			// Checks run in order: agreement, then a present address city id, then a match with
			// MyApp's city. Only when all three pass is the order posted. statistics() runs as
			// soon as the task starts, not after the order succeeds.
			if (agreeTiaoKuan) {
				if (!TextUtils.isEmpty(addressCityId)) {
					if (MyApp.getInstance().getCityId().equals(addressCityId)) {
						paySet(payType);
						statistics();
					} else {
						showTips(mContext, R.mipmap.tips_warning, "所选地址与当前城市不匹配");
					}

				} else {
					showTips(mContext, R.mipmap.tips_warning, "请先设置地址");
				}
			} else {
				showTips(mContext, R.mipmap.tips_warning, "请阅读并同意《示例平台服务协议》");
			}
			// Reset to HOME on every tap, whether or not an order was sent.
			MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.HOME);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		}
	}

	/**
	 * 统计
	 */
	private void statistics() {
		// The event fires only when the cached statistics package has this screen's packageId. The
		// event id is a fixed prefix joined with the package name, and the name is also passed as
		// the label.
		if (packageId.equals(CacheManager.getInstance().getStatisticsPackageBean().getId())) {
			MobclickAgent.onEvent(this, "进入套餐支付页:"+CacheManager.getInstance().getStatisticsPackageBean().getName(),
					CacheManager.getInstance().getStatisticsPackageBean()
					.getName());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == radiogroup) {
			// Any other checked id leaves payType unchanged.
			switch (checkedId) {
			case R.id.rb_wx:
				payType = "wx";
				break;
			case R.id.rb_aly:
				payType = "alipay";
				break;
			}
		}
	}

	private void gotoAly(String response) {
		if (null != response) {
			// 首先需要判断返回数据是否因为错误出现的
			if (response.contains("order_no")) {
				OrderSuccess success = JSON.parseObject(response,
						OrderSuccess.class);
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The payment screen is addressed by a component name built from this app's
				// package name. It receives the full response text as the charge extra and returns
				// with REQUEST_CODE_PAYMENT.
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			} else {
				RequestVO os = JSON.parseObject(response, RequestVO.class);
				handler.sendMessage(handler.obtainMessage(10, os.getErrmsg()));
			}
		}

	}

	private void gotoPackageList() {
		Intent in = new Intent(mContext, MyPackageActivity.class);
		// FLAG 2 goes to MyPackageActivity, and this screen finishes so it is removed from the
		// back stack.
		in.putExtra("FLAG", 2);
		startActivity(in);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 513) {
			// Only result 123 from request 513 carries an address item; any other result keeps the
			// address already shown.
			if (resultCode == 123) {
				MyAddressListItem item = (MyAddressListItem) data
						.getSerializableExtra("item");
				// Same update as the default-address reply: fill the three texts, store the city
				// id, swap the layouts and compare cities for rl_fuceng.
				tv_name.setText(item.getUserName());
				tv_phone.setText(item.getUserPhone());
				tv_address.setText(item.getAddress() + item.getDoorNumber());
				addressCityId = item.getCityId();
				rl_unaddress.setVisibility(View.GONE);
				rl_address.setVisibility(View.VISIBLE);
				if (MyApp.getInstance().getCityId().equals(addressCityId)) {
					rl_fuceng.setVisibility(View.INVISIBLE);
				} else {
					rl_fuceng.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// Each of the four known values maps to its own tip, and a null or unknown value
				// shows none.
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - 支付成功
				 * "fail"    - 支付失败
				 * "cancel"  - 取消支付
				 * "invalid" - 支付插件未安装
				 */
				if (result != null && result.equals("success")) {
					showTips(mContext, R.mipmap.tips_success, "支付成功");
				} else if (result != null && result.equals("fail")) {
					showTips(mContext, R.mipmap.tips_error, "支付失败");
				} else if (result != null && result.equals("cancel")) {
					showTips(mContext, R.mipmap.tips_error, "用户已取消");
				} else if (result != null && result.equals("invalid")) {
					showTips(mContext, R.mipmap.tips_warning, "未安装付款插件");
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				showTips(mContext, R.mipmap.tips_warning, "用户已取消");
			} else if (resultCode == 2) {
				showTips(mContext, R.mipmap.tips_warning, "无效的凭证提交");
			}
			// The package list opens after every payment result, including failed and cancelled
			// ones.
			gotoPackageList();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The address arrives under "addressInfo" and updates the screen exactly as the 513 result
		// does.
		MyAddressListItem item = (MyAddressListItem) intent
				.getSerializableExtra("addressInfo");
		tv_name.setText(item.getUserName());
		tv_phone.setText(item.getUserPhone());
		tv_address.setText(item.getAddress() + item.getDoorNumber());
		addressCityId = item.getCityId();
		rl_unaddress.setVisibility(View.GONE);
		rl_address.setVisibility(View.VISIBLE);
		if (MyApp.getInstance().getCityId().equals(addressCityId)) {
			rl_fuceng.setVisibility(View.INVISIBLE);
		} else {
			rl_fuceng.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Page start here pairs with page end in onPause, and exceptions are caught so an
			// analytics failure cannot interrupt resume.
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
