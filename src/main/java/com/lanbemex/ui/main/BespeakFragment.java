/*
 * Runs the home booking screen: a rotating ad banner, discover and booking buttons, and an app
 * version check. SetMyContentView registers two broadcast receivers, finds the views and checks
 * for updates when online. InitData reads the WebView user agent into MyApp, then either requests
 * banner ads or installs a single default page. Each banner page is an ImageView tagged with its
 * image URL, which MyPagerAdapter loads on demand. A single-thread scheduler advances currentItem
 * in the background and posts message 0 to the handler, which moves the pager on the main thread.
 * CurrentItem is shared by the timer, the page listener and the discover button.
 */
package com.lanbemex.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.AdventItem;
import com.lanbemex.model.AdventVo;
import com.lanbemex.model.CheckUpdateResp;
import com.lanbemex.model.RequestVO;
import com.lanbemex.ui.BaseFragment;
import com.lanbemex.ui.order.SelectMyAddress;
import com.lanbemex.ui.person.WebActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjRequestCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.utils.UpdateDialog;
import com.lanbemex.view.pageindicator.RectPageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页预约页面：广告轮播、发现和预约入口，并检查更新
 * 
 * 
 */
public class BespeakFragment extends BaseFragment {

	private List<ImageView> imageViewsList;

	private String[] imageUrls; // 放着图片地址

	private RectPageIndicator indicator;

	private ViewPager viewPager;

	private ScheduledExecutorService scheduledExecutorService;

	private int currentItem = 0; // 当前图片的索引号

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private long timeOver = 3000; // 切换消息的延迟时间

	private List<AdventItem> list; // 存放广告信息实体类

	private Button btn_discover, btn_bespeak;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bespeak, container, false);
		// A view that already has a parent cannot be added to another one, so any existing parent
		// is detached first.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	@Override
	public void setMyContentView() {
		// 注册广播
		registerBoradcastReceiver();

		viewPager = (ViewPager) view.findViewById(R.id.pager_splash_ad); // 广告栏
		btn_discover = (Button) view.findViewById(R.id.btn_discover);
		btn_bespeak = (Button) view.findViewById(R.id.btn_bespeak);

		// ad
		viewPager = (ViewPager) view.findViewById(R.id.pager_splash_ad);
		indicator = (RectPageIndicator) view.findViewById(R.id.viewflowindic);

		// The update check is skipped entirely when there is no network connection.
		if (CommonUtil.isNetWorkConnected(mContext)) {
			// 检查更新
			checkUpdate();
		}

	}

	@Override
	public void initHandler() {
		// Only message 0 is handled; it applies the index chosen by SlideShowTask on the handler's
		// thread, since the timer thread does not touch the pager itself.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case 0:
					viewPager.setCurrentItem(currentItem);
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		imageUrls = new String[] {};
		imageViewsList = new ArrayList<ImageView>();
		list = new ArrayList<AdventItem>();

		// 获取初始的userAgent

		try {
			// A throwaway WebView is created only to read its default user agent string and is
			// destroyed at once; an empty string is not stored, and any failure is printed and
			// ignored.
			WebView wv = new WebView(getActivity());
			wv.layout(0, 0, 0, 0);
			WebSettings ws = wv.getSettings();

			String userAgent = ws.getUserAgentString();
			wv.destroy();

			if (!TextUtils.isEmpty(userAgent)) {
				MyApp.instance.setUser_agent(userAgent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取banner
		if (CommonUtil.isNetWorkConnected(mContext)) {
			getBanner();
		} else {
			initMoren();
		}
	}

	// 初始化默认广告
	private void initMoren() {
		// Builds one untagged ImageView, so MyPagerAdapter shows the bundled default drawable,
		// then wires the pager the same way initUI does.
		try {
			// 一开始载入第一个默认图片
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 锁定充满屏幕
			imageViewsList.add(imageView);

			viewPager.setFocusable(true);// 设置为可以获取焦点的
			viewPager.setAdapter(new MyPagerAdapter()); // 在pageradapter中获取数据源imageViewsList，更新轮播图
			viewPager.setOnPageChangeListener(new MypageChangeListener()); // 设置轮播图的监听，只是监听轮播图的手势
			indicator.setViewPager(viewPager);
			startPlay();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 广告数据
	private void getBanner() {

		// The request parameters are kept in insertion order when iterated.
		LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
		mMap.put("agent", "AppAd.getAppAd");
		mMap.put("device_type", "DEVICE_TYPE_KEY_PLACEHOLDER");
		mMap.put("imei", MyApp.instance.getImei());
		mMap.put("timestamp", MdjUtils.getTimes());
		NetWorkUtils.requestServer(mContext, "http://service.example",
				mMap, new MdjRequestCallBack() {

					@Override
					public void onSuccess(String response) {
						try {
							if (null != response) {
								// The response is parsed twice: first as RequestVO to read errno,
								// then, only when errno is 0, as AdventVo to read the ad list.
								RequestVO requestVO = JSON.parseObject(response,
										RequestVO.class);
								if (requestVO.getErrno() == 0) {
									AdventVo readdata = JSON.parseObject(response,
											AdventVo.class);
									list = readdata.getData();
									// OnClick looks up the ad list by pager index, so it relies on
									// this URL array staying index-aligned with the list.
									imageUrls = MdjUtils.transAdvent(list);
									if (imageUrls != null
											&& imageUrls.length > 0) {
										initUI();
										btn_discover.setVisibility(View.VISIBLE);
									} else {
										initMoren();
										btn_discover.setVisibility(View.GONE);
									}
								} else {
									initMoren();
									btn_discover.setVisibility(View.GONE);
								}
							} else {
								// A null response falls back to the default page only if no banner
								// URLs were loaded earlier.
								if (imageUrls.length == 0) {
									initMoren();
									btn_discover.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							// On a parse failure the discover button is always hidden, but the
							// default page is added only when no URLs exist.
							if (imageUrls.length == 0) {
								initMoren();
							}
							btn_discover.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error) {
						// A failed request falls back only when an error string is given and
						// nothing has been loaded yet.
						if (error != null) {
							if (imageUrls.length == 0) {
								initMoren();
							}
						}
					}
				});
	}

	@Override
	public void setListener() {
		btn_discover.setOnClickListener(this);
		btn_bespeak.setOnClickListener(this);

		// The indicator also gets a page listener, so currentItem follows page changes made
		// through it.
		indicator.setmListener(new MypageChangeListener());

	}

	private void initUI() {
		try {
			// Each URL becomes its own ImageView, tagged with the URL that instantiateItem later
			// loads.
			if (imageUrls.length != 0) {
				for (int i = 0; i < imageUrls.length; i++) {
					ImageView imageView = new ImageView(getActivity());
					imageView.setTag(imageUrls[i]); // 设置路径
					imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 锁定充满屏幕
					imageViewsList.add(imageView);
				}
				viewPager.setFocusable(true);// 设置为可以获取焦点的
				viewPager.setAdapter(new MyPagerAdapter()); // 在pageradapter中获取数据源imageViewsList，更新轮播图
				viewPager.setOnPageChangeListener(new MypageChangeListener()); // 设置轮播图的监听，只是监听轮播图的手势
				indicator.setViewPager(viewPager);
				startPlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_discover:
			// The discover button opens the current ad's link only when currentItem is a valid
			// index into the ad list; otherwise it shows a tip that includes the index.
			if (list.size() > 0 && list.size() > currentItem) {
				Intent in2 = new Intent(getActivity(), WebActivity.class);
				in2.putExtra("URL", list.get(currentItem).getLink_url());
				in2.putExtra("TITLE", "美道家");
				startActivity(in2);
			} else {
				showTips(getActivity(), R.drawable.tips_smile, "发现" + currentItem);
			}
			break;
		case R.id.btn_bespeak:
			startActivity(new Intent(getActivity(), SelectMyAddress.class));
			break;
		}

	}

	/**
	 * 广告部分
	 */

	private void startPlay() { // 定时轮播图片，需要在主线程里面修改 UI
		// Any earlier scheduler is shut down first, so a repeated call leaves only one timer
		// advancing the banner.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first run comes after 1 second, then one every 4 seconds; each message is then
		// posted with a timeOver delay of 3000 ms.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	private class SlideShowTask implements Runnable { // 轮播的切换时间
														// 并且做成一直轮播的效果

		@Override
		public void run() {
			synchronized (viewPager) {
				try {
					// Wraps around the page count: with 3 pages, an index of 2 becomes (2+1)%3 =
					// 0; an empty page list makes the % throw, and the catch prints it.
					currentItem = (currentItem + 1) % imageViewsList.size();
					handler.sendMessageDelayed(handler.obtainMessage(0),
							timeOver);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Pages are the prebuilt ImageViews in imageViewsList, matched to their pager objects by
	 * identity in isViewFromObject.
	 */
	private class MyPagerAdapter extends PagerAdapter { // PagerAdapter内容适配器

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));

		}

		// 实例化页卡，有地址则加载网络图片，否则显示默认图片
		@Override
		public Object instantiateItem(View container, int position) {

			try {
				ImageView imageView = imageViewsList.get(position);
				// A URL tag loads that image through the shared ImageLoader; an untagged view gets
				// the default ad drawable.
				if (imageView.getTag() != null) {
					imageLoader.displayImage(imageView.getTag() + "", imageView);
				} else {
					imageView.setImageResource(R.drawable.ad_defalut);
				}

				((ViewPager) container).addView(imageViewsList.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return imageViewsList.get(position);

		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	private class MypageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int num) {

		}

		@Override
		public void onPageScrolled(int position, float f, int num) {
		}

		@Override
		public void onPageSelected(int position) {
			// Locks the same object as SlideShowTask, so a user swipe sets the index the timer
			// advances from next.
			synchronized (viewPager) {
				currentItem = position;
			}
		}
	}

	@Override
	public void onDestroy() {
		// 取消注册广播
		mContext.unregisterReceiver(mBroadcastReceiver);
		// Both receivers registered in registerBoradcastReceiver are removed here, and the
		// scheduler is shut down so the timer stops posting.
		mContext.unregisterReceiver(mBroadcastReceiverLoginChange);
		// 停止轮播
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}

		super.onDestroy();
	}

	// 动态注册广播
	public void registerBoradcastReceiver() {

		try {
			// One filter listens for the keyback action and the other for the loginchange action,
			// each going to its own receiver.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("com.lanbemex.keyback");

			IntentFilter myIntentFilter2 = new IntentFilter();
			myIntentFilter2.addAction("com.lanbemex.loginchange");

			mContext.registerReceiver(mBroadcastReceiverLoginChange,
					myIntentFilter2);
			mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void checkUpdate() {
		LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
		mMap.put("agent", "App.checkUpdate");
		// The channel value is read from the app's manifest meta-data under the UMENG_CHANNEL key.
		mMap.put("channel", MdjUtils.getAppMetaData(mContext, "UMENG_CHANNEL"));
		mMap.put("device_type", "DEVICE_TYPE_KEY_PLACEHOLDER");
		mMap.put("imei", MyApp.instance.getImei());
		mMap.put("timestamp", MdjUtils.getTimes());
		mMap.put("type", "android");

		NetWorkUtils.requestServer(mContext, "http://service.example",
				mMap, new MdjRequestCallBack() {

					@Override
					public void onSuccess(String result) {

						if (!TextUtils.isEmpty(result)) {

							RequestVO resp = JSON.parseObject(result,
									RequestVO.class);
							if (resp.getErrno() == 0) {
								CheckUpdateResp ms = JSON.parseObject(result,
										CheckUpdateResp.class);

								int vcode = CommonUtil
										.getAppVersionCode(mContext);

								// The server's version code is parsed as an int; for example, 12
								// against an installed 11 shows the update dialog, while an equal
								// or lower value shows nothing.
								int vc = Integer.valueOf(ms.getData()
										.getVersion_code());

								if (vc > vcode) {
									// 更新dialog
									UpdateDialog.showDialog(mContext, ms, 16);
								}

							}

						}
					}

					@Override
					public void onError(String error) {

					}
				});
	}

}
