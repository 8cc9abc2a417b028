// Stands in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng share, WeChat callback
// screen): started with the share answer's errCode as an extra, it hands a BaseResp to onResp;
// started without one, it closes. sendResp is how the share stand-in delivers its answer to the
// app's <package>.wxapi.WXEntryActivity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {

	public static final String EXTRA_ERR_CODE = "com.umeng.socialize.weixin.errCode";

	/** Starts the app's WXEntryActivity with a share answer. */
	public static void sendResp(Context context, int errCode) {
		String pkg = context.getPackageName();
		Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
				.putExtra(EXTRA_ERR_CODE, errCode);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The answer is read from this stub's own extra, unlike the Umeng class, which gives its
		// intent to the WeChat API to build the response.
		if (getIntent().hasExtra(EXTRA_ERR_CODE)) {
			BaseResp resp = new BaseResp();
			resp.errCode = getIntent().getIntExtra(EXTRA_ERR_CODE, 0);
			onResp(resp);
		} else {
			finish();
		}
	}

	public void onResp(BaseResp resp) {
	}
}
