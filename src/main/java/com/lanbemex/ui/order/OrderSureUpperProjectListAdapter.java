/*
 * Binds each project of the order to a row with its picture, name, bought quantity and the uses
 * that packages cover. It only reads ProjectForOrderVo and sends nothing back to the screen.
 */
package com.lanbemex.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.ui.order.vo.ProjectForOrderVo;

import java.util.List;

/**
 * OrderSureActivity's upper list: each project of the order with how many of it packages pay.
 */
public class OrderSureUpperProjectListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProjectForOrderVo> dataList;

	public OrderSureUpperProjectListAdapter(Context context, List<ProjectForOrderVo> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must notify before the
	 * new data shows.
	 */
	public void setDataList(List<ProjectForOrderVo> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.order_sure_upper_item, null);
		}
		// The count text joins both numbers; for example, buyNum 3 and freeNum 1 give "x3
		// 套餐抵用1次".
		ProjectForOrderVo vo = dataList.get(position);
		// The picture goes through the app-wide loader reached via MyApp.instance, so that
		// instance must exist before the list is drawn.
		MyApp.instance.getImageLoad().displayImage(vo.getImgUrl(), (ImageView) convertView.findViewById(R.id.ivImg));
		((TextView) convertView.findViewById(R.id.tvName)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.tvNum)).setText("x" + vo.getBuyNum() + "  套餐抵用" + vo.getFreeNum() + "次");
		return convertView;
	}
}
