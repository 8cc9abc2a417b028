/*
 * Base fragment for the first main-page tab, which its subclasses fill in. It inflates fm_index
 * and requires the host activity to implement OnOpenSMLinstener. In onActivityCreated it fills the
 * shared fields, registers a back-key broadcast receiver, and then calls setContentView, initView,
 * initData and setListener in that order. The receiver exits the app when two back broadcasts
 * arrive within 2 seconds, and onDestroy unregisters it. Subclasses consume main-thread messages
 * by overriding onHandleMessage.
 */
package com.lanbemex.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.view.refresh.PullDownScrollView;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 描述:主页面首个Fragment
 */
public abstract class MainIndexFM extends Fragment implements AdapterView.OnItemClickListener, android.view.View.OnClickListener, com.lanbemex.view.refresh.PullDownScrollView.RefreshListener {

    private SlidingActivityHelper mHelper;
	public static Map<String, Integer> sStringResIds = new HashMap<String, Integer>();
	public View view;
	public Context context;
	public MyApp app;
	public ProgressDialog progressDialog;
	public Properties prop;
	protected Toast mToast;
	/**
	 * Computed once when the class loads, from the external storage root; BASE_PATH and
	 * BASE_IMAGE_CACHE append to it, giving "<root>/mdj/cache/images/" for the image cache.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String BASE_PATH = SD_PATH + "/mdj/";
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";
    //****************公共变量*****************
    public OnOpenSMLinstener onOpenSMLinstener;
    public LinearLayout ll_back,ll_next;
    public TextView tv_title;
    public PullDownScrollView pl_refresh;
    public SharedPreferences sp;
    public String reTime = "";
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container, since the fragment manager
		// attaches it.
		return inflater.inflate(R.layout.fm_index, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement the interface. The rethrown exception names the activity, so a
		// wrong host fails right at attach time.
		try {
            onOpenSMLinstener = (OnOpenSMLinstener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOpenSMLinstener");
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These fields are set before any hook runs, so subclasses can use app, prop, sp and
		// context inside setContentView and the later hooks.
		app = MyApp.getInstance();
		prop = app.getPro();
		sp = app.getSp();
		context = getActivity();
		// The title and the back row are looked up in the activity's layout, not in this
		// fragment's view.
		tv_title = (TextView)getActivity().findViewById(R.id.tv_title);
		getActivity().findViewById(R.id.ll_back).setOnClickListener(this);
	    // This needs context, which is set above. The receiver is registered before the subclass
	    // hooks run.
	    registerBoradcastReceiver();
	    setContentView();
	    initView();
	    initData();
	    setListener();
	}
	
	public abstract void setContentView();
	public abstract void initView();
	public abstract void initData();
	public abstract void setListener();
	

	/**
	 * Each message is offered to onHandleMessage first. Only when that returns false does default
	 * Handler processing run.
	 */
	protected Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!onHandleMessage(msg)) {
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Subclasses override this and return true for the message codes they consume.
	 */
	protected boolean onHandleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				onOpenSMLinstener.openSM();
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {}

	private String ACTION_FRAGMENT_KEY = "com.lanbemex.key.back";
	/**
	 * Because this starts at 0, the first press always differs by more than 2000 ms and shows the
	 * toast. For example, a press at t shows the toast; a second press at t+1500 exits; a second
	 * press at t+2500 shows the toast again and resets the clock.
	 */
	private long exitTime = 0;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_FRAGMENT_KEY)) {// 两次返回键间隔内退出
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					MyApp.getInstance().exit();
				}
			}
		}
	};
	public void registerBoradcastReceiver() {// 广播接收去注册
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_FRAGMENT_KEY);
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);// 注册广播
	}

	protected void showToast(final int stringResId) {
		showToast(getString(stringResId));
	}
	
	protected void showToast(final String msg) {
		// The old toast is cancelled now. The new one is created 100 ms later on mMainHandler, so
		// mToast refers to the previous toast until then.
		if (mToast != null) {
			mToast.cancel();
		}
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
				mToast.show();
			}
		}, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This unregisters with the same context that registerBoradcastReceiver used, pairing with
		// the registration in onActivityCreated.
		context.unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Only openSM is called in this class, when the back row is tapped.
	 */
	public interface OnOpenSMLinstener{
        public void openSM();
        public void openSM1();
    }

}
