/*
 * Lists MyAddressItem rows with their address and city. It colours the city pink or grey by
 * comparing it with the city passed in at construction.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.MyAddressItem;

import java.util.List;

/**
 * The user's saved addresses in SelectMyAddress; the city of an address outside the chosen city
 * is shown grey.
 */
public class SelectMyAdressListAdapter extends BaseAdapter {

	private List<MyAddressItem> list;
	private Context context;
	/**
	 * Fixed at construction, so a new city needs a new adapter; when it is null, every row is
	 * grey.
	 */
	private String currentCity;

	public SelectMyAdressListAdapter(List<MyAddressItem> list, Context context, String currentCity) {
		this.list = list;
		this.context = context;
		this.currentCity = currentCity;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_address, parent, false);
		}
		MyAddressItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getAddress());
		TextView tvCity = (TextView) convertView.findViewById(R.id.tv_city);
		tvCity.setText(item.getCityName());
		// The match is a substring test in either direction, so currentCity 北京 and item city 北京市
		// give same true; a null on either side counts as no match.
		boolean same = currentCity != null && item.getCityName() != null
				&& (item.getCityName().contains(currentCity) || currentCity.contains(item.getCityName()));
		// The colour is set on every bind, in both cases, because a recycled row still carries the
		// previous row's colour.
		tvCity.setTextColor(context.getResources().getColor(same ? R.color.mdj_pink : R.color.text_gray));
		return convertView;
	}
}
