/*
 * Full-screen share picker with a cancel item and two buttons. Each tap posts message code 2 to
 * the caller's Handler, with the choice as a boxed Integer in obj: 0 for cancel, 1 for btn1 and 2
 * for btn2. The dialog never dismisses itself.
 */
package com.lanbemex.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbemex.R;
import com.lanbemex.utils.CommonUtil;

public class SelectShareTypeDialog extends Dialog implements View.OnClickListener {
	private Handler handler;
	private Context context;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_select_share, null);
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
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
	}

	private void initData() {

	}

	public SelectShareTypeDialog(Context context, Handler handler) {
		super(context, R.style.fullscreen_dialog_trans);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// Because what is always 2, a receiver that shares its Handler with other pickers must
		// check what before reading obj.
		switch (v.getId()) {
			case R.id.tv_cancle:
				handler.sendMessage(handler.obtainMessage(2, 0));
				break;
			case R.id.btn1:
				handler.sendMessage(handler.obtainMessage(2, 1));
				break;
			case R.id.btn2:
				handler.sendMessage(handler.obtainMessage(2, 2));
				break;

			default:
				break;
		}
	}
}
