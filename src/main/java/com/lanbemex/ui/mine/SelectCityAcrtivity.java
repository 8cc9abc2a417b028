/*
 * City picker that HomeFragment opens with request 300. It shows the same four-city list, and only
 * a tap on the first entry, which is the only one built with true, records result 200 with its
 * name as CITY. Finishing through the back key or ll_back hands that stored result to the caller.
 */
package com.lanbemex.ui.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.SelectCityVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.SelectCityAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAcrtivity extends BaseActivity {
	private ListView lv;

	private SelectCityAdapter adapter;

	private List<SelectCityVO> list;
	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_select_city);
		mContext = this;
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if(iskitkat){
			ll_status.setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.tv_title)).setText("城市选择");
		list=new ArrayList<SelectCityVO>();
		lv = (ListView)findViewById(R.id.lv);
	}

	@Override
	public void initHandler() {

	}

	@Override
	public void initData() {
		list.add(new SelectCityVO("北京","服务范围五环以内",true));
		list.add(new SelectCityVO("上海","即将开通",false));
		list.add(new SelectCityVO("广州","即将开通",false));
		list.add(new SelectCityVO("深圳","即将开通",false));
		adapter = new SelectCityAdapter(mContext, list);
		lv.setAdapter(adapter);
	}



	@Override
	public void setListener() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on other rows are ignored. The result is stored, but the screen stays open
				// until the user goes back.
				if(position==0){
					setResult(200,new Intent().putExtra("CITY", list.get(position).getName()));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			callPhone(mContext);
			break;
		default:
			break;
		}

	}
	/**
	 * The back key finishes at once, so any result from setResult is delivered. With no tap, the
	 * default cancelled result arrives, and HomeFragment ignores it because it checks for 200.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return  true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
