/*
 * Supplies rows for a coupon-selection dialog, showing each coupon's amount, a type label and its
 * expiry time. The type code picks both the label and a yellow or pink colour scheme for the texts
 * and background images. The expiry comes from a seconds timestamp formatted as a date and time.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.CouponItem;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.Constant;

import java.util.List;

/**
 * 优惠券的dialog
 *
 */
public class SelectCouponDialogAdapter extends BaseAdapter {
	private Context mContext;
	
	private List<CouponItem> list;
	/**
	 * The list stays null with this constructor and there is no setter, so the adapter shows no
	 * rows.
	 */
	public SelectCouponDialogAdapter(Context mContext) {
		this.mContext = mContext;
	}


	public SelectCouponDialogAdapter(Context context,List<CouponItem> listCoupons) {
		this.list = listCoupons;
		this.mContext=context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_dialog_coupon, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_favourable = (TextView) convertView.findViewById(R.id.tv_favourable);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_rmb = (TextView) convertView.findViewById(R.id.tv_rmb);
			viewHolder.rl_youhui2 = (RelativeLayout) convertView.findViewById(R.id.rl_youhui2);
			viewHolder.iv_youhui1 = (ImageView) convertView.findViewById(R.id.iv_youhui1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is printed, and the row is returned with whatever it held
		// before. One example is a NumberFormatException from an end time that is not a whole
		// number.
		try {
			CouponItem coupon = list.get(position);
			viewHolder.tv_favourable.setText(coupon.getPrice());//金额
			String end_time = coupon.getEnd_time();//过期时间
			// With a null type only the amount is set, so a recycled row keeps the previous
			// coupon's label, colours and expiry text.
			if (coupon.getType()!=null) {
				if (coupon.getType().equals("3")) {
					viewHolder.tv.setText("体验券");
					viewHolder.tv_favourable.setTextColor(Constant.MDJ_YELLOW);
					viewHolder.tv.setTextColor(Constant.MDJ_YELLOW);
					viewHolder.tv_rmb.setTextColor(Constant.MDJ_YELLOW);
					viewHolder.tv_time.setTextColor(Constant.MDJ_YELLOW);
					viewHolder.rl_youhui2.setBackgroundResource(R.mipmap.youhuiquan_yellow_right);
					viewHolder.iv_youhui1.setImageResource(R.mipmap.youhuiquan_yellow_left);

				} else {
					viewHolder.tv_favourable.setTextColor(Constant.MDJ_PINK);
					viewHolder.tv.setTextColor(Constant.MDJ_PINK);
					viewHolder.tv_rmb.setTextColor(Constant.MDJ_PINK);
					viewHolder.tv_time.setTextColor(Constant.MDJ_PINK);
					viewHolder.rl_youhui2.setBackgroundResource(R.mipmap.youhuiquan_pink_right);
					viewHolder.iv_youhui1.setImageResource(R.mipmap.youhuiquan_pink_left);

					if (coupon.getType().equals("1")) {
						viewHolder.tv.setText("代金券");
					} else if (coupon.getType().equals("2")) {
						viewHolder.tv.setText("折扣券");
					}else if (coupon.getType().equals("4")) {
						viewHolder.tv.setText("红包");
					}
				}
				// The end time is in seconds and is multiplied by 1000 for the millisecond
				// formatter; for example, an end time of 60 becomes 60000.
				viewHolder.tv_time.setText("有效期至:" + CommonUtil.getFormatedDateTime("yyyy年MM月dd日 HH:mm", Long.valueOf(end_time) * 1000));
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_favourable,tv,tv_time,tv_rmb;
		RelativeLayout rl_youhui2;
		ImageView iv_youhui1;
	}

}
