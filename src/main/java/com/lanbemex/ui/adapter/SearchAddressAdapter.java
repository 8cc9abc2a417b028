package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.PoiInfos;

import java.util.List;

/**
 * Places found by a map search (nearby or by keyword): name and address.
 */
public class SearchAddressAdapter extends BaseAdapter {

	private Context context;
	private List<PoiInfos> list;

	public SearchAddressAdapter(Context context, List<PoiInfos> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_address, parent, false);
		}
		PoiInfos infos = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(infos.getName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(infos.getAddress());
		return convertView;
	}
}
