/*
 * Shows a fixed list of four cities through SelectCityAdapter, and only the first entry is built
 * with true. It has no item-click handling and sets no result, so it only displays the list; back
 * finishes it and ll_next calls callPhone.
 */
package com.lanbemex.ui.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.SelectCityVO;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.adapter.SelectCityAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAcrtivity extends BaseActivity {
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
		list=new ArrayList<SelectCityVO>();
		lv = (ListView)findViewById(R.id.lv);
	}

	@Override
	public void initHandler() {

	}

	@Override
	public void initData() {
		// The third argument is true only for this first entry; the other three are built with
		// false.
		list.add(new SelectCityVO("北京","服务范围五环以内",true));
		list.add(new SelectCityVO("上海","今年6月开通",false));
		list.add(new SelectCityVO("广州","今年9月开通",false));
		list.add(new SelectCityVO("深圳","今年12月开通",false));
		adapter = new SelectCityAdapter(mContext, list);
		lv.setAdapter(adapter);
	}



	@Override
	public void setListener() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then the two ids below are checked.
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

}
