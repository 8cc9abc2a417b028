/*
 * Binds OrderListItem rows and turns taps into Handler messages instead of acting on them. Tapping
 * ll_next sends what 3 with the order number, and the status button sends what 4 with the item to
 * pay, what 5 with the order number to confirm, or what 6 with the item to rebook. Rows are
 * recycled through a ViewHolder kept in the view's tag, so each bind rewrites the button's text,
 * background, clickability and visibility. Only the three-argument constructor sets list and
 * handler; with the other one getCount reports 0.
 */
package com.lanbemex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.OrderListItem;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.List;

/**
 * 订单
 * 
 */
public class OrderListAdapter extends BaseAdapter {

	private List<OrderListItem> list;
	private Context mContext;
	private Handler handler;

	public OrderListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public OrderListAdapter(Context mContext, List<OrderListItem> list, Handler handler) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.handler = handler;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.list_item_order, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_next = (LinearLayout) convertView.findViewById(R.id.ll_next);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.beauty_photo = (RoundImageView) convertView.findViewById(R.id.beauty_photo);
			viewHolder.beauty_name = (TextView) convertView.findViewById(R.id.beauty_name);
			viewHolder.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
			viewHolder.project_name = (TextView) convertView.findViewById(R.id.project_name);
			viewHolder.service_time = (TextView) convertView.findViewById(R.id.service_time);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_button = (TextView) convertView.findViewById(R.id.tv_button);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {

			// Declared final so the click listeners created on this bind capture this row's item.
			final OrderListItem bean = list.get(position);
			//0:否 1:是
			String projectOnline = bean.getProjectOnline();

			viewHolder.tv_time.setText(bean.getAddTime());
			viewHolder.tv_status.setText(bean.getOrderStatusExplain());

			// The photo path is appended to a fixed host prefix, and the URL is tagged onto the
			// image view before loading.
			String url = "http://img.example" + bean.getBeautyPhoto();
			viewHolder.beauty_photo.setTag(url);
			MyApp.instance.getImageLoad().displayImage(url, viewHolder.beauty_photo);
			// Concatenation makes a null name show as the text "null".
			viewHolder.beauty_name.setText("" + bean.getBeautyName());
			viewHolder.order_sn.setText("订单号：" + bean.getOrderSn());
			viewHolder.project_name.setText(bean.getProjectName());
			viewHolder.service_time.setText("服务时间：" + bean.getServiceStartTime());
			viewHolder.tv_price.setText("￥" + bean.getRealIncome());
			// getOrderState returns an int, so the codes below are compared numerically, unlike
			// the string codes for order type and project status.
			int orderState = bean.getOrderState();

			viewHolder.ll_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handler.sendMessage(handler.obtainMessage(3, bean.getOrderSn()));

				}
			});

			// 1：上门，其他：到店
			if ("1".equals(bean.getOrderType())) {
				// The constant-first equals lets a null order type fall to the else branch.
				viewHolder.tv_type.setText("上门");
				viewHolder.tv_type.setBackgroundResource(R.drawable.shape_prink2);

			} else {
				viewHolder.tv_type.setText("到店");
				viewHolder.tv_type.setBackgroundResource(R.drawable.shape_yellow2);
			}

			// OrderState 1去支付 2~4进行中 5待确认 其他可再次预约

			// A recycled row may have hidden the button; only the last branch hides it again.
			viewHolder.tv_button.setVisibility(View.VISIBLE);
			if (orderState == 1) {
				viewHolder.tv_button.setText("去支付");
				viewHolder.tv_button.setClickable(true);
				viewHolder.tv_button.setBackgroundResource(R.drawable.round_red_deepred_selector);
				viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// what 4 carries the whole item, unlike what 3 and 5, which carry only the
						// order number.
						handler.sendMessage(handler.obtainMessage(4, bean));

					}
				});
			}

			else if (orderState == 2 || orderState == 3 || orderState == 4) {
				viewHolder.tv_button.setText("进行中");
				// No new listener is set in this branch, so turning clickability off stops taps
				// from reaching a listener left on the recycled button by an earlier pay, confirm
				// or rebook row.
				viewHolder.tv_button.setClickable(false);
				viewHolder.tv_button.setBackgroundResource(R.drawable.shape_gray);

			}

			else if (orderState == 5) {
				viewHolder.tv_button.setText("确认");
				viewHolder.tv_button.setClickable(true);
				viewHolder.tv_button.setBackgroundResource(R.drawable.round_red_deepred_selector);
				viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						handler.sendMessage(handler.obtainMessage(5, bean.getOrderSn()));

					}
				});
			} else {
				viewHolder.tv_button.setTag(url);
				// Only orders whose project is online offer rebooking, which sends what 6 with the
				// whole item. Otherwise, a null projectOnline included, the button is hidden.
				if ("1".equals(projectOnline)) {
					viewHolder.tv_button.setVisibility(View.VISIBLE);
					viewHolder.tv_button.setText("再次预约");
					viewHolder.tv_button.setClickable(true);
					viewHolder.tv_button.setBackgroundResource(R.drawable.round_red_deepred_selector);
					viewHolder.tv_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							handler.sendMessage(handler.obtainMessage(6, bean));

						}
					});
				} else {
					viewHolder.tv_button.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			// A failure is only printed: fields bound before it keep their new values and the rest
			// keep what the recycled row showed.
			e.printStackTrace();
		}

		return convertView;

	}

	public class ViewHolder {

		LinearLayout ll_next;

		TextView tv_status, tv_time, beauty_name, order_sn, project_name, service_time, tv_button, tv_price, tv_type;

		RoundImageView beauty_photo;
	}

}
