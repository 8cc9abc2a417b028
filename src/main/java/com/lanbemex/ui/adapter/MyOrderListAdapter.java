/*
 * Shows one row per ReturnOrderVO, inflating a row only when the list has none to recycle and
 * keeping its looked-up views in a ViewHolder stored as the row's tag. Binding runs inside a try
 * block, so an item that throws part way leaves the remaining fields showing whatever a recycled
 * row last showed. With the one-argument constructor the list stays null and getCount reports 0.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.ReturnOrderVO;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	private List<ReturnOrderVO> list;
	private Context mContext;

	public MyOrderListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public MyOrderListAdapter(Context mContext, List<ReturnOrderVO> list) {
		super();
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// convertView is null only for a fresh row; otherwise its tag is taken to be the
		// ViewHolder set below.
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_my_order, null);
			viewHolder = new ViewHolder();
			viewHolder.beaut_photo = (RoundImageView) convertView
					.findViewById(R.id.beaut_photo);
			viewHolder.tv_bname = (TextView) convertView
					.findViewById(R.id.tv_bname);
			viewHolder.tv_pname = (TextView) convertView
					.findViewById(R.id.tv_pname);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.order_sn = (TextView) convertView
					.findViewById(R.id.order_sn);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_bstatus = (TextView) convertView
					.findViewById(R.id.tv_bstatus);
			viewHolder.tv_bottom = (TextView) convertView
					.findViewById(R.id.tv_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			ReturnOrderVO bean = list.get(position);
			// The avatar path is appended to a fixed host prefix, and the URL is also set as the
			// image view's tag before the image loader is asked to display it.
			String url = "http://img.example" + bean.getAvatar();
			viewHolder.beaut_photo.setTag(url);
			MyApp.instance.getImageLoad().displayImage(url,
					viewHolder.beaut_photo);
			viewHolder.tv_bname.setText(bean.getName());
			viewHolder.tv_pname.setText(bean.getProject_name());
			viewHolder.tv_bstatus.setText(MdjUtils.transBStatus(bean
					.getBeautician_status()));
			viewHolder.tv_price.setText("RMB  " + bean.getOrder_amount());
			viewHolder.tv_bottom.setText(bean.getMessage());
			// The start time is parsed with the pattern yyyy-MM-dd HH:mm twice: once rendered as
			// yyyy/MM/dd for the date field and once as HH:mm for the service time, where the end
			// time follows the dash unformatted.
			viewHolder.tv_date.setText(CommonUtil.formatLoToSho(
					bean.getStartTime(), "yyyy-MM-dd HH:mm", "yyyy/MM/dd"));
			viewHolder.tv_time.setText("服务时间:\t"
					+ CommonUtil.formatLoToSho(bean.getStartTime(),
							"yyyy-MM-dd HH:mm", "HH:mm") + "-"
					+ bean.getEndTime());
			viewHolder.order_sn.setText("订单号:\t" + bean.getOrder_sn());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tv_time, tv_bname, order_sn, tv_pname, tv_price, tv_bstatus,
				tv_date, tv_bottom;
		RoundImageView beaut_photo;
		RelativeLayout view;
	}

}
