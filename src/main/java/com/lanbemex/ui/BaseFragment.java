/*
 * Gives each tab fragment the same setup as BaseActivity, spread over the fragment lifecycle.
 * onAttach stores the context, the kitkat flag, the database helper and the DAOs.
 * onActivityCreated runs the four hooks, so the host activity already exists when setMyContentView
 * runs. The tips and dial helpers reuse BaseActivity's static methods, and the loading dialog
 * works as it does there.
 */
package com.lanbemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.j256.ormlite.dao.Dao;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.dao.DatabaseHelper;
import com.lanbemex.model.CityVO;
import com.lanbemex.model.CustomerVO;

/**
 * Base of the app's tab fragments. After the subclass's onCreateView it runs setMyContentView,
 * initHandler, initData and setListener. Its two receivers, which the subclasses register: Back pressed
 * twice within 2 seconds closes the app (com.lanbemex.keyback), and a login change loads the data again
 * (com.lanbemex.loginchange).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public View view;
	public Context mContext;
	public Handler handler;
	public boolean iskitkat;
	public LinearLayout ll_status;
	public LinearLayout ll_back;
	public LinearLayout ll_next;
	public Dao<CustomerVO, Integer> daoCust;
	public Dao<CityVO, Integer> daoCity;
	public DatabaseHelper database;
	public SQLiteDatabase db;
	public PullToRefreshScrollView pl;
	private ProgressDialog loading;
	/**
	 * Time of the last press that showed the hint; it starts at 0, so the first press always falls
	 * outside the 2000 ms window.
	 */
	private long lastBackTime;

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the fragment on screen reacts, so with several tabs registered a press shows
			// one hint or exits once.
			if (!isVisible()) {
				return;
			}
			long now = System.currentTimeMillis();
			// Example: a press at 10000 ms after one at 8500 ms is 1500 ms apart, under 2000, so
			// the app exits; at 10500 the gap is 2000, which only updates the time and shows the
			// hint again.
			if (now - lastBackTime < 2000) {
				MyApp.instance.exit();
			} else {
				lastBackTime = now;
				Toast.makeText(context, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
			}
		}
	};

	public BroadcastReceiver mBroadcastReceiverLoginChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads through the subclass's initData on every login change, whether or not the
			// fragment is visible.
			initData();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		iskitkat = MyApp.instance.isIskitkat();
		database = MyApp.getmDatabaseHelper();
		// DAO failures are only printed, leaving the field null.
		try {
			daoCust = database.getCustomerVODao();
			daoCity = database.getCityVODao();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so view is already inflated, and after the activity's onCreate,
		// so the host's state is in place.
		setMyContentView();
		initHandler();
		initData();
		setListener();
	}

	@Override
	public void onDestroy() {
		closeLoading();
		super.onDestroy();
	}

	public abstract void setMyContentView();

	public abstract void initHandler();

	public abstract void initData();

	public abstract void setListener();

	/**
	 * Empty by default; unlike BaseActivity, there is no ll_back handling here.
	 */
	@Override
	public void onClick(View v) {
	}

	public void showTips(Context context, int icon, String msg) {
		BaseActivity.tips(context, icon, msg);
	}

	public void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes any earlier dialog first, so at most one is open per fragment.
	 */
	public void showLoading(Context context, String msg) {
		closeLoading();
		loading = new ProgressDialog(context);
		loading.setMessage(msg);
		loading.show();
	}

	public void closeLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	public void callPhone(Context context) {
		BaseActivity.dial(context);
	}
}
