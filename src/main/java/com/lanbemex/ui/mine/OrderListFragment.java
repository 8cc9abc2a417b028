/*
 * Shows the order screen. When a user id is stored, it reveals a radio-group tab bar and swaps
 * three child order fragments into one container; otherwise it shows a login prompt.
 * setMyContentView binds the views and registers two broadcast receivers. initData then builds the
 * child fragments and picks the logged-in or logged-out layout, and onDestroy unregisters the
 * receivers. Login results and order-detail results come back through onActivityResult, which
 * either updates the layout or hands the result to whichever tab fragment is shown.
 */
package com.lanbemex.ui.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.main.LoginActivity;

public class OrderListFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout ll_check;
	// tab布局
	private RadioGroup radiogroup;
	private LinearLayout ll_login;
	private TextView btn_login;
	private RelativeLayout fragment_container;
	private FragmentManager fragmentManager;
	/**
	 * Tab fragments in radio order: index 0 for rb_undo, 1 for rb_done and 2 for rb_fail. They are
	 * built once in initData, and the same instances are reused on each tab switch.
	 */
	private Fragment[] fras;
	private RelativeLayout rl_undo;
	private RelativeLayout rl_done;
	private RelativeLayout rl_fail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching, so the fragment manager adds the returned view.
		// The parent check detaches it if it already has a parent, since a view can have only one.
		view = inflater.inflate(R.layout.fragment_order_list, container, false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void setMyContentView() {
		mContext = getActivity();
		// Registered here and unregistered in onDestroy. The two must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerBoradcastReceiver();
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView) view.findViewById(R.id.tv_title)).setText("我的订单");
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setVisibility(View.INVISIBLE);
		ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
		ll_next.setVisibility(View.VISIBLE);

		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		btn_login = (TextView) view.findViewById(R.id.btn_login);
		fragment_container = (RelativeLayout) view
				.findViewById(R.id.fragment_container);
		ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
		rl_undo = (RelativeLayout) view.findViewById(R.id.rl_undo);
		rl_done = (RelativeLayout) view.findViewById(R.id.rl_done);
		rl_fail = (RelativeLayout) view.findViewById(R.id.rl_fail);
	}

	@Override
	public void initHandler() {

	}

	@Override
	public void initData() {
		// The child manager keeps the tab fragments inside this fragment, and their container id
		// is looked up in this fragment's view. It needs setMyContentView to have bound
		// fragment_container first.
		fragmentManager = getChildFragmentManager();
		fras = new Fragment[] { new OrderUndoFragment(),
				new OrderDoneFragment(), new OrderfailFragment() };
		// A null or empty user id counts as logged out.
		if (!TextUtils.isEmpty(MyApp.instance.getUid())) {
			// 如果是登陆的状态
			havelogin();
			// Starts on the first tab.
			updateFragment(fras[0], true);
		} else {
			// 显示没有登陆
			nologin();
		}
	}

	private void nologin() {
		fragment_container.setVisibility(View.GONE);
		ll_login.setVisibility(View.VISIBLE);
		ll_check.setVisibility(View.GONE);
		radiogroup.setVisibility(View.GONE);
	}

	private void havelogin() {
		fragment_container.setVisibility(View.VISIBLE);
		ll_login.setVisibility(View.GONE);
		ll_check.setVisibility(View.VISIBLE);
		radiogroup.setVisibility(View.VISIBLE);
	}

	/**
	 * Replace drops whatever tab is in the container and puts f there. Allowing state loss lets a
	 * switch go through even after the host's state is saved, but such a switch is not kept on
	 * restore.
	 */
	private void updateFragment(Fragment f, boolean isInit) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.fragment_container, f);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void setListener() {
		ll_next.setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_next:
			// 拨打服务电话
			callPhone(mContext);
			break;
		case R.id.btn_login:
			// Request code 100 is matched in onActivityResult, where result 100 means logged in
			// and 200 means cancelled.
			startActivityForResult(new Intent(getActivity(),
					LoginActivity.class), 100);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each checked button puts its tab fragment in the container and shows only the matching
		// indicator. The other two indicators are set INVISIBLE rather than GONE, so they keep
		// their space in the layout.
		if (group == radiogroup) {
			switch (checkedId) {
			case R.id.rb_undo:
				// 待使用的
				updateFragment(fras[0], true);
				rl_undo.setVisibility(View.VISIBLE);
				rl_done.setVisibility(View.INVISIBLE);
				rl_fail.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_done:
				// 已使用的
				updateFragment(fras[1], true);
				rl_undo.setVisibility(View.INVISIBLE);
				rl_done.setVisibility(View.VISIBLE);
				rl_fail.setVisibility(View.INVISIBLE);
				break;
			case R.id.rb_fail:
				// 无效
				updateFragment(fras[2], true);
				rl_undo.setVisibility(View.INVISIBLE);
				rl_done.setVisibility(View.INVISIBLE);
				rl_fail.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanbemex.keyback");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);

		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.lanbemex.loginchange");
		mContext.registerReceiver(mBroadcastReceiverLoginChange,
				myIntentFilter2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == 100) {
				// 登陆成功
				havelogin();
				// 发送一个广播，告诉其他activit登陆状态改变
				Intent mIntent = new Intent("com.lanbemex.loginchange");
				// Sent after havelogin, so this screen's own layout has already switched. Both
				// this fragment and the undo tab register a receiver for this action.
				getActivity().sendBroadcast(mIntent);
			} else if (resultCode == 200) {
				// 取消登陆
				showTips(mContext, R.mipmap.tips_warning,
						getResources().getString(R.string.plase_login));
			}
		} else if (requestCode == 200) {
			// The order detail opened by the shown tab: its result goes on to that tab.
			fragmentManager.findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		// Removes both receivers registered in setMyContentView before the base teardown runs.
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mBroadcastReceiverLoginChange);
		super.onDestroy();
	}
}
