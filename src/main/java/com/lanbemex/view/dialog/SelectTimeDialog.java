/*
 * Shows a dialog with three linked wheels (day, hour, minute) and reports the chosen time through
 * the callback. onCreate inflates the layout at full screen width, binds the wheels, fills them,
 * then attaches listeners. Turning the day wheel reloads the hours and resets to the first one,
 * which in turn reloads the minutes; turning the hour wheel reloads only the minutes. currentDay,
 * currentHour and currentMinutes hold the selection, and confirm wraps them in an MdjTime.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbemex.R;
import com.lanbemex.model.MdjTime;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjTimeCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.view.wheel.OnWheelChangedListener;
import com.lanbemex.view.wheel.WheelView;
import com.lanbemex.view.wheel.adapter.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectTimeDialog extends Dialog implements View.OnClickListener,OnWheelChangedListener {
	private WheelView wv_day;
	private WheelView wv_hour;
	private WheelView wv_minutes;
	
	protected String currentDay;
	protected String currentHour;
	protected String currentMinutes;
	protected String[] daysData;

	/**
	 * Hours are keyed by day label and minutes by hour label; initList replaces both maps with
	 * insertion-ordered ones.
	 */
	protected Map<String,String[]> hourDatas = new HashMap<String,String[]>();
	protected Map<String,String[]> minutesDatas = new HashMap<String,String[]>();
	
	private Context context;
	private MdjTimeCallBack callBakc;

	public SelectTimeDialog(Context context,
			MdjTimeCallBack callBakc) {
		super(context, R.style.CustomeDialog);
		this.context = context;
		this.callBakc = callBakc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.select_time, null);
		int screenWidth = CommonUtil.getScreenWidth(context);
		dialogView.setMinimumWidth(screenWidth);
		setContentView(dialogView);
		// initView must run first because initData reads the wheels; listeners are attached only
		// after initData has set the starting items.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		wv_day = (WheelView) findViewById(R.id.wv_day);
		wv_hour = (WheelView) findViewById(R.id.wv_hour);
		wv_minutes = (WheelView) findViewById(R.id.wv_minutes);
	}

	private void setListener() {
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		wv_day.addChangingListener(this);
		wv_hour.addChangingListener(this);
		wv_minutes.addChangingListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initList();
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(context, daysData));
		wv_day.setVisibleItems(8);
		wv_hour.setVisibleItems(8);
		wv_minutes.setVisibleItems(8);
		wv_day.setCurrentItem(0);
		updateHours();
		updateMinus();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			// Cancel uses the no-argument callback; confirm sends the three current strings.
			callBakc.handTime();
			break;
		case R.id.btn_confirm:
			callBakc.handTime(new MdjTime(currentDay,currentHour,currentMinutes));
			break;
		}
	}

	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wv_day) {
			updateHours();
		} else if (wheel == wv_hour) {
			updateMinus();
		} else if (wheel == wv_minutes) {
			// Only the minute string changes here, indexed into the current hour's list; for "21点"
			// that list has just "0分", so newValue is 0.
			currentMinutes = minutesDatas.get(currentHour)[newValue];
		}
	}

	private void initList() {
		daysData = MdjUtils.getNearFiveDays();
		String[] hous = { "9点", "10点", "11点", "12点","13点","14点","15点","16点","17点","18点","19点","20点","21点"};
		String[] mis = { "0分", "30分"};
		
		hourDatas = new LinkedHashMap<String,String[]>();
		minutesDatas = new LinkedHashMap<String,String[]>();
		
		for(int i = 0;i < daysData.length;i++){
			// Every day shares the same hour array, so each day offers 9点 to 21点.
			hourDatas.put(daysData[i], hous);
		}
		// All hours but the last get both "0分" and "30分"; of 13 hours, 12 get two choices and
		// "21点" gets only "0分", so 21:00 is the latest time.
		for(int i = 0;i < hous.length - 1;i++){
			minutesDatas.put(hous[i], mis);
		}
		minutesDatas.put(hous[hous.length-1], new String[]{"0分"});
	}

	private void updateHours() {
		int pCurrent = wv_day.getCurrentItem();
		currentDay = daysData[pCurrent];
		String[] hours = hourDatas.get(currentDay);
		if (hours == null) {
			hours = new String[] { "" };
		}
		wv_hour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
		// updateMinus reads the hour wheel's position, so it must be reset to 0 first.
		wv_hour.setCurrentItem(0);
		updateMinus();
	}

	private void updateMinus() {
		int pCurrent = wv_hour.getCurrentItem();
		currentHour = hourDatas.get(currentDay)[pCurrent];
		String[] minus = minutesDatas.get(currentHour);
		if (minus == null) {
			minus = new String[] { "" };
		}
		wv_minutes.setViewAdapter(new ArrayWheelAdapter<String>(context, minus));
		wv_minutes.setCurrentItem(0);
		// The minute wheel was just reset to item 0, so the first entry of the hour's list is the
		// selected minute.
		currentMinutes = minutesDatas.get(currentHour)[0];
	}

}
