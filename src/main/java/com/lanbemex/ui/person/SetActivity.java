/*
 * Settings screen built on BaseActivity's hooks. setMyContentView lays out the page and shows log
 * out only while MyApp has a non-empty uid. setListener sends taps on the back bar, about,
 * feedback and log out to onClick, which opens a screen or logs out.
 */
package com.lanbemex.ui.person;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.person.set.AboutActivity;
import com.lanbemex.ui.person.set.FeedbackActivity;

/**
 * 设置: about, feedback, and log out (shown when logged in), which clears the stored user and
 * returns 100.
 */
public class SetActivity extends BaseActivity {

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_set);
		((TextView) findViewById(R.id.tv_title)).setText("设置");
		// ll_back is a BaseActivity field. setListener attaches a listener to it, so it has to be
		// assigned here first.
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		findViewById(R.id.btn_logout).setVisibility(
				TextUtils.isEmpty(MyApp.instance.getUid()) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void initHandler() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(mContext, FeedbackActivity.class));
			break;
		// MyApp's user state is cleared before anything else. Result 100 then tells the calling
		// screen about the logout as this one closes.
		case R.id.btn_logout:
			MyApp.instance.logout();
			setResult(100);
			finish();
			break;
		default:
			// Every other id, including the back bar, goes to BaseActivity's click handling.
			super.onClick(v);
			break;
		}
	}
}
