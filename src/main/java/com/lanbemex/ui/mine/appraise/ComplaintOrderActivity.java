/*
 * Collects free-text feedback for one order, posts it to the server and reports the reply as a
 * toast. The order id comes from the launching intent, the submit button starts an encrypted POST
 * through NetsUtils, and the response returns to the Handler as message code 0 with the body as a
 * string. The activity finishes right after sending, so the reply is handled and shown while or
 * after the screen closes.
 */
package com.lanbemex.ui.mine.appraise;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.util.LogUtils;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ComplaintOrderActivity extends BaseActivity {
	
	private EditText etContent;// 投诉内容
	private String orderId;// 订单id
	
	private Button btnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setMyContentView() {
		setContentView(R.layout.complaint_beautician);
		
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("投诉建议");
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		LinearLayout ll_status = (LinearLayout) findViewById(R.id.ll_status);
		// The status container is made visible only on API 19 and above; below that its visibility
		// stays as the layout sets it.
		if (Build.VERSION.SDK_INT >= 19) {
			ll_status.setVisibility(View.VISIBLE);
		}
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		etContent = (EditText) findViewById(R.id.etContent);
		
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Code 0 is the one passed to requestPostAES in submitComplaintContent; any other
				// code only shows a fixed error toast.
				switch (msg.what) {
					case 0:// 投诉
						try {
							String str = (String) msg.obj;
							parseComplaint(str);
						} catch (Exception e) {
							ToastUtils.showLong(getApplicationContext(), e.getMessage());
						}
						break;
					default:
						ToastUtils.showLong(getApplicationContext(),
								"ComplaintBeauticianActivity 未知错误1");
						break;
				}
			};
		};
	}
	
	/**
	 * The reply must be a JSON object with an integer err; err 0 shows a success toast, any other
	 * value shows the server's msg. A non-object reply or a missing key throws, and the handler
	 * then toasts the exception message.
	 */
	private void parseComplaint(String msg) throws Exception{
		JSONTokener jsonParser = new JSONTokener(msg);  
        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。  
		JSONObject obj = (JSONObject) jsonParser.nextValue();
		int err = obj.getInt("err");
        if (err == 0) {
        	ToastUtils.showLong(getApplicationContext(), "发送成功");
        }else {
        	String message = obj.getString("msg");
			ToastUtils.showLong(getApplicationContext(), message);
		}
	}

	@Override
	public void initData() {
		// The launching intent must carry extras; a missing orderId key leaves orderId null, which
		// is then sent as orderSn.
		orderId = getIntent().getExtras().getString("orderId");
	}
	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		LogUtils.d("" + v.getId());
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_next:
				callPhone(mContext);
				break;
			case R.id.btnSubmit:// 提交
				// Only an empty field is rejected; whitespace-only text passes this length check
				// and is sent.
				if (etContent.getText().toString().length() == 0) {
					ToastUtils.showLong(getApplicationContext(), "内容不能为空");
				} else {
					// finish() runs right after the request is started, without waiting for the
					// reply; toasts use the application context, so they can still appear once the
					// activity is gone.
					submitComplaintContent();
					finish();
				}
				break;
			default:
				ToastUtils
						.showLong(getApplicationContext(), "ComplaintBeauticianActivity 未知错误2");
				break;
		}
	}

	private void submitComplaintContent() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "请求中...");
			// 请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("content", etContent.getText()
					.toString()));
			params.add(new BasicNameValuePair("orderSn", orderId));
			params.add(new BasicNameValuePair("userId", MyApp.getInstance().getUid()));
			String URL = "https://api.example/V1/Api/UserApi/suggest.json";
			// The Handler and code 0 passed here are how the reply reaches parseComplaint.
			NetsUtils.requestPostAES(mContext, URL, params, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning,
					getResources().getString(R.string.net_error));
		}

	}
	
	@Override
    public void onResume() {
        super.onResume();
        try {
            // Page start and end are logged with the tag from generateTag, paired between onResume
            // and onPause; any analytics failure is only printed.
            MobclickAgent.onPageStart(CommonUtil.generateTag());
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
