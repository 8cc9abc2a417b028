/*
 * Full-screen picker that returns a day and an hour slot through MdjTimeCallBack using two linked
 * wheels: a day list, and the hour slots for the chosen day. The constructor takes the day labels
 * and a map from each day label to its hour labels. initData binds the day wheel, selects the
 * first day and lets updateHours refill the hour wheel. Turning either wheel calls onChanged,
 * which keeps currentDay and currentHour in step with the wheels. Confirm hands back an MdjTime
 * built from those two, and cancel calls the no-argument handTime.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbemex.R;
import com.lanbemex.model.MdjTime;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjTimeCallBack;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.wheel.OnWheelChangedListener;
import com.lanbemex.view.wheel.WheelView;
import com.lanbemex.view.wheel.adapter.ArrayWheelAdapter;

import java.util.LinkedHashMap;

public class SelectTimeWeekDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
	private Context context;
	private WheelView wv_day, wv_hour;
	protected String[] daysData;
	/**
	 * Keys are expected to equal the entries of daysData; a day with no entry gets a placeholder
	 * hour list in updateHours.
	 */
	protected LinkedHashMap<String, String[]> hourDatas;
	protected String currentDay;
	protected String currentHour;
	private MdjTimeCallBack callBakc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_time, null);
		int screenWidth = CommonUtil.getScreenWidth(context);
		dialogView.setMinimumWidth(screenWidth);
		setContentView(dialogView);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		wv_day = (WheelView) findViewById(R.id.wv_day);
		wv_hour = (WheelView) findViewById(R.id.wv_hour);

	}

	private void setListener() {
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		wv_day.addChangingListener(this);
		wv_hour.addChangingListener(this);
	}

	private void initData() {
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(context, daysData));
		wv_day.setVisibleItems(8);
		wv_hour.setVisibleItems(8);
		wv_day.setCurrentItem(0);
		updateHours();
		// Seeds currentHour with the first slot of the first day so confirm works without touching
		// the wheels. A missing or empty list leaves it null.
		String[] strings = hourDatas.get(currentDay);
		if (strings != null && strings.length > 0) {
			currentHour = strings[0];
		}
	}

	public SelectTimeWeekDialog(Context context, String[] daysData, LinkedHashMap<String, String[]> hourDatas, MdjTimeCallBack callBakc) {
		super(context, R.style.fullscreen_dialog);
		this.context = context;
		this.callBakc = callBakc;
		this.daysData = daysData;
		this.hourDatas = hourDatas;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancle:
				callBakc.handTime();
				break;
			case R.id.btn_confirm:
				// A null or empty hour, or the label that marks a slot as booked up, blocks
				// confirm with a toast and leaves the dialog open.
				if (TextUtils.isEmpty(currentHour) || "已约满".equals(currentHour)) {
					ToastUtils.showShort(context, "请选择可预约的时间");
					return;
				}
				callBakc.handTime(new MdjTime(currentDay, currentHour));
				break;
			default:
				break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		try {
			if (wheel == this.wv_day) {
				// Clearing first matters when the new day has no hour array: the lookup below then
				// throws, the catch swallows it, and currentHour stays null, so confirm rejects
				// it.
				currentHour=null;
				updateHours();
			} 
			int pCurrent = wv_hour.getCurrentItem();
			// Example: with the day wheel on item 1 and the hour wheel on item 3, currentHour
			// becomes hourDatas.get(daysData[1])[3].
			currentHour = hourDatas.get(currentDay)[pCurrent];
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds default data in which every day from MdjUtils shares one array of 13 hourly slots,
	 * from 9:00 to 21:00.
	 */
	private void initList() {
		daysData = MdjUtils.getNearFiveDays2Week();
		String[] hous = { "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
				"20:00", "21:00"};
		hourDatas = new LinkedHashMap<String, String[]>();
		for (int i = 0; i < daysData.length; i++) {
			hourDatas.put(daysData[i], hous);
		}
	}

	private void updateHours() {
		try {
			int pCurrent = wv_day.getCurrentItem();
			currentDay = daysData[pCurrent];
			String[] hours = hourDatas.get(currentDay);
			if (hours == null) {
				// Placeholder that keeps the hour wheel from being empty; onChanged still reads
				// from the map, not from this array.
				hours = new String[] { "约满" };
			}
			wv_hour.setViewAdapter(new ArrayWheelAdapter<String>(context, hours));
			// Resets to the first slot whenever the day changes, so an index left over from the
			// previous day is not reused against a different array.
			wv_hour.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
