/*
 * Binds each CityBean of the given list to a list_item_city row, reusing convertView when the list
 * view offers one, so getCount and getView always read the list's current contents.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.pojo.CityBean;

import java.util.List;

/**
 * Rows of the service city list: name and service scope. The list is the cache's own, so rows
 * follow it after notifyDataSetChanged.
 */
public class CityListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; a change by its owner shows only after notifyDataSetChanged.
	 */
	private List<CityBean> list;

	public CityListAdapter(Context context, List<CityBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a place in the list, not a city, and
		// changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the row's layout params from XML
			// apply while the ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_city, parent, false);
		}
		CityBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv_city_scope)).setText(bean.getServiceScope());
		return convertView;
	}
}
