/*
 * Backs a two-level coupon list where each group is a CouponItem and its children are the
 * CounponChildItem entries at the same index in child. getGroupView and getChildView inflate a new
 * row on every call rather than reuse convertView. Each then colours the row from the group's
 * un_used_time and is_used codes, so children share the active or grey look of their coupon.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.CounponChildItem;
import com.lanbemex.model.CouponItem;
import com.lanbemex.utils.CommonUtil;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Parallel to group: the inner list at index i holds the children of group i. getChild,
	 * getChildrenCount and getChildView index it with the group position, so it needs at least as
	 * many entries as group.
	 */
	private List<List<CounponChildItem>> child;
	private List<CouponItem> group;

	public ExpandableAdapter(Context mContext, List<CouponItem> group,
			List<List<CounponChildItem>> child) {
		super();
		this.mContext = mContext;
		this.group = group;
		this.child = child;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so the same id appears under different groups;
		// only the position pair identifies a child.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout ll = null;
		// Any exception while building the row, such as a missing inner list or a null status
		// string, is printed and the method returns null.
		try {

			ll = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_item_counpon_child, null);
			CounponChildItem childBean = child.get(groupPosition)
					.get(childPosition);
			TextView tv_usable_project = (TextView) ll
					.findViewById(R.id.tv_usable_project);
			TextView tv_explain = (TextView) ll.findViewById(R.id.tv_explain);
			tv_usable_project.setText(childBean.getpName());

			tv_explain.setText(childBean.getContent());

			// The text colours come from the parent coupon, not the child. With un_used_time "0"
			// and is_used "0" only the explanation turns black and the project name keeps the
			// layout's colour; every other combination greys both.
			CouponItem bean = group.get(groupPosition);
			String un_used_time = bean.getUn_used_time();
			String is_used = bean.getIs_used();
			if (un_used_time.equals("0"))// 0：未过期，再根据is_used区分
			{
				if (is_used.equals("0")) {
					tv_explain.setTextColor(mContext.getResources().getColor(
							R.color.mdj_txt_coupon_black));
				} else {
					tv_usable_project.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_shawlow_gray));
					tv_explain.setTextColor(mContext.getResources().getColor(
							R.color.mdj_txt_shawlow_gray));
				}
			} else {
				tv_usable_project.setTextColor(mContext.getResources()
						.getColor(R.color.mdj_txt_shawlow_gray));
				tv_explain.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_shawlow_gray));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ll = null;
		}

		return ll;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.list_item_coupon, null);

		ImageView image = (ImageView) ll.findViewById(R.id.iv);
		RelativeLayout rl_left = (RelativeLayout) ll.findViewById(R.id.rl_left);
		TextView tv_price = (TextView) ll.findViewById(R.id.tv_price);
		TextView tv_type = (TextView) ll.findViewById(R.id.tv_type);
		TextView tv_usable = (TextView) ll.findViewById(R.id.tv_usable);
		TextView tv_title = (TextView) ll.findViewById(R.id.tv_title);
		TextView tv_end_time = (TextView) ll.findViewById(R.id.tv_end_time);

		ImageView iv_right = (ImageView) ll.findViewById(R.id.iv_right);
		TextView tv_city = (TextView) ll.findViewById(R.id.tv_city);
		CouponItem bean = group.get(groupPosition);
		tv_price.setText("￥" + bean.getPrice());
		String type = bean.getType();
		// Type codes "1" to "4" each pick a label; any other code leaves the layout's default
		// text, and a null type throws here because this method catches nothing.
		if (type.equals("1")) {
			tv_type.setText("代金券");
		} else if (type.equals("2")) {
			tv_type.setText(" 折扣券");
		} else if (type.equals("3")) {
			tv_type.setText("体验券");
		} else if (type.equals("4")) {
			tv_type.setText("红包");
		}
		// Concatenating with an empty string turns the city code into text whatever its type, so a
		// null code becomes "null" and, like any code outside "0" to "4", leaves the label
		// unchanged.
		String city_limit = "" + bean.getCity_limit();
		if (city_limit.equals("0")) {
			tv_city.setText("通用");
		} else if (city_limit.equals("1")) {
			tv_city.setText("北京");
		} else if (city_limit.equals("2")) {
			tv_city.setText("上海");
		} else if (city_limit.equals("3")) {
			tv_city.setText("广州");
		} else if (city_limit.equals("4")) {
			tv_city.setText("深圳");
		}
		tv_title.setText(bean.getTitle());
		
		// end_time is treated as seconds and multiplied by 1000, so 1500 becomes 1500000
		// milliseconds before it is formatted with yyyy/MM/dd.
		String endTime=CommonUtil.getFormatedDateTime("yyyy/MM/dd", Long.valueOf(bean.getEnd_time())*1000);
        tv_end_time.setText("有效期：至"+endTime);
		String un_used_time = bean.getUn_used_time();
		String is_used = bean.getIs_used();
		// Three looks follow: not expired and unused gets the coupon2 backgrounds, a pink status
		// and black text, while used or expired both get the coupon3 backgrounds and grey text,
		// differing only in the status label.
		if (un_used_time.equals("0"))// 0：未过期，再根据is_used区分
		{
			if (is_used.equals("0")) {
				tv_usable.setText("未使用");
				rl_left.setBackgroundResource(R.mipmap.coupon2_left);
				iv_right.setBackgroundResource(R.mipmap.coupon2_right);
				tv_usable .setTextColor(mContext.getResources().getColor(R.color.mdj_txt_pink));
				tv_title.setTextColor(mContext.getResources().getColor(R.color.mdj_txt_coupon_black));
				tv_end_time.setTextColor(mContext.getResources().getColor(R.color.mdj_txt_coupon_black));
			} else {
				tv_usable.setText("已使用");
				rl_left.setBackgroundResource(R.mipmap.coupon3_left);
				iv_right.setBackgroundResource(R.mipmap.coupon3_right);
				tv_usable.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_shawlow_gray));
				tv_title.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_shawlow_gray));
				tv_end_time.setTextColor(mContext.getResources().getColor(R.color.mdj_txt_shawlow_gray));
			}
		} else {
			tv_usable.setText("已过期");
			rl_left.setBackgroundResource(R.mipmap.coupon3_left);
			iv_right.setBackgroundResource(R.mipmap.coupon3_right);
			tv_usable.setTextColor(mContext.getResources().getColor(
					R.color.mdj_txt_shawlow_gray));
			tv_title.setTextColor(mContext.getResources().getColor(
					R.color.mdj_txt_shawlow_gray));
			tv_end_time.setTextColor(mContext.getResources().getColor(
					R.color.mdj_txt_shawlow_gray));
		}
		// The arrow image is chosen from isExpanded each time the row is built, so a fresh row
		// always matches the group's current state.
		if (isExpanded)// true is expanded, false is collapsed
			image.setImageResource(R.mipmap.coupon_2);
		else
			image.setImageResource(R.mipmap.coupon_1);

		return ll;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows be clicked and selected.
		return true;
	}

}
