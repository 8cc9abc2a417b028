/*
 * Runs the personal-center tab: it shows the user's profile and counts when a user id is stored,
 * or a login prompt when it is not. setMyContentView binds the views and registers two broadcast
 * receivers on the host context, which onDestroy unregisters. initData, which also runs on
 * pull-down refresh, either sends a user-info request whose reply reaches the handler as message
 * 0, or schedules a timer task that posts message 55 to end the refresh. The handler fills the
 * views from the JSON reply and stores the phone and name on MyApp. Click handlers mostly require
 * a user id before opening a screen, and onActivityResult reacts to logout and profile edits.
 */
package com.lanbemex.ui.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.Model;
import com.lanbemex.model2.UserInfo;
import com.lanbemex.model2.UserInfoResp;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.main.LoginActivity;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.ui.order.BeautyListActivity;
import com.lanbemex.ui.person.address.MyAddressActivity;
import com.lanbemex.ui.person.set.FeedbackActivity;
import com.lanbemex.utils.ComeAddressListFlag;
import com.lanbemex.utils.ComeOrderFlag;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.view.RefreshableView;
import com.lanbemex.view.roundHead.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own pull-down listener, so a pull runs onRefresh, which goes through initData again.
 */
public class PersonCenterFragment extends BaseFragment implements RefreshableView.RefreshListener {

	// 顶部导航栏
	private LinearLayout ll_info;
	/**
	 * Each of these is registered in setListener except rl_unlogin, which loginOrNo only shows or
	 * hides.
	 */
	private RelativeLayout rl_unlogin, rl_login, rl_coupon, rl_package, rl_order, rl_address, rl_beauty, rl_friend, rl_suggest,
	rl_agreement, rl_set;
	private RoundImageView user_photo;
	private TextView tv_name, tv_phone, tv_coupon_num, tv_package_num, order_num, beauty_num;
	/**
	 * Set from the last successful info reply and passed as the "HEAD" extra to the profile
	 * screen; it stays null until a reply has arrived.
	 */
	private String headUrl;
	private RefreshableView mRefreshableView;
	// 延时取消刷新任务
	private TimerTask refreshFinishTask = null;
	/**
	 * One daemon timer is shared by every refresh-finish task and is cancelled in onDestroy; a
	 * cancelled Timer rejects new tasks, so nothing may be scheduled after that.
	 */
	private Timer refreshFinishTaskTimer = new Timer(true);
	/**
	 * Used only by the timer tasks, so it cannot be confused with what 0, the user-info reply.
	 */
	private static final int WHAT_ENUM_REFRESH_FINISH_TASK = 0x00000037; // 55

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_center, container, false);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void setMyContentView() {
		// The receivers are registered on this context, so onDestroy must unregister them from the
		// same one.
		mContext = getActivity();

		registerBoradcastReceiver();

		// 是否是4.4以上系统
		iskitkat = MyApp.instance.isIskitkat();
		// 顶部栏距上部留出状态栏位置
		ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
		// The spacer is made visible only when MyApp reports the flag; otherwise it keeps its
		// layout visibility.
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
		ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
		user_photo = (RoundImageView) view.findViewById(R.id.user_photo);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);

		rl_unlogin = (RelativeLayout) view.findViewById(R.id.rl_unlogin);
		rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
		rl_coupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);
		tv_coupon_num = (TextView) view.findViewById(R.id.tv_coupon_num);
		rl_package = (RelativeLayout) view.findViewById(R.id.rl_package);
		tv_package_num = (TextView) view.findViewById(R.id.tv_package_num);
		rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
		order_num = (TextView) view.findViewById(R.id.order_num);
		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		rl_beauty = (RelativeLayout) view.findViewById(R.id.rl_beauty);
		beauty_num = (TextView) view.findViewById(R.id.beauty_num);
		rl_friend = (RelativeLayout) view.findViewById(R.id.rl_friend);
		rl_suggest = (RelativeLayout) view.findViewById(R.id.rl_suggest);
		rl_agreement = (RelativeLayout) view.findViewById(R.id.rl_agreement);
		rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
		// 下拉刷新
		mRefreshableView = (RefreshableView) view.findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
	}

	@Override
	public void initData() {
		// Serves both the first load and every pull-down refresh.
		loginOrNo();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initHandler() {
		// Timer tasks run on the timer's own thread and post through this handler, so
		// finishRefresh and all view updates run on the handler's thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 刷新成功，关闭刷新，但是考虑延时取消问题
				if (WHAT_ENUM_REFRESH_FINISH_TASK == msg.what) {
					if (mRefreshableView != null) {
						mRefreshableView.finishRefresh();
					}
				} else {
					mRefreshableView.finishRefresh();
				}
				switch (msg.what) {
				// 获取用户信息
				case 0:
					try {
						// Concatenation turns any obj into a string. A parse error or a null field
						// lands in the catch, which only prints the trace, leaves the views as
						// they were and still reaches closeLoading.
						String msgs = "" + msg.obj;
						if (!TextUtils.isEmpty(msgs)) {
							Model res = JSON.parseObject(msgs, Model.class);
							// The reply is parsed twice: once as Model to check err, then as
							// UserInfoResp for the data. A non-zero err leaves every view
							// unchanged.
							if (res.getErr() == 0) {
								// 解析输出msg
								UserInfoResp resp = JSON.parseObject(msgs, UserInfoResp.class);
								UserInfo data = resp.getData();
								// 更新头像
								headUrl = data.getUserPhonto();
								MyApp.instance.getImageLoad().displayImage(headUrl, user_photo);
								// 更新名字
								String userName = data.getUserName();
								if (!TextUtils.isEmpty(userName)) {
									tv_name.setText(userName);
								} else {
									tv_name.setText("示例用户");
								}
								// 更新手机号
								tv_phone.setText(data.getUserPhone());
								// 更新优惠券
								tv_coupon_num.setText("" + data.getCouponNum());
								// 更新包月卡
								tv_package_num.setText("" + data.getPackageNum());
								// 更新订单
								int orderNum = data.getOrderNum();
								// 更新美容顾问
								int myBeautyNum = data.getMyBeautyNum();
								// A count of 0 hides the badge, so a badge shown earlier does not
								// keep a stale count. Logging out (request 200) hides both
								// badges.
								if (orderNum > 0) {
									order_num.setVisibility(View.VISIBLE);
									order_num.setText("" + orderNum);
								} else {
									order_num.setVisibility(View.INVISIBLE);
								}
								if (myBeautyNum > 0) {
									beauty_num.setVisibility(View.VISIBLE);
									beauty_num.setText("" + myBeautyNum);
								} else {
									beauty_num.setVisibility(View.INVISIBLE);
								}
								MyApp.instance.setPhone(data.getUserPhone());
								MyApp.instance.setName(userName);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after success, a non-zero err or an exception alike, matching the
					// dialog getInfo shows when it is not refreshing.
					closeLoading();
					break;
				}
			}
		};
	}

	private void loginOrNo() {
		// Login state is judged only by a non-empty uid on MyApp.
		if (!TextUtils.isEmpty(MyApp.getInstance().getUid())) {
			ll_info.setVisibility(View.VISIBLE);
			rl_unlogin.setVisibility(View.GONE);
			// 已登录获取用户信息
			getInfo();
		} else {
			ll_info.setVisibility(View.GONE);
			rl_unlogin.setVisibility(View.VISIBLE);
			// 未登录停止刷新
			refreshFinishTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = WHAT_ENUM_REFRESH_FINISH_TASK;
					handler.sendMessage(message);
				}
			};
			refreshFinishTaskTimer.schedule(refreshFinishTask, 10L);
			showTips(mContext, R.mipmap.tips_warning, "请您先登录");
		}
	}

	@Override
	public void setListener() {
		// ll_info is registered although it may be hidden; a hidden view gets no taps.
		ll_next.setOnClickListener(this);
		ll_info.setOnClickListener(this);
		rl_login.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
		rl_package.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_beauty.setOnClickListener(this);
		rl_friend.setOnClickListener(this);
		rl_suggest.setOnClickListener(this);
		rl_agreement.setOnClickListener(this);
		rl_set.setOnClickListener(this);
	}

	// 获取用户信息
	private void getInfo() {
		// 判断网络是否连接
		if (CommonUtil.isNetWorkConnected(mContext)) {
			// 如果不是刷新，显示加载框
			if (!mRefreshableView.isRefreshing()) {
				showLoading(mContext, "加载中...");
			}
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("userId", MyApp.getInstance().getUid());
			// 参数排序后拼接到请求地址
			String parms = MdjUtils.sortMap(map);
			String URL = MdjUtils.jointUrl(parms, "https://open.appservice.example/V1/Api/UserApi/info.json");
			// 网络请求
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			// 停止刷新
			refreshFinishTask = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = WHAT_ENUM_REFRESH_FINISH_TASK;
					handler.sendMessage(message);
				}
			};
			// Same delayed finish as the logged-out path, since no request is made without a
			// network.
			refreshFinishTaskTimer.schedule(refreshFinishTask, 10L);
			showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
		}
	}

	@Override
	public void onClick(View v) {
		// rl_address, rl_package, rl_coupon, rl_order and rl_beauty show the login tip when the
		// uid is empty; the other entries open without that check.
		switch (v.getId()) {
		// 地址管理
		case R.id.rl_address:
			if (TextUtils.isEmpty(MyApp.instance.getUid())) {
				showTips(mContext, R.mipmap.tips_warning, "请您先登录");
			} else {
				// 地址列表界面，跳到首页点击地址用
				MyApp.getInstance().setComeAddressListFlag(ComeAddressListFlag.CENTER);
				Intent intent = new Intent(mContext, MyAddressActivity.class);
				intent.putExtra("comAddress", "1");
				startActivity(intent);
			}
			break;
		case R.id.rl_package:
			if (TextUtils.isEmpty(MyApp.instance.getUid())) {
				showTips(mContext, R.mipmap.tips_warning, "请您先登录");
			} else {
				MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.PACKAGE);
				Intent intents = new Intent(mContext, MyPackageActivity.class);
				intents.putExtra("FLAG", 1);
				startActivity(intents);
			}
			break;
		case R.id.rl_coupon:
			if (TextUtils.isEmpty(MyApp.instance.getUid())) {
				showTips(mContext, R.mipmap.tips_warning, "请您先登录");
			} else {
				startActivity(new Intent(getActivity(), CouponActivity.class));
			}
			break;
		case R.id.ll_next:
			callPhone(getActivity());
			break;
		case R.id.rl_order:
			if (TextUtils.isEmpty(MyApp.instance.getUid())) {
				showTips(mContext, R.mipmap.tips_warning, "请您先登录");
			} else {
				goToOrder();
			}
			break;
		case R.id.rl_login:
			// 登录
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), 100);
			break;
		case R.id.ll_info:
			// 个人信息
			Intent in = new Intent(getActivity(), AlterInfoActivity.class);
			in.putExtra("HEAD", headUrl);
			// 333 is both the request code and the result code that onActivityResult waits for
			// before calling getInfo to reload.
			startActivityForResult(in, 333);
			break;
		case R.id.rl_beauty:
			// 我的顾问
			if (TextUtils.isEmpty(MyApp.instance.getUid())) {
				showTips(mContext, R.mipmap.tips_warning, "请您先登录");
			} else {
				MyApp.getInstance().setComeOrderFlag(ComeOrderFlag.MYBEAUTY);
				Intent intent = new Intent(mContext, BeautyListActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
			break;
		case R.id.rl_suggest:
			startActivity(new Intent(mContext, FeedbackActivity.class));
			break;
		// 用户协议
		case R.id.rl_agreement:
			Intent ins = new Intent(mContext, WebActivity.class);
			ins.putExtra("URL", "http://www.appservice.example/oem.php/About/agreement");
			ins.putExtra("TITLE", "用户协议");
			startActivity(ins);
			break;
		case R.id.rl_set:
			// onActivityResult treats result code 100 from this request as a logout.
			startActivityForResult(new Intent(getActivity(), SetActivity.class), 200);
			break;
		default:
			break;
		}
	}

	// 界面跳转到我的订单
	private void goToOrder() {
		// Switches the host MainActivity to the button at index 1 of MyApp.getBtns() instead of
		// starting an activity; the cast needs the host to be a MainActivity.
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.onTabClicked(MyApp.instance.getBtns()[1]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			break;
		// 退出登录界面返回
		case 200:
			if (resultCode == 100) {
				// 发送退出登录广播，首页重新加载
				Intent mIntent = new Intent("com.lanbemex.loginchange");
				getActivity().sendBroadcast(mIntent);
				// 退出登录成功后清空个人中心数据
				tv_coupon_num.setText("0");
				tv_package_num.setText("0");
				order_num.setVisibility(View.INVISIBLE);
				beauty_num.setVisibility(View.INVISIBLE);
			}
			break;
		// 个人信息
		case 333:
			if (resultCode == 333) {
				// 更新个人信息
				getInfo();
			}
			break;
		// 从短信返回
		case 400:
			// No request in this class uses code 400; a result with it only shows the tip.
			showTips(mContext, R.mipmap.tips_success, "从短信返回");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver,否则Activity的Context所对应的上下文句柄不能被释放；
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mBroadcastReceiverLoginChange);
		// Cancelling drops any task still pending, so no finish message is posted after the
		// fragment is destroyed.
		refreshFinishTaskTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Registers one receiver per action on mContext; the pair is undone only in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		// 1.处理回退监听的广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lanbemex.keyback");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
		// 2.处理登录状态改变的广播
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("com.lanbemex.loginchange");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiverLoginChange, myIntentFilter2);
	}

	// 继承下拉刷新动作
	@Override
	public void onRefresh(RefreshableView view) {
		// 重新调取全部数据
		initData();
	}

	// 是否下拉刷新动作
	@Override
	public boolean canPullDownRefresh() {
		// Pull-down is always allowed, even when logged out; initData then ends it through the
		// timer task.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Paired with onPageEnd in onPause using a tag from the same helper; failures are only
			// printed, so onResume finishes normally.
			MobclickAgent.onPageStart(CommonUtil.generateTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
