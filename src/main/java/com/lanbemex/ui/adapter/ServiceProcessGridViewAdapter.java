/*
 * Pairs two parallel string arrays by index, number and step, so that each grid cell shows one
 * step.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;

/**
 * The steps of a project's service process: number and name of each.
 */
public class ServiceProcessGridViewAdapter extends BaseAdapter {
	/**
	 * Must be at least as long as step: getCount uses step.length, and getView reads number at the
	 * same position, so a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private String[] number;
	private String[] step;
	private Context mContext;

	public ServiceProcessGridViewAdapter(String[] number, String[] step, Context context) {
		this.number = number;
		this.step = step;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return step.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem gives only the step name, not its number.
		return step[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_service_process, null);
		}
		((TextView) convertView.findViewById(R.id.tv_number)).setText(number[position]);
		((TextView) convertView.findViewById(R.id.tv_step)).setText(step[position]);
		return convertView;
	}
}
