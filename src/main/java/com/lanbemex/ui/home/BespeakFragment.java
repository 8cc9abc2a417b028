/*
 * Shows a home screen with an auto-rotating banner pager, a discover button and a booking button,
 * and checks for an app update when online. setMyContentView looks up the views, and the banner
 * setup reached from initData writes to the pager and indicator, so those lookups must already be
 * done. initData either requests banner data from the server or builds a single default page, and
 * both paths fill imageViewsList, which feeds MyPagerAdapter. SlideShowTask advances currentItem
 * on a scheduler thread and posts to handler, which moves the pager. MypageChangeListener writes
 * the same currentItem when the user swipes, and onClick reads it to pick the matching AdventItem
 * link.
 */
package com.lanbemex.ui.home;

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

public class BespeakFragment extends BaseFragment {

	private Button btn_discover;
	private Button btn_bespeak;

	private ViewPager viewPager; // android-support-v4中的滑动组件
	/**
	 * Shared by the scheduler thread, the page listener and onClick; the writes in SlideShowTask
	 * and onPageSelected hold the viewPager monitor.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private RectPageIndicator indicator;

	/**
	 * Starts as an empty array rather than null, so the fallback paths in getBanner can test its
	 * length to decide whether a default page is still needed.
	 */
	private String[] imageUrls; //Banner图片地址集合

	private List<ImageView> imageViewsList; //广告图片集合
	/**
	 * onClick indexes this by the current page number to find the link to open.
	 */
	private List<AdventItem> list;  //广告信息集合
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ScheduledExecutorService scheduledExecutorService; //定时任务
	
	/**
	 * Delay added to each page-change message, so a move lands about three seconds after
	 * SlideShowTask advances currentItem.
	 */
	private long timeOver = 3000L;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bespeak, container, false);
		// A View can have only one parent, so it is detached from any existing parent before being
		// returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void setMyContentView() {
		// Paired with the two unregisterReceiver calls in onDestroy.
		registerBoradcastReceiver();
		viewPager = (ViewPager) view.findViewById(R.id.pager_splash_ad);
		btn_discover = (Button) view.findViewById(R.id.btn_discover);
		btn_bespeak = (Button) view.findViewById(R.id.btn_bespeak);
	
		viewPager = (ViewPager) view.findViewById(R.id.pager_splash_ad);
		indicator = (RectPageIndicator) view.findViewById(R.id.viewflowindic);
		
		// The update check runs only when a connection is present; its error callback does
		// nothing.
		if(CommonUtil.isNetWorkConnected(mContext)){
			checkUpdate();
		}
	}

	@Override
	public void initHandler() {
		// 异步消息处理
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Message 0 comes from SlideShowTask, so the pager is moved on the thread that
				// created this handler, not on the scheduler thread.
				switch (msg.what) {
				case 0:
					viewPager.setCurrentItem(currentItem);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		imageUrls = new String[]{};

		// 初始化图片加载资源
		imageViewsList = new ArrayList<ImageView>();
		list = new ArrayList<AdventItem>();
		
		// Offline, the single default page is built at once and no banner request is made.
		if(CommonUtil.isNetWorkConnected(mContext)){
			// 调取 Banner 接口
			getBanner();
		}else {
			initMoren();
		}

	}

	/**
	 * 本地Banner
	 */
	private void initMoren() {
		// Builds one untagged ImageView, which MyPagerAdapter fills with the bundled default
		// image, then wires the same adapter, listener, indicator and timer as initUI.
		try {
			// 默认图片
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(imageView);

			// 向ViewPager中添加图片
			viewPager.setFocusable(true); 
			viewPager.setAdapter(new MyPagerAdapter());
			viewPager.setOnPageChangeListener(new MypageChangeListener());
			indicator.setViewPager(viewPager); 
			startPlay();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 调取Banner 接口，获取广告图片信息
	 */
	private void getBanner() {

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

		map.put("agent", "AppAd.getAppAd");
		map.put("device_type", "YOUR_DEVICE_TYPE_KEY");
		map.put("imei", MyApp.instance.getImei());
		map.put("timestamp", MdjUtils.getTimes());

		NetWorkUtils.requestServer(mContext, "http://api.appserver.example", map,
				new MdjRequestCallBack() {
					@Override
					public void onSuccess(String response) {
						try {
							if (response != null) {
								RequestVO vo = JSON.parseObject(response,
										RequestVO.class);
								// Errno 0 marks success; the same response is then parsed a second
								// time as AdventVo to read the ad list.
								if (vo.getErrno() == 0) {

									AdventVo vo1 = JSON.parseObject(response,
											AdventVo.class);
									list = vo1.getData();

									imageUrls = MdjUtils.transAdvent(list, 0);

									// With URLs the real banners are shown and the discover button
									// is revealed; otherwise the default page is shown and the
									// button is hidden.
									if (imageUrls != null && imageUrls.length > 0) {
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
								// has been loaded yet.
								if (imageUrls.length == 0) {
									initMoren();
									btn_discover.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							// Any parse or UI failure also hides the discover button, and adds the
							// default page only if nothing is showing.
							if (imageUrls.length == 0) {
								initMoren();
							}
							btn_discover.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String error) {
						// A null error string leaves the screen unchanged.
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
		// A separate MypageChangeListener instance, writing the same currentItem as the pager's
		// own listener.
		indicator.setmListener(new MypageChangeListener());
	}

	/**
	 * 初始化界面，创建ImageView并设置适配器
	 */
	private void initUI() {
		try {
			// Each URL is stored as its view's tag, which the adapter reads when the page is
			// created; three URLs give three pages.
			if (imageUrls.length != 0) {
				for (int i = 0; i < imageUrls.length; i++) {
					// 向ViewPager中添加图片
					ImageView imageView = new ImageView(getActivity());
					imageView.setTag(imageUrls[i]);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);

					imageViewsList.add(imageView); 
				}

				viewPager.setFocusable(true);
				viewPager.setAdapter(new MyPagerAdapter());
				viewPager.setOnPageChangeListener(new MypageChangeListener());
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
			// 跳转更多活动
			case R.id.btn_discover:
				// Both checks keep list.get in range: with currentItem 2 and two ads the tip is
				// shown, as it also is for the default page, where list is empty.
				if(list.size() > 0 && list.size() > currentItem){
					Intent in2 = new Intent(getActivity(),WebActivity.class);
					in2.putExtra("URL", list.get(currentItem).getLink_url());
					in2.putExtra("TITLE", "示例应用");
					startActivity(in2);
				}else{
					showTips(getActivity() , R.mipmap.tips_success, "发现"+currentItem);
				}
				break;

			// 预约啦
			case R.id.btn_bespeak:

				startActivity(new Intent(getActivity(),SelectMyAddress.class));
				break;

			default:
				break;
		}

	}	


	/**
	 * 开始轮播图切换  
	 */
	private void startPlay() {
		// Shutting down the old scheduler means a repeated call never leaves two timers advancing
		// currentItem.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick after one second, then one every four seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mBroadcastReceiver);
		mContext.unregisterReceiver(mBroadcastReceiverLoginChange);
		// Stops the timer so it no longer posts page changes once the fragment is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();

	}

	public void registerBoradcastReceiver() {
		try{
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("com.lanbemex.keyback"); 

		IntentFilter myIntentFilter2 = new IntentFilter(); 
		myIntentFilter2.addAction("com.lanbemex.loginchange"); 

		// Both receivers are fields not declared here; each gets its own filter with a single
		// action.
		mContext.registerReceiver(mBroadcastReceiverLoginChange, myIntentFilter2); 
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter); 
		}catch(Exception e){
			e.printStackTrace();
		}
	} 


	private void checkUpdate() {


		LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
		mMap.put("agent", "App.checkUpdate");
		mMap.put("channel", MdjUtils.getAppMetaData(mContext,"UMENG_CHANNEL"));  
		mMap.put("device_type",  "YOUR_DEVICE_TYPE_KEY");
		mMap.put("imei", MyApp.instance.getImei());
		mMap.put("timestamp", MdjUtils.getTimes());
		mMap.put("type", "android");		

		NetWorkUtils.requestServer(mContext, "http://api.appserver.example", mMap, new MdjRequestCallBack() {

			@Override
			public void onError(String error) {
			}

			@Override
			public void onSuccess(String response) {
				if(!TextUtils.isEmpty(response)){
					RequestVO resp = JSON.parseObject(response, RequestVO.class);
					// Only errno 0 is read further; other codes and empty responses are ignored.
					if(resp.getErrno() == 0 ){
						CheckUpdateResp ms = JSON.parseObject(response, CheckUpdateResp.class);

						int vcode = CommonUtil.getAppVersionCode(mContext);
						// A server version code of 12 against an installed 11 shows the dialog; an
						// equal or lower code does nothing.
						int vc = Integer.valueOf(ms.getData().getVersion_code());

						if(vc > vcode){
							UpdateDialog.showDialog(mContext, ms, 16);
						}
					}
				}
			}
		});
	}


	/**
	 * 切换当前显示的图片
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			// Same lock as onPageSelected, so a swipe and a timer tick do not write currentItem at
			// the same moment.
			synchronized (viewPager) {
				try{
				// Wraps back to the first page: with three images, index 2 becomes (2 + 1) % 3 =
				// 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				// Only the index changes here; the handler applies it after timeOver milliseconds.
				handler.sendMessageDelayed(handler.obtainMessage(0), timeOver);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MypageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps the timer counting on from the page the user swiped to.
			synchronized (viewPager) {
				currentItem = position;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Called when the scroll state changes. Useful for discovering when the
		 * user begins dragging, when the pager is automatically settling to the
		 * current page, or when it is fully stopped/idle. param arg0 The new
		 * scroll state.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * ViewPager的适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Views are reused from imageViewsList by position, so removal only detaches the view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				ImageView view = imageViewsList.get(position);
				// A tag means a remote URL set in initUI; the untagged page from initMoren gets
				// the bundled image.
				if (view.getTag() != null) {
					imageLoader.displayImage(view.getTag()+"", view);
				}else{
					view.setImageResource(R.mipmap.ad_defalut);
				}
				((ViewPager) container).addView(imageViewsList.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the view itself as the page key, which isViewFromObject compares by
			// identity.
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// True only for the same object, since instantiateItem returns the ImageView as its
			// key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

}
