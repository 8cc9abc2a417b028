/*
 * Draws one row per beautician with photo, name, introduction, good-review count and order count.
 * Rows are reused through a ViewHolder stored in each view's tag. The list it draws is supplied by
 * setDataList and read at draw time.
 */
package com.lanbemex.ui.order.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.pojo.BeauticianBean;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class AppendOrderBeauticianListAdapter extends BaseAdapter {

	private List<BeauticianBean> dataList = new ArrayList<BeauticianBean>();

	private Context context;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder;

	public AppendOrderBeauticianListAdapter(Context context)
			throws IllegalStateException {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据集
	 * 
	 * @param dataList
	 */
	public void setDataList(List<BeauticianBean> dataList) {
		// Keeps the reference rather than a copy, so changes to the caller's list show after
		// notifyDataSetChanged.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list draws zero rows.
		return (dataList != null) ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the bean; callers read beans from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				// The holder field is reassigned on every call and only used within that call.
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.append_order_beautician_list_item, null);
				viewHolder.ivHeader = (RoundImageView) convertView
						.findViewById(R.id.ivHeader);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.tvIntroduce = (TextView) convertView
						.findViewById(R.id.tvIntroduce);
				viewHolder.tvAppraiseNum = (TextView) convertView
						.findViewById(R.id.tvAppraiseNum);
				viewHolder.tvOrderNum = (TextView) convertView
						.findViewById(R.id.tvOrderNum);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BeauticianBean bean = dataList.get(position);

			// The photo path from the server is appended to a fixed image host before loading.
			MyApp.instance
					.getImageLoad()
					.displayImage(
							"http://img.beauty-service.example"
									+ bean.getImageUrl(), viewHolder.ivHeader);

			viewHolder.tvName.setText(bean.getName());
			viewHolder.tvIntroduce.setText(bean.getIntroduction());
			viewHolder.tvAppraiseNum.setText("好评数("
					+ bean.getGoodAppraiseNum() + ")");
			viewHolder.tvOrderNum.setText("订单数(" + bean.getOrderNum() + ")");

		} catch (Exception e) {
			// Any error while binding shows a short toast, and the row is still returned, possibly
			// only partly filled.
			Toast.makeText(context,
					"ProjectTabListAdapter Exception :" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		return convertView;
	}

	public class ViewHolder {
		private RoundImageView ivHeader;
		private TextView tvName;
		private TextView tvIntroduce;
		private TextView tvAppraiseNum;
		private TextView tvOrderNum;
	}
}
