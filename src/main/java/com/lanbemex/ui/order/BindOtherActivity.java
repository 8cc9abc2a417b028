/*
 * Social account screen whose single toggle switches the WeChat icon between its colored and gray
 * drawables and shows a matching short toast. The layout and views are set up in setMyContentView,
 * and setListener wires the back button and the toggle.
 */
package com.lanbemex.ui.order;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.ToastUtils;

/**
 * 绑定微信
 */
public class BindOtherActivity extends BaseActivity {

	private ToggleButton tb;
	protected ImageView iv_wechat;

	@Override
	public void setMyContentView() {
		mContext = this;
		setContentView(R.layout.activity_bind_other);
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		tv_title.setText("社交帐号");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tb = (ToggleButton) findViewById(R.id.tb);
		// The back button is made visible here because the shared layout may hide it.
		ll_back.setVisibility(View.VISIBLE);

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
		// Only the icon and the toast change on toggle; no state is saved, so the toggle starts
		// from its layout default each time.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					iv_wechat.setImageResource(R.drawable.umeng_socialize_wechat);
					ToastUtils.showShort(mContext, "绑定");
				}else{
					iv_wechat.setImageResource(R.drawable.umeng_socialize_wechat_gray);
					ToastUtils.showShort(mContext, "解绑");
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
		default:
			break;
		}
	}
}
