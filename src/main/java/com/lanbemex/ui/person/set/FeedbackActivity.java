/*
 * Collects feedback text and sends it to the server as a "User.userFeedBack" request. There are
 * two paths: a user with a non-empty uid sends the stored account phone, and anyone else must type
 * a phone number that JudgePhone accepts. Replies come back to the private handler as message code
 * 0. A data value other than -1 shows a success tip and closes the screen; -1 shows a failure tip.
 * onResume and onPause wrap the page in paired analytics calls.
 */
package com.lanbemex.ui.person.set;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.FeedbackResp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.JudgePhone;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

/**
 * 类说明:意见反馈界面
 */
@SuppressLint("HandlerLeak")
public class FeedbackActivity extends BaseActivity {
	
	/**
	 * Feedback text; it is trimmed before being checked and sent.
	 */
	private EditText et_suggest;
	/**
	 * Phone input; it is checked and sent only when no uid is stored.
	 */
	private EditText et_phon;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_set_feedback);
		// The status-bar spacer row is shown only when the app flag is true.
		iskitkat = MyApp.instance.isIskitkat();
 
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		et_phon = (EditText) findViewById(R.id.et_phon);
		((TextView)findViewById(R.id.tv_title)).setText("意见反馈");
		// For a logged-in user, the phone box is filled in from the stored account phone.
		if(!TextUtils.isEmpty(MyApp.getInstance().getUid()))
		  et_phon.setText(MyApp.getInstance().getPhone());
	}

	@Override
	public void initHandler() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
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
		case R.id.btn_send:
			// A non-empty uid picks the logged-in path, which skips phone validation.
			if(!TextUtils.isEmpty(MyApp.instance.getUid())){
				String suggest = et_suggest.getText().toString().trim();
				// Text that is empty after trimming, such as "   ", shows a tip and sends nothing.
				if(TextUtils.isEmpty(suggest)){
					showTips(mContext, R.mipmap.tips_warning, "请输入内容");
					return;
				}
				LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
				mMap.put("agent", "User.userFeedBack");
				mMap.put("content", suggest);
				mMap.put("device_type", "MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU");
				mMap.put("imei", MyApp.instance.getImei());
				// This path sends the stored account phone, not the text in et_phon.
				mMap.put("phone",MyApp.instance.getPhone());
				mMap.put("timestamp", MdjUtils.getTimes());
				NetWorkUtils.requestServer(mContext, "https://api.service.example", mMap, handler, 0);
			}else{
				String suggest = et_suggest.getText().toString().trim();
				String phone = et_phon.getText().toString().trim();
				if(TextUtils.isEmpty(suggest)){
					showTips(mContext, R.mipmap.tips_warning, "请输入内容");
					return;
				}
				// When JudgePhone.jedge returns false, the send is abandoned here.
				if(!JudgePhone.jedge(mContext, phone)){
					return;
				}
				LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
				mMap.put("agent", "User.userFeedBack");
				mMap.put("content", suggest);
				mMap.put("device_type", "MA7BOY3DJRFIGZL5SWN89Q0VC4H62XP1TKEU");
				mMap.put("imei", MyApp.instance.getImei());
				mMap.put("phone",phone);
				mMap.put("timestamp", MdjUtils.getTimes());
				// This call and the logged-in one both pass this class's handler and code 0, so
				// every reply lands in handleMessage below.
				NetWorkUtils.requestServer(mContext, "https://api.service.example", mMap, handler, 0);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * This private field hides the inherited handler, and initHandler leaves it untouched, so both
	 * requestServer calls use this instance.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Concatenating with "" turns a null obj into the text "null" instead of
					// failing on a cast.
					FeedbackResp resp = JSON.parseObject("" + msg.obj,
							FeedbackResp.class);
					// A data value of -1 means failure; any other value counts as success.
					if (resp.getData()!=-1) {
						showTips(mContext, R.mipmap.tips_success,
								getResources().getString(R.string.feeddack_success));
						// The activity closes only after a success, so after a failure the user
						// can edit and resend.
						finish();
					} else {
						showTips(mContext, R.mipmap.tips_warning,
								getResources().getString(R.string.feeddack_fail));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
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
			String simName = CommonUtil.generateTag();
			MobclickAgent.onPageEnd(simName);
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
