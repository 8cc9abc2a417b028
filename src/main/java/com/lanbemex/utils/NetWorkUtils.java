/*
 * Sends a form POST with the app's User-Agent and 15-second connect and read timeouts, and treats
 * any status other than 200 as a failure. There are two entry points. One runs the call on a new
 * thread and always ends by sending a single Message whose obj is either the reply or an error
 * text. The other runs it through MyAsyncTask and passes the reply to onSuccess or the error text
 * to onError.
 */
package com.lanbemex.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls of the agent API: the map (agent, device_type, imei, timestamp and the operation's values) is
 * posted as a form to the URL; the caller gets the reply text, or the error text when the call fails.
 */
public class NetWorkUtils {

	/** Where the app keeps its own files, such as the cropped head picture. */
	public static String FILE_PATH = Environment.getExternalStorageDirectory() + "/mdj/";

	private static final int TIMEOUT = 15 * 1000;

	/** Returns the reply text; throws with the error text when the call fails. */
	static String post(Context context, String url, LinkedHashMap<String, String> map) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setHeader("User-Agent", MdjUtils.getMdjUserAgent(context));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The form keeps the map's insertion order, unlike sortMap, which sorts.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		// A new client for every call, so no connection pool or cookie store is shared between
		// requests.
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		HttpResponse response = client.execute(post);
		int status = response.getStatusLine().getStatusCode();
		// Any other code, 201 and 304 included, is thrown with the code in its message, and the
		// body is not read.
		if (status != 200) {
			throw new Exception("服务器返回码：" + status);
		}
		// The body is decoded as UTF-8 only when the reply names no charset of its own.
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}

	public static void requestServer(final Context context, final String url,
			final LinkedHashMap<String, String> map, final Handler handler, final int what) {
		new Thread() {
			public void run() {
				String result;
				try {
					result = post(context, url, map);
				} catch (Exception e) {
					// An error becomes text in the same obj field as a reply, so the handler can
					// tell the two apart only by content; a null exception message shows as
					// "null".
					result = "网络错误：" + e.getMessage();
				}
				// obtainMessage binds the message to this handler, which delivers it on its own
				// looper's thread.
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}.start();
	}

	public static void requestServer(final Context context, final String url,
			final LinkedHashMap<String, String> map, final MdjRequestCallBack callBack) {
		new MyAsyncTask() {
			// The fields carry the outcome from doInBackground to onPostExecute; error stays null
			// on success.
			String result;
			String error;

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doInBackground() {
				try {
					result = post(context, url, map);
				} catch (Exception e) {
					error = "网络错误：" + e.getMessage();
				}
			}

			@Override
			public void onPostExecute() {
				// A null error counts as success, even when result is null.
				if (error == null) {
					callBack.onSuccess(result);
				} else {
					callBack.onError(error);
				}
			}
		}.execute();
	}
}
