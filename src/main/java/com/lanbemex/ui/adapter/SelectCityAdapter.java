/*
 * Shows a mixed-type list of cities in list_item_select_city rows, reading each item as a CityVO
 * or, failing that, as a SelectCityVO, and writing its name and a note.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.CityVO;
import com.lanbemex.model.SelectCityVO;

import java.util.List;

/**
 * The city pickers' rows: the database cities (CityVO) or the fixed ones (SelectCityVO), name and note.
 */
public class SelectCityAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Elements must be CityVO or SelectCityVO, because getView casts every element that is not a
	 * CityVO to SelectCityVO.
	 */
	private List<?> list;

	public SelectCityAdapter(Context context, List<?> list) {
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
			convertView = View.inflate(mContext, R.layout.list_item_select_city, null);
		}
		Object item = list.get(position);
		String name, desc;
		if (item instanceof CityVO) {
			name = ((CityVO) item).getName();
			// A CityVO with available 1 gets an empty note; any other value, for example 0, shows
			// 即将开通.
			desc = ((CityVO) item).getAvailable() == 1 ? "" : "即将开通";
		} else {
			name = ((SelectCityVO) item).getName();
			desc = ((SelectCityVO) item).getDesc();
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(desc);
		return convertView;
	}
}
