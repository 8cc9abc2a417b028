/*
 * Binds a list of CouponItem records to coupon rows, where each row shows price, coupon type,
 * city, project limits, explanation and an end time that is converted from seconds. Each row is
 * drawn in one of three states: usable (pink and black), used, or expired (both gray). A checkbox
 * on each row expands or collapses a detail section. The checked state lives in the static
 * isSelected map, which init fills with false for every position, and getView reads it whenever a
 * row is bound, so an expanded row stays expanded after it scrolls away and back.
 */
package com.lanbemex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model.CouponItem;
import com.lanbemex.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * @类功能说明  所有优惠券的adapter
 */
public class CouponAllAdapter extends BaseAdapter {
	private Context mContext;
	private List<CouponItem> list;
	/**
	 * Maps each row position to whether its detail section is expanded. Because the field is
	 * static, every instance shares it, and each constructor call replaces it through init.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	/**
	 * The list stays null here, so getCount returns 0 and init leaves isSelected empty.
	 */
	public CouponAllAdapter(Context mContext) {
		this.mContext = mContext;
		init();
	}

	public CouponAllAdapter(Context c, List<CouponItem> list) {
		this.list = list;
		this.mContext = c;
		init();
	}

	/**
	 * Puts false for positions 0 to size-1, so a list of 3 gives {0=false, 1=false, 2=false};
	 * getView unboxes isSelected.get(position), so every shown position needs an entry.
	 */
	@SuppressLint("UseSparseArrays")
	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; list != null && i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is its position, the same key that isSelected uses.
		return arg0;
	}

	/**
	 * Inflates a row and its ViewHolder only when no recycled view is given, then fully rebinds
	 * every field, so no text or color from an earlier row carries over.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.list_item_coupon_copy, null);
				holder = new ViewHolder();
				holder.rl_left = (RelativeLayout) convertView
						.findViewById(R.id.rl_left);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_usable = (TextView) convertView
						.findViewById(R.id.tv_usable);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_end_time = (TextView) convertView
						.findViewById(R.id.tv_end_time);
				holder.iv_right = (ImageView) convertView
						.findViewById(R.id.iv_right);
				holder.tv_city = (TextView) convertView
						.findViewById(R.id.tv_city);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				holder.ll_visible = (LinearLayout) convertView
						.findViewById(R.id.ll_visible);
				holder.tv_usable_project = (TextView) convertView
						.findViewById(R.id.tv_usable_project);
				holder.tv_explain = (TextView) convertView
						.findViewById(R.id.tv_explain);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Kept final so the checkbox listeners below can capture the detail section of this
			// row.
			final LinearLayout xianshi = holder.ll_visible;
			CouponItem bean = list.get(position);

			holder.tv_price.setText("￥" + bean.getPrice());
			String type = bean.getType();

			// Only the codes "1" to "4" set a label; any other type leaves tv_type as it was.
			if (type.equals("1")) {
				holder.tv_type.setText("代金券");
			} else if (type.equals("2")) {
				holder.tv_type.setText(" 折扣券");
			} else if (type.equals("3")) {
				holder.tv_type.setText("体验券");
			} else if (type.equals("4")) {
				holder.tv_type.setText("红包");
			}
			holder.tv_city.setText(bean.getCity());

			// 如果项目名称不为空则说明有限项目
			List<String> projectName = bean.getProjectName();
			// A non-empty list is joined without brackets, so ["A", "B"] shows as "A, B".
			if ((projectName != null) && (projectName.size() > 0)) {
				holder.tv_title.setText("限项目使用");
				holder.tv_usable_project.setText("券可用项目："
						+ projectName.toString().replace("[", "")
								.replace("]", ""));
			} else {
				holder.tv_title.setText("不限项目");
				holder.tv_usable_project.setText("券可用项目：不限");
			}
			if (TextUtils.isEmpty(bean.getContent())) {
				holder.tv_explain.setText("券说明：");
			} else {
				holder.tv_explain.setText("券说明：" + bean.getContent());
			}
			// End_time is in seconds and is multiplied by 1000 for milliseconds, so "1500000000"
			// becomes 1500000000000 before it is formatted.
			String endTime = CommonUtil.getFormatedDateTime("yyyy/MM/dd HH:mm",
					Long.valueOf(bean.getEnd_time()) * 1000);
			holder.tv_end_time.setText("有效期至：" + endTime);
			final String un_used_time = bean.getUn_used_time();
			String is_used = bean.getIs_used();
			// Any value other than "0" takes the expired styling whatever is_used holds; only "0"
			// goes on to check is_used.
			if (un_used_time.equals("0")) {
				if (is_used.equals("0")) {// 未使用
					holder.tv_usable.setText("可以使用");
					holder.rl_left.setBackgroundResource(R.mipmap.coupon2_left);
					holder.iv_right
							.setBackgroundResource(R.mipmap.coupon2_right);
					holder.tv_usable.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_pink));
					holder.tv_title.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_coupon_black));
					holder.tv_end_time.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_coupon_black));
					holder.tv_usable_project.setTextColor(mContext
							.getResources().getColor(
									R.color.mdj_txt_coupon_black));
					holder.tv_explain.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_coupon_black));

				} else {// 已使用
					holder.tv_usable.setText("已使用");
					holder.rl_left.setBackgroundResource(R.mipmap.coupon3_left);
					holder.iv_right
							.setBackgroundResource(R.mipmap.coupon3_right);
					holder.tv_usable.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_shawlow_gray));
					holder.tv_title.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_shawlow_gray));
					holder.tv_end_time.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_shawlow_gray));
					holder.tv_usable_project.setTextColor(mContext
							.getResources().getColor(
									R.color.mdj_txt_shawlow_gray));
					holder.tv_explain.setTextColor(mContext.getResources()
							.getColor(R.color.mdj_txt_shawlow_gray));
				}
			} else {
				holder.tv_usable.setText("已过期");
				holder.rl_left.setBackgroundResource(R.mipmap.coupon3_left);
				holder.iv_right.setBackgroundResource(R.mipmap.coupon3_right);
				holder.tv_usable.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_shawlow_gray));
				holder.tv_title.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_shawlow_gray));
				holder.tv_end_time.setTextColor(mContext.getResources()
						.getColor(R.color.mdj_txt_shawlow_gray));
				holder.tv_usable_project.setTextColor(mContext.getResources()
						.getColor(R.color.mdj_txt_shawlow_gray));
				holder.tv_explain.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_shawlow_gray));
			}

			// Visibility is set straight from the map as well as through the checkbox, so the
			// rebound row matches the saved state.
			holder.cb.setChecked(isSelected.get(position));
			if (isSelected.get(position)) {
				xianshi.setVisibility(View.VISIBLE);
			} else {
				xianshi.setVisibility(View.GONE);
			}
			holder.cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// put returns the previous value, so a row that was true is stored as false
					// and any other row is stored as true, which toggles the saved state.
					if (isSelected.put(position, false)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
				}
			});
			// This listener only shows or hides the detail section; the click listener above is
			// what records the state.
			holder.cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean ch) {
							if (ch) {
								xianshi.setVisibility(View.VISIBLE);

							} else {
								xianshi.setVisibility(View.GONE);
							}

						}
					});

		} catch (Exception e) {
			// Any failure while binding is only printed, and whatever convertView holds at that
			// point is returned.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_left;// 左侧部分
		TextView tv_price;// 价格
		TextView tv_type;// 代金券、折扣券、体验卷、红包
		TextView tv_usable;// 是否可用
		TextView tv_title;// 限项目
		TextView tv_end_time;// 有效期
		ImageView iv_right;// 右侧图标
		TextView tv_city;// 城市
		CheckBox cb;// 下拉箭头
		LinearLayout ll_visible;// 隐藏部分
		TextView tv_usable_project;// 券可用项目
		TextView tv_explain;// 券说明
	}

}
