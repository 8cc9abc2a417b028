/*
 * Adds the screen to the app's activity list, runs the four hooks from onCreate and removes the
 * screen in onDestroy. Unlike BaseActivity it sets up no DAOs, map source or loading dialog and
 * has no handler field, so subclasses that need one declare their own.
 */
package com.lanbemex.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;

/**
 * Base of the screens that host support fragments; the same hooks as BaseActivity: setMyContentView,
 * initHandler, initData and setListener, in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	public Context mContext;
	public boolean iskitkat;
	public LinearLayout ll_status;
	public LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		iskitkat = MyApp.instance.isIskitkat();
		MyApp.instance.addActivity(this);
		setMyContentView();
		initHandler();
		initData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		MyApp.instance.removeActivity(this);
		super.onDestroy();
	}

	public abstract void setMyContentView();

	public abstract void initHandler();

	public abstract void initData();

	public abstract void setListener();

	@Override
	public void onClick(View v) {
		// Only ll_back is handled, by finishing; a subclass overriding onClick must keep that
		// case.
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}
