/*
 * Shows a splash view that fades in over three seconds. On first install or after a version
 * upgrade, it saves the version code and name to preferences, along with a user-agent string built
 * from the WebView default. When the fade ends, the is_first preference picks the next screen: the
 * guide screen if it is false, the main screen otherwise. setListener attaches to the animation
 * that initData creates, so initData has to run first.
 */
package com.lanbemex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.main.MainActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.SPUtils;

public class WelcomeActivity extends BaseActivity{

	
	private View view;
	private AlphaAnimation start_anima;
	
	@Override
	public void initHandler() {
	}

	@Override
	public void setMyContentView() {
		mContext = this;
		view = View.inflate(mContext, R.layout.activity_welcome, null);
		setContentView(view);
	}

	//当版本发生更新  或者 第一次安装时   则需要保存当前的版本信息（名称、code）和获取ua加之保存
	private void saveVersionAndUA() {
		int versionCode = CommonUtil.getAppVersionCode(mContext);
		// The default of 0 marks a fresh install, so the first launch always enters the branch
		// below.
		int versionCode_SP = SPUtils.getInt(mContext, "version_code", 0);
		//当进行版本更新的时候  重新获取ua并追加上当前的版本号和版本
		// 保存版本号和ua( userAgent)
		if (versionCode_SP == 0 || versionCode > versionCode_SP) {	// 注意：sp的版本code默认值一定也得是0   不然不能成功添加 
			String versionName = CommonUtil.getAppVersionName(mContext);
			SPUtils.putInt(mContext, "version_code", versionCode);  
			SPUtils.putString(mContext, "version_name", versionName);
			// Resetting is_first makes the guide screen show again after every upgrade, not only
			// after a fresh install.
			SPUtils.putBoolean(mContext, "is_first", false);
			// A throwaway WebView is created only to read the platform's default user agent, and
			// it is destroyed at once.
			WebView webview = new WebView(this);
			WebSettings settings = webview.getSettings();
			String user_agent = settings.getUserAgentString();
			webview.destroy();
			// For version name 2.1 and code 21 the suffix becomes "|MDJ_ANDROID_USER V2.1_21",
			// appended to the default agent.
			String ua = user_agent + "|MDJ_ANDROID_USER V" + versionName + "_" + versionCode;
			SPUtils.putString(mContext, "sp_ua", ua);
			MyApp.instance.setUser_agent(ua);
		}
	}
	
	@Override
	public void initData() {
		try {
			// Opacity goes from 0.3 to 1.0 over 3000 ms, and the end of this animation drives
			// navigation. Any exception here, including one from the version save, is only
			// printed.
			start_anima = new AlphaAnimation(0.3f, 1.0f);
			start_anima.setDuration(3000);
			view.startAnimation(start_anima);
			saveVersionAndUA();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// True means the guide has already been shown once since the last install or
				// upgrade.
				if(SPUtils.getBoolean(mContext, "is_first", false)){//不是第一次
					gotoMain();
					finish();
				}else{
					startActivity(new Intent(mContext, GuideActivity.class));
					// The flag is set after starting the guide, so the next launch goes straight
					// to the main screen.
					SPUtils.putBoolean(mContext, "is_first", true);
					finish();
				}
			}
		});
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void gotoMain() {
		Intent main = new Intent(WelcomeActivity.this, MainActivity.class);
		main.putExtra("FLAG", 0);
		startActivity(main);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
