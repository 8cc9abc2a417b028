/*
 * Validates the entered phone with JudgePhone and posts a User.login request through NetWorkUtils.
 * The reply is handled on the handler: on errno 0 the user is stored in MyApp, a loginchange
 * broadcast tells other listeners, and the result is set to 100 before the screen finishes. Any
 * other errno shows the server's message, and an unreadable reply shows the network-error tip.
 */
package com.lanbemex.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.LoginResp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.JudgePhone;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;

import java.util.LinkedHashMap;

/**
 * 登录: a phone number and a confirm button. The server answers the user of that phone (a new one
 * when unknown). Result 100 after a login, 200 when the user backs out.
 */
public class LoginActivity extends BaseActivity {

	private EditText et_phone;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.tv_title)).setText("登录");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Set up front, so any exit other than a successful login, system back included, reports
		// 200; handleMessage replaces it with 100.
		setResult(200);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closed first, so the loading dialog ends on every path, a parse failure
				// included.
				closeLoading();
				try {
					// A reply that does not parse into a usable LoginResp throws here and lands in
					// the catch as a network error.
					LoginResp resp = JSON.parseObject(msg.obj + "", LoginResp.class);
					if (resp.getErrno() == 0) {
						LoginResp.User user = resp.getData();
						MyApp.instance.saveUser(user.getUid(), user.getPhone(), user.getName());
						sendBroadcast(new Intent("com.lanbemex.loginchange"));
						// The result is set before finish so that the caller receives 100.
						setResult(100);
						finish();
					} else {
						showTips(mContext, R.mipmap.tips_warning, resp.getErrmsg());
					}
				} catch (Exception e) {
					showTips(mContext, R.mipmap.tips_error, getResources().getString(R.string.net_error));
				}
			}
		};
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the login button is handled here; back and any other view go to BaseActivity.
		if (v.getId() != R.id.btn_login) {
			super.onClick(v);
			return;
		}
		String phone = et_phone.getText().toString().trim();
		// Nothing is sent unless jedge accepts the phone.
		if (JudgePhone.jedge(mContext, phone)) {
			showLoading(mContext, "登录中...");
			// The map keeps insertion order, so the keys reach requestServer in the order they are
			// put here, which is alphabetical.
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("agent", "User.login");
			map.put("device_type", "MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU");
			map.put("imei", MyApp.instance.getImei());
			map.put("phone", phone);
			map.put("timestamp", MdjUtils.getTimes());
			// The reply comes back on handler as what 0.
			NetWorkUtils.requestServer(mContext, "https://api.service.example", map, handler, 0);
		}
	}
}
