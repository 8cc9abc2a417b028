// Stands in for com.lidroid.xutils.HttpUtils (xUtils 2): sends a
// request through Apache HttpClient on a background thread and answers on the main thread. Any
// HTTP reply goes to onSuccess with its status code; a transport error goes to onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private static final int TIMEOUT_MS = 15000;

	/**
	 * This stub returns nothing, unlike xUtils, which returns an HttpHandler that can cancel the
	 * request, and it ignores the method argument, so every request goes out as a POST.
	 */
	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
				HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
				try {
					HttpPost post = new HttpPost(url);
					final HttpEntity body = params.getEntity();
					post.setEntity(body);
					HttpResponse response = client.execute(post);
					final int status = response.getStatusLine().getStatusCode();
					final String text = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), "UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							// onLoading comes only once here, after the reply, with the whole body
							// size as both total and current, while xUtils reports upload progress
							// as it goes.
							callBack.onLoading(body.getContentLength(), body.getContentLength(), true);
							callBack.onSuccess(new ResponseInfo<T>((T) text, status));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
						}
					});
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
