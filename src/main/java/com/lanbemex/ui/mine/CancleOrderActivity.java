/*
 * Screen for cancelling the order whose serial arrives in the "orderSn" intent extra. The user
 * picks one of two preset reasons or "other", which reveals a free-text box with a
 * remaining-character counter. Submitting checks the reason, asks for confirmation in a dialog,
 * and then cancelOrder sends the order serial, user id and reason with message code 0. The handler
 * parses that reply: on err 0 it shows a success tip and returns to MainActivity, otherwise it
 * shows the server message. mainReason is shared state written by initData, the radio listener and
 * submit.
 */
package com.lanbemex.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.TestModel;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.dialog.sweet.MdjDialogUtils;
import com.lanbemex.view.dialog.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CancleOrderActivity extends BaseActivity {
	private TextView tv_next,tv_count;
	private RadioGroup rg_reason;
	private EditText et_content;
	private RelativeLayout rl_else;
	/**
	 * This is used only to compute the "characters left" label.
	 */
	private int maxCount = 80;
	/**
	 * Starts as preset reason 1 (set in initData), so submitting without touching the radio group
	 * sends that text.
	 */
	private String mainReason;
	private boolean isElseReason = false;
	private String orderSn;

	@Override
	public void setMyContentView() {
		// The serial is read from the launching intent and sent unchanged with the cancel request.
		orderSn = getIntent().getStringExtra("orderSn");	
		setContentView(R.layout.activity_cancle_order);
		mContext = this;
		iskitkat = MyApp.getInstance().isIskitkat();
		ll_status = (LinearLayout)findViewById(R.id.ll_status);
		// The status-bar placeholder row is shown only when the app reports the kitkat flag.
		if(iskitkat){ll_status.setVisibility(View.VISIBLE);}
		((TextView)findViewById(R.id.tv_title)).setText("取消订单");
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_next = (LinearLayout)findViewById(R.id.ll_next);
		rg_reason = (RadioGroup)findViewById(R.id.rg_reason);
		et_content = (EditText)findViewById(R.id.et_content);
		tv_count = (TextView)findViewById(R.id.tv_count);
		tv_next = (TextView)findViewById(R.id.tv_next);
		rl_else = (RelativeLayout)findViewById(R.id.rl_else);
	}

	@SuppressLint("HandlerLeak") 
	@Override
	public void initHandler() {
		// Only code 0 is handled, which is the code that showDialog passes to cancelOrder.
		// closeLoading runs after the try block, so the loading dialog closes whether parsing
		// succeeded or threw.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					try {
						String msgs = msg.obj + "";
						if (!TextUtils.isEmpty(msgs)) {
							TestModel resp = JSON.parseObject(msgs, TestModel.class);
							// On failure the screen stays open with the server's message, so the
							// user can submit again.
							if (resp.getErr() == 0) {
								showTips(mContext, R.mipmap.tips_success, "成功");
								gotoMain();	
							} else {
								showTips(mContext, R.mipmap.tips_warning, resp.getMsg());
							}
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeLoading();
					break;
				}
			}
		};
	}
	
	private void gotoMain(){
		Intent intent = new Intent(mContext,MainActivity.class);
		// FLAG 1 goes to MainActivity. finish() removes this screen, so Back does not return to
		// the cancelled order.
		intent.putExtra("FLAG", 1);
		startActivity(intent);	
		finish();
	}

	@Override
	public void initData() {
		mainReason = getResources().getString(R.string.mdj_cancle_reson1);
	}

	
	/**
	 * 取消订单
	 */
	private void cancelOrder(int what,String reason) {
		// When offline, no request is made; a network-error tip is shown and the loading dialog is
		// closed.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext,"订单取消中...");
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("orderSn", orderSn));
			values.add(new BasicNameValuePair("uId", MyApp.getInstance().getUid()));
			values.add(new BasicNameValuePair("cancelReason", reason));
			// The what value is returned as msg.what on the handler, which routes the reply to
			// case 0.
			NetsUtils.requestPutAES(mContext,"https://open.service.example/V1/Api/OrderApi/state.json", values, handler, what);
		} else {
			showTips(mContext, R.mipmap.tips_warning,getResources().getString(R.string.net_error));
			closeLoading();
		}
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		//********************监听单选按钮*****************************
		rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				// The preset cases hide the text box and set mainReason from resources. The
				// "other" case only shows the box, and mainReason keeps the last preset text until
				// submit reads the typed text.
				switch (checkedId) {
				case R.id.rb_reason1://原因一
					rl_else.setVisibility(View.GONE);
					isElseReason = false;
					mainReason = getResources().getString(R.string.mdj_cancle_reson1);
					break;
					
				case R.id.rb_reason2://原因二
					rl_else.setVisibility(View.GONE);
					isElseReason = false;
					mainReason = getResources().getString(R.string.mdj_cancle_reson2);
					break;
					
				case R.id.rb_reason3://其他
					isElseReason = true;
					rl_else.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
		//*********************监听edittext输入字数*******************
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					int len = s.toString().length();
					// The label shows maxCount minus the current length; for example, 12 typed
					// characters give 68 left, and an empty box gives 80.
					tv_count.setText("还可以再输入"+(maxCount-len)+"个字符");
				}else{
					tv_count.setText("还可以再输入"+maxCount+"个字符");
				}
			}
		});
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
			
		case R.id.tv_next://提交
			try {
				// With "other" selected, the trimmed text replaces mainReason. Fewer than 5
				// characters shows a warning and opens no dialog; for example, "  abc  " trims to
				// 3 characters and is rejected.
				if (isElseReason) {
					mainReason = et_content.getText().toString().trim();
					if (mainReason.length()<5) {
						showTips(mContext, R.mipmap.tips_warning, "评价不能少于5个字符");
					}else {
						showDialog(mainReason);
					}
				}else {
					showDialog(mainReason);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	private void showDialog(final String msg) {
		// The click listener dismisses the dialog and then cancels the order with code 0 and the
		// reason captured when the dialog was opened.
		MdjDialogUtils.showDelete(mContext,
				SweetAlertDialog.WARNING_TYPE, "亲~~", "真的要取消吗?",
				"         是         ", "         否         ",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						cancelOrder(0,msg);
					}
				});
	}
}
