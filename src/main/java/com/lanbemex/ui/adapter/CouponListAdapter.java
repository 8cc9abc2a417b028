/*
 * Binds SelectCouponItem records to the same coupon row layout used for picking a coupon, showing
 * price, type, first city, project limits, explanation and a preformatted end time. Rows where
 * getIsUsable is 1 are drawn as usable; clicking the whole row then sends message 101, carrying
 * the item, to the Handler given to the constructor. Every other status is drawn gray with the row
 * disabled. A checkbox expands a detail section, and its state is kept in the static isSelected
 * map, which init fills with false for each position and getView reads on every bind.
 */
package com.lanbemex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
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
import com.lanbemex.model2.SelectCouponItem;

import java.util.HashMap;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SelectCouponItem> list;
	/**
	 * Only the three-argument constructor sets this; the one-argument constructor leaves it null.
	 */
	private Handler handler;// 选中可用优惠券时发送消息
	/**
	 * Shared by every instance because it is static, and replaced by each init call.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	public CouponListAdapter(Context mContext) {
		this.mContext = mContext;
		init();
	}

	public CouponListAdapter(Context c, List<SelectCouponItem> list,
			Handler handler) {
		this.list = list;
		this.mContext = c;
		this.handler = handler;
		init();
	}

	/**
	 * Gives each position 0 to size-1 a false entry, so unboxing in getView finds a value for
	 * every row.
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
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.list_item_coupon_copy, null);
				holder = new ViewHolder();
				holder.ll_coupon = (LinearLayout) convertView
						.findViewById(R.id.ll_coupon);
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
			final LinearLayout xianshi = holder.ll_visible;
			// Final so the row click listener can send this exact item.
			final SelectCouponItem bean = list.get(position);

			holder.tv_price.setText("￥" + bean.getPrice());
			String type = bean.getType();

			// Codes outside "1" to "4" leave tv_type unchanged.
			if (type.equals("1")) {
				holder.tv_type.setText("代金券");
			} else if (type.equals("2")) {
				holder.tv_type.setText(" 折扣券");
			} else if (type.equals("3")) {
				holder.tv_type.setText("体验券");
			} else if (type.equals("4")) {
				holder.tv_type.setText("红包");
			}
			// Only the first city is shown; an empty list shows none.
			holder.tv_city.setText(bean.getCityList().isEmpty() ? "" : bean.getCityList().get(0).getCityName());

			// 如果项目名称不为空则说明有限项目
			List<String> projectName = bean.getProjectName();
			if ((projectName != null) && (projectName.size() > 0)) {
				holder.tv_title.setText("限项目使用");
				holder.tv_usable_project.setText("券可用项目："
						+ projectName.toString().replace("[", "")
								.replace("]", ""));
			} else {
				holder.tv_title.setText("不限项目");
				holder.tv_usable_project.setText("券可用项目：不限");
			}
			if (TextUtils.isEmpty(bean.getExplain())) {
				holder.tv_explain.setText("券说明：");
			} else {
				holder.tv_explain.setText("券说明：" + bean.getExplain());
			}
			// The end time is shown as given, with no conversion from seconds as in
			// CouponAllAdapter.
			String endTime = bean.getEndTime();
			holder.tv_end_time.setText("有效期至：" + endTime);
			int status = bean.getIsUsable();
			// Only status 1 counts as usable; 0, negative or any other value takes the gray
			// branch.
			if (status == 1) {
				holder.tv_usable.setText("可以使用");
				holder.rl_left.setBackgroundResource(R.mipmap.coupon2_left);
				holder.iv_right.setBackgroundResource(R.mipmap.coupon2_right);
				holder.tv_usable.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_pink));
				holder.tv_title.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_coupon_black));
				holder.tv_end_time.setTextColor(mContext.getResources()
						.getColor(R.color.mdj_txt_coupon_black));
				holder.tv_usable_project.setTextColor(mContext.getResources()
						.getColor(R.color.mdj_txt_coupon_black));
				holder.tv_explain.setTextColor(mContext.getResources().getColor(
						R.color.mdj_txt_coupon_black));
				// It is enabled again here because a recycled row may have been disabled by an
				// unusable coupon.
				holder.ll_coupon.setEnabled(true);
				holder.ll_coupon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The receiver gets what = 101 and obj = the SelectCouponItem for this
						// row.
						handler.sendMessage(handler.obtainMessage(101, bean));
					}

				});
			} else {
				holder.tv_usable.setText("不可使用");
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
				// No new listener is set, but disabling the row stops a listener left from an
				// earlier usable binding from firing.
				holder.ll_coupon.setEnabled(false);
			}

			holder.cb.setChecked(isSelected.get(position));
			if (isSelected.get(position)) {
				xianshi.setVisibility(View.VISIBLE);
			} else {
				xianshi.setVisibility(View.GONE);
			}

			holder.cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles through put's return value: true becomes false, and anything else
					// becomes true.
					if (isSelected.put(position, false)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
				}
			});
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
			// Binding errors are printed and the current convertView is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_coupon;// 整个点击部分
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
