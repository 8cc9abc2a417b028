/*
 * Sets up each screen's shared state in onCreate before any subclass hook runs: the app object,
 * the kitkat flag, the map source, the database helper with its two DAOs, and the app's activity
 * list. It then calls the four abstract hooks, so initData can use views found in setMyContentView
 * and the handler made in initHandler. onDestroy closes any loading dialog and removes the screen
 * from the app's list. A subclass that overrides onClick should call super or handle ll_back
 * itself.
 */
package com.lanbemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.dao.DatabaseHelper;
import com.lanbemex.model.CityVO;
import com.lanbemex.model.CustomerVO;
import com.lanbemex.utils.IntoMapSource;

/**
 * Base of the app's screens: runs setMyContentView, initHandler, initData and setListener in that
 * order, and offers the tips, loading and phone helpers the screens share.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	public Context mContext;
	public Handler handler;
	public boolean iskitkat;
	public LinearLayout ll_status;
	public LinearLayout ll_back;
	public LinearLayout ll_next;
	public IntoMapSource mapSource;
	public Dao<CustomerVO, Integer> daoCust;
	public Dao<CityVO, Integer> daoCity;
	public DatabaseHelper database;
	public SQLiteDatabase db;
	public MyApp app;
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = MyApp.instance;
		iskitkat = app.isIskitkat();
		mapSource = app.getMapSource();
		database = MyApp.getmDatabaseHelper();
		// If getting a DAO throws SQLException, the error is only printed, daoCust or daoCity
		// stays null, and the hooks still run.
		try {
			daoCust = database.getCustomerVODao();
			daoCity = database.getCityVODao();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		// Added before the hooks and removed in onDestroy, so the screen is in the app's list for
		// its whole lifetime, including while initData runs.
		app.addActivity(this);
		setMyContentView();
		initHandler();
		initData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog from outliving its window when the screen finishes during
		// a load.
		closeLoading();
		app.removeActivity(this);
		super.onDestroy();
	}

	public abstract void setMyContentView();

	public abstract void initHandler();

	public abstract void initData();

	public abstract void setListener();

	@Override
	public void onClick(View v) {
		// Only the ll_back id is handled, and it finishes the screen; other clicks do nothing
		// unless a subclass overrides this method.
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	/**
	 * Builds the toast view by hand: a vertical, centered layout with the icon above the message,
	 * padded 30 px on each side, shown in the middle of the screen for the short duration. It is
	 * static so fragments can call it with any Context.
	 */
	public static void tips(Context context, int icon, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xCC333333);
		layout.setPadding(30, 30, 30, 30);
		ImageView image = new ImageView(context);
		image.setImageResource(icon);
		TextView text = new TextView(context);
		text.setTextColor(0xFFFFFFFF);
		text.setText(msg);
		layout.addView(image);
		layout.addView(text);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showTips(Context context, int icon, String msg) {
		tips(context, icon, msg);
	}

	public void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes any earlier dialog first, so each screen has at most one loading dialog and never
	 * loses track of one that is showing.
	 */
	public void showLoading(Context context, String msg) {
		closeLoading();
		loading = new ProgressDialog(context);
		loading.setMessage(msg);
		loading.show();
	}

	/**
	 * Does nothing when no dialog exists or it was already dismissed, and it always clears the
	 * reference.
	 */
	public void closeLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	/** Opens the dialer with the service hotline. */
	public static void dial(Context context) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call, so no call permission is needed.
		context.startActivity(new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + context.getString(R.string.hotline))));
	}

	public void callPhone(Context context) {
		dial(context);
	}
}
