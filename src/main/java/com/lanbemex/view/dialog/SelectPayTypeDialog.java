/*
 * Full-screen dialog offering cancel and two payment rows. It reports the choice to the caller's
 * Handler as a message code with no payload. onCreate inflates the layout at screen width and then
 * wires up the three click targets.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbemex.R;
import com.lanbemex.utils.CommonUtil;

public class SelectPayTypeDialog extends Dialog implements View.OnClickListener {

	private Handler handler;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the minimum width to the screen width makes the content span the whole screen
		// despite the transparent dialog style.
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_select_pay, null);
		int screenWidth = CommonUtil.getScreenWidth(context);
		dialogView.setMinimumWidth(screenWidth);
		setContentView(dialogView);
		initView();
		initData();
		setListener();
	}

	private void initView() {

	}

	private void setListener() {
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.rl_aly).setOnClickListener(this);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
	}

	private void initData() {

	}

	public SelectPayTypeDialog(Context context, Handler handler) {
		super(context, R.style.fullscreen_dialog_trans);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// The codes are 0 for cancel, 1 for rl_aly and 2 for rl_weixin. The dialog does not
		// dismiss itself, so the Handler's owner has to.
		switch (v.getId()) {
			case R.id.tv_cancle:
				handler.sendMessage(handler.obtainMessage(0));
				break;
			case R.id.rl_aly:
				handler.sendMessage(handler.obtainMessage(1));
				break;
			case R.id.rl_weixin:
				handler.sendMessage(handler.obtainMessage(2));
				break;
			default:
				break;
		}

	}
}
