/*
 * Adapts a list of PoiInfos to list_item_map_search rows. The list is held by reference, so the
 * owning activity fills or clears it and then calls notifyDataSetChanged.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.PoiInfos;

import java.util.List;

/**
 * The places found by SerachMapActivity: name and address.
 */
public class MapSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<PoiInfos> list;

	public MapSearchAdapter(Context context, List<PoiInfos> list) {
		this.mContext = context;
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
			// Inflated without a parent, so the root's layout_ params from XML are not applied; a
			// row offered in convertView is reused as it is.
			convertView = View.inflate(mContext, R.layout.list_item_map_search, null);
		}
		// getItem returns this same PoiInfos object, which item-click handlers cast back.
		PoiInfos item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getAddress());
		return convertView;
	}
}
