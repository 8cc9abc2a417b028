/*
 * Shows one web page with JavaScript enabled, titled from the TITLE extra and loaded from the URL
 * extra. Setup runs through BaseActivity's hooks: setMyContentView finds the views and sets the
 * title, and initData configures the WebView and loads the page. webview is protected so that
 * subclasses such as the share screen can reach it.
 */
package com.lanbemex.ui.person;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.ui.BaseActivity;

/**
 * 网页: shows the page of the URL extra under the TITLE extra; links open in the same view, and
 * back steps back through them first.
 */
public class WebActivity extends BaseActivity {

	protected WebView webview;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_web);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("TITLE"));
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initHandler() {
		handler = new Handler();
	}

	@Override
	public void initData() {
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient is what keeps followed links inside this view; without one, the
		// system would hand them to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the hardware back key walks the page history; a tap on the title bar's back still
		// goes to BaseActivity's onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
