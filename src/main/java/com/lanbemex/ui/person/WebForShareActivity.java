/*
 * Extends the web screen with a share action. It relabels tv_next as 分享, adds ll_next to the click
 * listeners, and on a tap shares to WeChat through Umeng's ShareAction builder. Every other click
 * goes to the parent.
 */
package com.lanbemex.ui.person;

import android.view.View;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.AdventItem;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 可分享的网页: the web page of WebActivity with a share action in the title bar. The page (URL,
 * TITLE and the picture of the VO ad) goes to WeChat; its answer comes back to wxapi.WXEntryActivity.
 */
public class WebForShareActivity extends WebActivity {

	@Override
	public void setMyContentView() {
		super.setMyContentView();
		((TextView) findViewById(R.id.tv_next)).setText("分享");
	}

	@Override
	public void setListener() {
		super.setListener();
		ll_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_next) {
			// The starting Intent must carry an AdventItem under "VO", because its image URL is
			// read without a check.
			AdventItem vo = (AdventItem) getIntent().getSerializableExtra("VO");
			String title = getIntent().getStringExtra("TITLE");
			// The title is used as both the share title and the share text. The target URL is the
			// one the page was opened with, not any page followed since.
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(title).withText(title)
					.withTargetUrl(getIntent().getStringExtra("URL")).withMedia(new UMImage(this, vo.getImg_url()))
					.share();
		} else {
			super.onClick(v);
		}
	}
}
