/*
 * Shows one of five order fragments in a single content container and switches between them with
 * two radio groups. setMyContentView finds the views and builds the fragment array once, and
 * setListener then wires both groups to it, so setListener depends on that setup having run first.
 * The title group chooses the project tab or the beauty tab and hides the project group while
 * beauty is shown. The project group picks the face, body, jingluo or zuhe fragment. Each switch
 * replaces the container's content with one of the shared instances, and the resume and pause
 * hooks report page start and end to the analytics agent.
 */
package com.lanbemex.ui.order;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseFragmentActivity;
import com.lanbemex.ui.order.fragment.BeautyFragment;
import com.lanbemex.ui.order.fragment.BodyFragment;
import com.lanbemex.ui.order.fragment.FaceFragment;
import com.lanbemex.ui.order.fragment.JingluoFragment;
import com.lanbemex.ui.order.fragment.ZuheFragment;
import com.lanbemex.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class OrderActivity extends BaseFragmentActivity{

	private RadioGroup rg_title;
	private RadioGroup rg_project;
	/**
	 * Positions are face 0, beauty 1, body 2, jingluo 3, zuhe 4, and both listeners below index by
	 * these numbers.
	 */
	private Fragment[] fragments;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_orders);
		mContext = this;
		// When the app reports this flag, the status spacer row is made visible; otherwise it
		// keeps its layout visibility.
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rg_title = (RadioGroup) findViewById(R.id.rg_title);
		rg_project = (RadioGroup) findViewById(R.id.rg_project);
		// These are created once and reused by every switch below. Index 0 is shown first, and the
		// face button also shows it.
		fragments = new Fragment[] { new FaceFragment(), new BeautyFragment(),
				new BodyFragment(), new JingluoFragment(), new ZuheFragment() };
		// This adds rather than replaces because the container is still empty here. After a
		// recreation the fragment manager has already restored the shown fragment, so nothing is added.
		if (getSupportFragmentManager().findFragmentById(R.id.content) == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, fragments[0]).commit();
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
		rg_title
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_project:
							rg_project.setVisibility(View.VISIBLE);
							// Switching back to the project tab shows the fragment of the
							// checked project button.
							int checked = rg_project.getCheckedRadioButtonId();
							// Example: with rb_jingluo checked this picks index 3. With nothing
							// checked, getCheckedRadioButtonId returns -1, no case matches, and
							// the face fragment at 0 is shown.
							getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content, fragments[checked == R.id.rb_body ? 2
											: checked == R.id.rb_jingluo ? 3 : checked == R.id.rb_zuhe ? 4 : 0])
									.commit();
							break;
						case R.id.rb_beauty:
							// GONE frees the row's space, but its checked button is kept, so
							// returning to the project tab restores the same project fragment.
							rg_project.setVisibility(View.GONE);
							getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content, fragments[1])
									.commit();
							break;
						}
					}
				});
		rg_project
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ids that match no case leave the shown fragment as it is.
						switch (checkedId) {
						case R.id.rb_face:
							getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content, fragments[0])
									.commit();
							break;
						case R.id.rb_body:
							getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content, fragments[2])
									.commit();
							break;
						case R.id.rb_jingluo:
							getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content, fragments[3])
									.commit();
							break;
						case R.id.rb_zuhe:
							getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content, fragments[4])
									.commit();
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Failures here only print a stack trace, so analytics can never stop the page from
			// resuming; the same tag is ended in onPause.
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
