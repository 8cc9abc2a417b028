/*
 * Binds the user's bought packages to rows: picture, name, price, days left, remaining and total
 * uses per project, applicable cities, an arrow icon and a pay button. The open or closed state of
 * each row lives in a map keyed by position. The adapter never changes that map itself; the screen
 * fills it through setToggleState and then redraws. A tap on pay goes to the hosting Activity with
 * the package's order number and pay type.
 */
package com.lanbemex.ui.person;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.pojo.PackageBean;

import java.util.HashMap;
import java.util.List;

/**
 * 我的套餐 rows: picture, name, price, days left; an unpaid package ("0") shows a pay button; the
 * toggle opens the projects with the services left and the cities.
 */
public class PackageListAdapter extends BaseAdapter {

	/**
	 * The adapter checks for this before each call, so a hosting Activity without it simply
	 * ignores pay taps.
	 */
	public interface OnPayEventListener {
		void OnPayEvent(String orderId, String payType);
	}

	private Activity activity;
	private List<PackageBean> list;
	/**
	 * Keyed by list position, not by package, so a saved state stays with the position when the
	 * list changes. A value of 1 means open; any other value, or no entry, means closed.
	 */
	private HashMap<Integer, Integer> toggleState = new HashMap<Integer, Integer>();

	public PackageListAdapter(Activity activity, List<PackageBean> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged.
	 */
	public void setDataList(List<PackageBean> list) {
		this.list = list;
	}

	public void setToggleState(int position, int state) {
		toggleState.put(position, state);
	}

	@Override
	public int getCount() {
		// list must not be null here; unlike the order adapters, there is no null guard.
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
		// The ViewHolder is stored as the row's tag, so recycled rows skip repeating findViewById.
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.list_item_package, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_left_days = (TextView) convertView.findViewById(R.id.tv_left_days);
			holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			holder.tv_projects = (TextView) convertView.findViewById(R.id.tv_projects);
			holder.tv_citys = (TextView) convertView.findViewById(R.id.tv_citys);
			holder.expandable_toggle_button = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PackageBean bean = list.get(position);
		MyApp.instance.getImageLoad().displayImage(bean.getImgUrl(), holder.iv_img);
		holder.tv_name.setText(bean.getName());
		holder.tv_price.setText("￥" + bean.getPrice());
		holder.tv_left_days.setText("剩余" + bean.getLeftDays() + "天");
		// Each project becomes one line, for example "<name>  剩余3/5次" for 3 uses left of 5. trim()
		// removes the last newline, and an empty project list gives an empty text.
		StringBuilder projects = new StringBuilder();
		for (PackageBean.ProjectBean p : bean.getProjectList()) {
			projects.append(p.projectName).append("  剩余").append(p.projectLeftNum).append("/")
					.append(p.projectTotalNum).append("次\n");
		}
		holder.tv_projects.setText(projects.toString().trim());
		// With no cities the text is just the label. trim() drops the space left after the last
		// city.
		StringBuilder citys = new StringBuilder("适用城市：");
		for (PackageBean.CityBean c : bean.getCityList()) {
			citys.append(c.getName()).append(" ");
		}
		holder.tv_citys.setText(citys.toString().trim());
		// Set on every bind, because a recycled row may still show the icon of another position.
		Integer state = toggleState.get(position);
		holder.expandable_toggle_button.setBackgroundResource(
				state != null && state == 1 ? R.mipmap.coupon_2 : R.mipmap.coupon_1);
		holder.btn_pay.setVisibility("0".equals(bean.getPayStatus()) ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures this row's bean, so a recycled view pays for the
		// package it now shows rather than an earlier one.
		holder.btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity instanceof OnPayEventListener) {
					((OnPayEventListener) activity).OnPayEvent(bean.getOrderSn(), bean.getPayType());
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_img;
		TextView tv_name, tv_price, tv_left_days, tv_projects, tv_citys;
		Button btn_pay;
		public ImageView expandable_toggle_button;
	}
}
