/*
 * Shows the about screen: it fills in the title, the app version and the contact text, then sends
 * taps to back, phone call, copy to clipboard, an intro web page or an update check. An update
 * check sends an ordered parameter map through NetWorkUtils along with this activity's handler and
 * the message code 0. The handler compares the server's version_code with the installed version
 * code and shows either the update dialog or an "already latest" tip. onResume and onPause wrap
 * the page in matching analytics start and end calls, each built from the same generated tag.
 */
package com.lanbemex.ui.person.set;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.CheckUpdateResp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

/**
 * 类说明   关于
 */
public class AboutActivity extends BaseActivity{

	/**
	 * View references are filled once in setMyContentView, and setListener and onClick rely on
	 * them.
	 */
	private TextView version,checkUpdate;
	private RelativeLayout introduce;
	private TextView weixin,copy;
	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_set_about);
		// The status-bar spacer row is shown only when the app reports this flag as true;
		// otherwise its layout visibility stays as it is.
		iskitkat = MyApp.instance.isIskitkat();
		
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.tv_title)).setText("关于我们");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		version = (TextView) findViewById(R.id.version);
		weixin = (TextView) findViewById(R.id.weixin);
		copy = (TextView) findViewById(R.id.copy);
		checkUpdate = (TextView) findViewById(R.id.checkUpdate);
		introduce = (RelativeLayout) findViewById(R.id.introduce);
	}

	@Override
	public void initHandler() {
		// Only message code 0, the update-check reply, is handled; any other code falls through
		// the switch and is ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						String res = (String)msg.obj;
						// A null or empty reply ends the check quietly, with no tip.
						if(!TextUtils.isEmpty(res)){
							RequestVO resp = JSON.parseObject(res, RequestVO.class);
							// The reply is first read as a RequestVO only to check errno; a
							// nonzero errno also ends the check with no tip.
							if (resp.getErrno() == 0) {
								// The same text is parsed a second time into the typed update
								// response, which carries version_code.
								CheckUpdateResp ms = JSON.parseObject(res, CheckUpdateResp.class);
								int vcode = CommonUtil.getAppVersionCode(mContext);
								// The server sends version_code as a string. A value that is not
								// numeric throws NumberFormatException, and the catch below
								// swallows it. For example, "17" against an installed 16 opens the
								// dialog, while "16" shows the tip.
								int vc = Integer.valueOf(ms.getData().getVersion_code());
								if(vc>vcode){
									UpdateDialog.showDialog(mContext, ms, 16);
								}else{
									showTips(mContext, R.mipmap.tips_warning, "当前已是最新版本");
								}
							}
							
						}
					} catch (Exception e) {
						// Any parse or comparison failure is only printed, so the user sees no
						// response to the tap.
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

	private void checkUpdate(){
		// When offline, no request is sent and only the network-error tip appears.
		if(CommonUtil.isNetWorkConnected(mContext)){
			// LinkedHashMap keeps the keys in the order they are put, which here is alphabetical:
			// agent, channel, device_type, imei, timestamp, type.
			LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
			mMap.put("agent", "App.checkUpdate");
			// The channel comes from the manifest meta-data entry UMENG_CHANNEL.
			mMap.put("channel", MdjUtils.getAppMetaData(mContext,"UMENG_CHANNEL"));
			mMap.put("device_type", "MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU");
			mMap.put("imei", MyApp.instance.getImei());
			mMap.put("timestamp", MdjUtils.getTimes());
			mMap.put("type", "android");
			// The reply comes back to handler as message code 0, which is the case handleMessage
			// processes.
			NetWorkUtils.requestServer(mContext, "https://api.service.example", mMap, handler, 0);
		}else{
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
	}
	
	@Override
	public void initData() {
		// The stored version name gets a "V" prefix, so "2.3.1" is shown as "V2.3.1".
		version.setText("V"+MyApp.getInstance().getVersion());
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		introduce.setOnClickListener(this);
		copy.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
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
		case R.id.copy:
			// Copies whatever text the weixin view shows right now, as filled in by the layout.
			CommonUtil.copyText(weixin.getText().toString(), mContext);
			String brand = Build.BRAND;
			showTips(mContext, R.mipmap.tips_success, "已复制到剪贴板");
			break;
		case R.id.introduce:
			Intent intent = new Intent(this,WebActivity.class);
			// WebActivity gets the page to load under the key URL and its title under TITLE.
			intent.putExtra("URL", "https://www.service.example/oem.php/About/index");
			intent.putExtra("TITLE", "介绍我们");
			startActivity(intent);
			break;
		case R.id.checkUpdate:
			checkUpdate();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics errors are caught and printed so they cannot break resuming the activity.
		try {
			//统计打开的页面
			String simName = CommonUtil.generateTag();
			MobclickAgent.onPageStart(simName);
			//统计时长
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The tag is generated again here so that onPageEnd pairs with the onPageStart call
			// made in onResume.
			String simName = CommonUtil.generateTag();
			MobclickAgent.onPageEnd(simName);
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
