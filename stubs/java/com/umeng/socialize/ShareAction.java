// Stands in for com.umeng.socialize.ShareAction (Umeng share): keeps what is to be shared and, on
// share(), plays WeChat accepting it: the answer (errCode 0, sent) goes to the app's
// wxapi.WXEntryActivity through WXCallbackActivity.sendResp, as WeChat's callback would.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	/**
	 * The platform, title, text, URL and image are ignored, and errCode 0 is reported at once,
	 * unlike Umeng, which opens the chosen platform's share screen and reports what the user did
	 * there.
	 */
	public void share() {
		WXCallbackActivity.sendResp(activity, 0);
	}
}
