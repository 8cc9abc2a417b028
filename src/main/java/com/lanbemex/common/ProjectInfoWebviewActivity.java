/*
 * Shows a project's web page and its actions: the title comes from the projectName extra, the page
 * from the projectId extra, the book button passes that id on to the booking popup, and the right
 * header button calls callPhone. BaseActivity drives the order of calls, and initData and
 * setListener use the views that setMyContentView finds.
 */
package com.lanbemex.common;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.constant.HttpConstant;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.home.ProjectDetailPopupWindow;

/**
 * 项目详情: the project's page (PROJECT_DETAIL_URL + projectId) with a book button that opens
 * ProjectDetailPopupWindow to choose in-home or in-shop service.
 */
public class ProjectInfoWebviewActivity extends BaseActivity {
	private WebView webview;
	private String projectId;

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_project_info_webview);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		// Shows the ll_status strip only when iskitkat is true; otherwise the visibility from the
		// layout stands.
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		String projectName = getIntent().getStringExtra("projectName");
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(projectName) ? "项目详情" : projectName);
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
		projectId = getIntent().getStringExtra("projectId");
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(HttpConstant.PROJECT_DETAIL_URL + projectId);
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		findViewById(R.id.btnBook).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBook:
			Intent it = new Intent(mContext, ProjectDetailPopupWindow.class);
			// Forwards the same id that built the page URL in initData.
			it.putExtra("projectId", projectId);
			startActivity(it);
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
