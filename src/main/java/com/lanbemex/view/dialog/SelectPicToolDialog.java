/*
 * Full-screen dialog with cancel, camera and photo options that reports the tap to the caller's
 * Handler. Every choice uses message code 0 and puts the option in obj, so the receiver tells the
 * choices apart by the boxed Integer rather than by what.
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

public class SelectPicToolDialog extends Dialog implements View.OnClickListener {

	private Handler handler;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_camera, null);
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
		findViewById(R.id.rl_camera).setOnClickListener(this);
		findViewById(R.id.rl_photo).setOnClickListener(this);
	}

	private void initData() {

	}

	public SelectPicToolDialog(Context context, Handler handler) {
		super(context, R.style.fullscreen_dialog_trans);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// For example, tapping rl_photo posts what 0 with obj 2. Cancel posts obj 0 rather than
		// closing the dialog here.
		switch (v.getId()) {
		case R.id.tv_cancle:
			handler.sendMessage(handler.obtainMessage(0, 0));
			break;
		case R.id.rl_camera:
			handler.sendMessage(handler.obtainMessage(0, 1));
			break;
		case R.id.rl_photo:
			handler.sendMessage(handler.obtainMessage(0, 2));
			break;

		default:
			break;
		}
	}
}
