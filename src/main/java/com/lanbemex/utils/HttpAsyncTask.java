/*
 * Runs an HTTP POST on an AsyncTask worker thread and hands the response text and a result code to
 * an optional listener on the main thread. doInBackground either posts params[1] to params[0]
 * through doPost, or returns params[2] without any network call. doPost sets mNetworkResultType,
 * and onPostExecute later passes it to the listener. postData and doGet are synchronous helpers
 * that do not touch the listener or the result code.
 */
package com.lanbemex.utils;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpAsyncTask extends AsyncTask<String, Integer, String> {
	public static final String TAG = "HttpAsyncTask";
	
	/**
	 * 200 and 404 equal the HTTP statuses that doPost maps to them; the other codes cover the
	 * remaining statuses and thrown exceptions.
	 */
	public static final int TYPE_SUCCESS = 200;
	public static final int TYPE_ERROR_404 = 404;
	public static final int TYPE_ERROR_NETWORK_DEACTIVE = 2000;
	public static final int TYPE_ERROR_EXCEPTION = 3000;
	public static final int TYPE_ERROR_OHTER = 4000;

	/**
	 * Null when the no-argument constructor is used; the callbacks check for this.
	 */
	private AsyncTaskListener<String> mListener;

	private HttpURLConnection mURLConnection;
	private URL url;
	/**
	 * Encodes the doPost and postData request bodies and decodes a 200 response in doPost.
	 */
	private String mEncoding = "UTF-8";
	/**
	 * In milliseconds (10 s); applied only by doPost, through setConPar.
	 */
	private int mConTimeout = 10 * 1000;
	private int mSoTimeout = 10 * 1000;

	/**
	 * One buffer per instance; doPost writes the response or error text here and never clears it.
	 */
	private ByteArrayOutputStream resultData = new ByteArrayOutputStream();
	/**
	 * Stays 0 when doInBackground returns params[2] without calling doPost.
	 */
	private int mNetworkResultType;
	private String mErrorMsg;

	public HttpAsyncTask() {
	}

	public HttpAsyncTask(AsyncTaskListener<String> listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultData;
		// execute(url, body) posts; execute(a, b, c) returns c unchanged; with fewer than two
		// params, params[1] throws.
		if (params.length > 2) {
			resultData = params[2];
		} else {
			resultData = doPost(params[0], params[1]);
		}
		return resultData;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener != null) {
			// Runs on the main thread after doInBackground, so it sees the code doPost set.
			mListener.onPostExecute(result, mNetworkResultType);
		}
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute();
		}
	}

	private void setConPar(HttpURLConnection urlConn) {
		urlConn.setConnectTimeout(mConTimeout);
		urlConn.setReadTimeout(mSoTimeout);
	}

	/**
	 * 以"url"键取出请求地址，其余键值作为JSON请求体提交
	 */
	public String postData(Map<String, String> map) {

		// Stays "" if any step below throws.
		String result = "";
		String retSrc = "";
		HttpClient httpClient;
		HttpPost httpPost;
		String postUrl = null;
		try {
			// Takes the "url" entry out of the caller's map, so {url: U, a: 1} posts the JSON
			// {"a":"1"} to U.
			postUrl = map.get("url");
			map.remove("url");
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(postUrl);
			if (map != null && map.size() > 0) {
				JSONObject param = new JSONObject();
				Iterator<String> it = map.keySet().iterator();
				String key;
				String value;
				while (it.hasNext()) {
					key = it.next();
					value = map.get(key);
					param.put(key, value);
				}
				StringEntity se = new StringEntity(param.toString(), mEncoding);
				httpPost.setEntity(se);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			retSrc = EntityUtils.toString(entity);
			result = retSrc;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Uses the connection's default timeouts and returns null on a bad URL or I/O error.
	 */
	public String doGet(String getUrl) {
		String result = null;
		try {
			url = new URL(getUrl);
			mURLConnection = (HttpURLConnection) url.openConnection();
			InputStream is = mURLConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			result = "";
			String line = null;
			// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
			while ((line = br.readLine()) != null) {// 循环从流中读取
				result += line;
			}
			if (is != null) {
				is.close();
			}
			if (br != null) {
				br.close();
			}
			mURLConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public String doPost(String postUrl, String postParam) {
		try {
			url = new URL(postUrl);
			mURLConnection = (HttpURLConnection) url.openConnection();

			setConPar(mURLConnection);
			mURLConnection.setRequestMethod("POST");// 提交模式
			mURLConnection.setUseCaches(false);// 是否缓存
			mURLConnection.setInstanceFollowRedirects(false);// 不自动跟随重定向
			// postParam is sent as given, so the caller must already have form-encoded it.
			mURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			mURLConnection.setDoInput(true);

			// When postParam is null, no request body is written.
			if (postParam != null) {
				mURLConnection.setDoOutput(true);
				// 获得post提交的数据
				byte[] buf = postParam.getBytes(mEncoding);// 编码
				OutputStream out = mURLConnection.getOutputStream();
				out.write(buf);
				out.flush();
				out.close();
			}

			mURLConnection.connect();
			int mStatusCode = mURLConnection.getResponseCode();
			// On 200 the body is copied byte by byte into resultData, then decoded with mEncoding.
			if (mStatusCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = mURLConnection.getInputStream();
				int byteRead;
				while ((byteRead = inputStream.read()) != -1) {
					resultData.write(byteRead);
				}
				mNetworkResultType = TYPE_SUCCESS;
				inputStream.close();
				return new String(resultData.toByteArray(), mEncoding);
			} else if (mStatusCode == HttpURLConnection.HTTP_NOT_FOUND) {
				mNetworkResultType = TYPE_ERROR_404;
				mErrorMsg = "无法在所请求的端口上访问站点。";
				resultData.write(mErrorMsg.getBytes());
			} else if (mStatusCode == 2000) {
				mNetworkResultType = TYPE_ERROR_NETWORK_DEACTIVE;
				mErrorMsg = "网络连接异常。";
				resultData.write(mErrorMsg.getBytes());
			} else if (mStatusCode == 3000) {
				mNetworkResultType = TYPE_ERROR_EXCEPTION;
				mErrorMsg = "错误异常。";
				resultData.write(mErrorMsg.getBytes());
			} else {
				mNetworkResultType = TYPE_ERROR_OHTER;
				mErrorMsg = "例外异常。";
				resultData.write(mErrorMsg.getBytes());
			}
			mURLConnection.disconnect();
		} catch (Exception ex) {
			// Whatever was already buffered, possibly nothing, is still returned below.
			mNetworkResultType = HttpAsyncTask.TYPE_ERROR_EXCEPTION;
			ex.printStackTrace();
		}
		// The non-200 paths return the buffered message, decoded with the platform default
		// charset.
		return resultData.toString();
	}

	public int getNetworkResultType() {
		return mNetworkResultType;
	}
}
