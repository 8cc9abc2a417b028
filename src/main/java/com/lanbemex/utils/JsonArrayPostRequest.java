/*
 * Volley POST request that sends the given map as form parameters, parses the response body into a
 * JSONArray on a worker thread and delivers it to the listener on the main thread. A failed
 * charset lookup or invalid JSON becomes a ParseError for the error listener.
 */
package com.lanbemex.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayPostRequest extends Request<JSONArray> {

	private Response.Listener<JSONArray> mListener;

	/**
	 * Raw map from the constructor; Volley sends its entries as the POST body.
	 */
	private Map<String, String> mMap;

	public JsonArrayPostRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener, Map map) {
		super(Request.Method.POST, url, errorListener);
		this.mListener = listener;
		this.mMap = map;
	}

	// 提交的POST参数
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	// 在子线程中执行, 处理解析数据工作
	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response responses;
		try {
			// Decodes the body with the charset named in the response headers.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Cache metadata comes from the response's cache headers.
			responses = Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			responses = Response.error(new ParseError(e));
		} catch (JSONException je) {
			responses = Response.error(new ParseError(je));
		}
		return responses;
	}

	// 对数据解析完数据后,回到主线程, 处理具体数据或者更新Ui
	@Override
	protected void deliverResponse(JSONArray response) {
		// The listener is not null-checked, so a null listener throws here.
		mListener.onResponse(response);
	}
}
