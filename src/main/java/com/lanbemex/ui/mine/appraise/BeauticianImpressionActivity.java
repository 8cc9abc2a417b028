/*
 * Loads the impression tags for one beautician, identified by the "beautyId" extra, and shows each
 * tag with its vote count in a flow layout. initData reads the id and calls
 * getBeautyImpressionList, which either sends the request or, with no network, shows the
 * disconnect layout. The handler closes the loading dialog on every message, then passes code-0
 * replies to parseBeautyImpressionList. That method fills tagList and calls updateUI to bind it.
 * Tapping the disconnect layout repeats the request.
 */
package com.lanbemex.ui.mine.appraise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.flowlayout.FlowLayout;
import com.zhy.flowlayout.TagAdapter;
import com.zhy.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 美容师印象Activity
 */
public class BeauticianImpressionActivity extends BaseActivity {
	/** 美容师ID **/
	private String beautyId;
	/** 返回 **/
	private LinearLayout ll_back;
	/** 下一步 **/
	private LinearLayout ll_next;
	/** 印象标签布局 **/
	private TagFlowLayout mFlowLayout;
	/** 刷新 **/
	private LinearLayout llDisconnectTipsLayout;
	/** 主体布局 **/
	private LinearLayout llBody;
	/** 印象集合 **/
	private List<String> tagList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 函数功能说明 ： 网络连接断开 隐藏主体布局
	 */
	private void hideActivityBody() {
		// INVISIBLE keeps the body's space in the layout while the retry tips are shown.
		llBody.setVisibility(View.INVISIBLE);
		llDisconnectTipsLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 函数功能说明 ： 请求数据成功 展示主体布局
	 */
	private void showActivityBody() {
		llBody.setVisibility(View.VISIBLE);
		llDisconnectTipsLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void setMyContentView() {
		setContentView(R.layout.beautician_impression);
		boolean iskitkat = MyApp.instance.isIskitkat();
		/**状态栏**/
		LinearLayout ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if (iskitkat) {
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.tv_title)).setText("美容师印象");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		ll_next.setVisibility(View.GONE);
		
		llDisconnectTipsLayout = (LinearLayout) findViewById(R.id.llDisconnectTipsLayout);
		llBody = (LinearLayout) findViewById(R.id.llBody);
		llDisconnectTipsLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Throws if the activity was started without extras; beautyId may be null if the key is
		// missing.
		beautyId = getIntent().getExtras().getString("beautyId");
		getBeautyImpressionList();
	}
	
	private void getBeautyImpressionList() {
		if (CommonUtil.isNetWorkConnected(mContext)) {
			showLoading(mContext, "加载中...");
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("beautyId", beautyId);
			String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),"https://open.shop.example/V1/Api/BeauticianApi/tagsList.json");
			// Reply arrives on handler with what 0.
			NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
		} else {
			showTips(mContext, R.mipmap.tips_warning,getResources().getString(R.string.net_error));
			hideActivityBody();
		}
	}
	
	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Overriding dispatchMessage means the loading dialog is closed for every message,
				// whatever its code.
				super.dispatchMessage(msg);
				closeLoading();
				// The cast fails if obj is not a String, and a null obj fails at startsWith.
				String str1 = (String) msg.obj;
				if(str1.startsWith("exception:")){
					// Text after the "exception:" prefix is shown as the toast; e.g.
					// "exception:timeout" shows "timeout".
					ToastUtils.showLong(mContext, str1.subSequence(new String("exception:").length(), str1.length()));
				}else{
					switch (msg.what) {
						case 0:
							try {
								String str = (String) msg.obj;
								parseBeautyImpressionList(str);
							} catch (Exception e) {
								// Also reached when the server returns a non-zero err, since the
								// parser throws with the server's msg, which then follows this
								// prefix.
								ToastUtils.showLong(mContext, "Json解析失败" + e.getMessage());
								MdjLog.logD("BeauticianImpression", "dispatchMessage Exception :" + e.toString());
							}
							break;
					}
				}
			}
		};
	}
	
	private void parseBeautyImpressionList(String str) throws Exception {
		JSONTokener jsonParser = new JSONTokener(str);
		JSONObject obj = (JSONObject) jsonParser.nextValue();
		int err = obj.getInt("err");
		// A non-zero err is turned into an exception carrying the server's msg, handled by the
		// caller.
		if (err != 0) {
			String message = obj.getString("msg");
			throw new Exception(message);
		}
		JSONArray tagArray = obj.getJSONObject("data").getJSONArray("impressionList");
		// Cleared first so a retry replaces the tags instead of repeating them.
		tagList.clear();
		for (int i = 0; i < tagArray.length(); i++) {
			  JSONObject obj2 = (JSONObject) tagArray.get(i); 
			  // Each tag reads name, two spaces, vote count; e.g. name "专业" with voteNum 12 gives
			  // "专业  12".
			  tagList.add(obj2.getString("name") + "  " + obj2.getString("voteNum"));  
		}
		updateUI();
	}

	private void updateUI() {
		showActivityBody();
		final LayoutInflater mInflater = LayoutInflater.from(this);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		mFlowLayout.setMaxSelectCount(0);
		// A new adapter is set on each update, so the layout redraws from the refilled tagList.
		mFlowLayout.setAdapter(new TagAdapter<String>(tagList)
		{

			@Override
			public View getView(FlowLayout parent, int position, String s)
			{
				// Each tag is a fresh view inflated from R.layout.tv; attachToRoot is false
				// because the flow layout adds it itself.
				TextView tv = (TextView) mInflater.inflate(R.layout.tv,
						mFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		});
	}

	@Override
	public void setListener() {
  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上角返回按钮
		case R.id.ll_back: 
			finish();
			break;
		case R.id.llDisconnectTipsLayout:
			// Retry from the disconnect layout rechecks the network and resends the request.
			getBeautyImpressionList();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			// Records both the page view and the activity session for analytics; onPause ends
			// both.
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
