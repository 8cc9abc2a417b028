/*
 * Full-screen dialog that lists the coupons passed to the constructor and reports the user's
 * choice to the caller's Handler. onCreate inflates the layout and finds the ListView; initData
 * then binds it to a SelectCouponDialogAdapter, and setListener wires the taps. A row tap posts
 * message 5 with the row position as obj, cancel posts 3, and the not-select option posts 4.
 * Dismissing the dialog is left to the receiver.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanbemex.R;
import com.lanbemex.model.CouponItem;
import com.lanbemex.ui.adapter.SelectCouponDialogAdapter;
import com.lanbemex.utils.CommonUtil;

import java.util.List;

public class SelectCouponDialog extends Dialog implements View.OnClickListener {
	private Handler handler;
	private Context context;
	private ListView lv;
	private List<CouponItem> listCouponItem;
	private SelectCouponDialogAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_coupon, null);
		int screenWidth = CommonUtil.getScreenWidth(context);
		// The ListView is looked up on the inflated view before setContentView, so it is ready
		// when initData and setListener run after it, in that order.
		lv = (ListView) dialogView.findViewById(R.id.lv);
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
		findViewById(R.id.tv_not_select).setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is boxed into an Integer as the message obj; it is the index into the
				// list handed to the adapter.
				handler.sendMessage(handler.obtainMessage(5, position));
			}
		});
	}

	private void initData() {
		// The list is passed on as received, so its contents decide which rows appear.
		adapter = new SelectCouponDialogAdapter(context, listCouponItem);
		lv.setAdapter(adapter);
	}

	public SelectCouponDialog(Context context, Handler handler, List<CouponItem> listCouponItem) {
		super(context, R.style.fullscreen_dialog_trans);
		this.context = context;
		this.handler = handler;
		this.listCouponItem = listCouponItem;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancle:
				handler.sendMessage(handler.obtainMessage(3));
				break;
			case R.id.tv_not_select:
				handler.sendMessage(handler.obtainMessage(4));
				break;
			default:
				break;
		}
	}
}
