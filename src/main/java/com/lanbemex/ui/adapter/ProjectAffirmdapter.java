/*
 * Renders ProjectListItem rows with a photo, name, amount, duration in minutes and price,
 * recycling rows through a ViewHolder kept in the view's tag. The image URL is passed to the
 * loader as given. Binding has no try block, so an exception from an item reaches the caller. With
 * the one-argument constructor list stays null and getCount reports 0.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.ProjectListItem;

import java.util.List;

public class ProjectAffirmdapter extends BaseAdapter {
	private List<ProjectListItem> list;
	private Context mContext;

	public ProjectAffirmdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public ProjectAffirmdapter(List<ProjectListItem> list,
			Context mContext) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.project_affirm_item, null);
			holder = new ViewHolder();

			holder.iv_prject_photo = (ImageView) convertView.findViewById(R.id.iv_prject_photo);
			holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.tv_project_amount = (TextView) convertView.findViewById(R.id.tv_project_amount);
			holder.tv_project_time = (TextView) convertView.findViewById(R.id.tv_project_time);
			holder.tv_project_price = (TextView) convertView.findViewById(R.id.tv_project_price);
			holder.rl_fuceng=(RelativeLayout) convertView.findViewById(R.id.rl_fuceng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProjectListItem bean = list.get(position);
		String url = bean.getImageUrl();
		// The URL is tagged onto the image view before the loader is asked to display it.
		holder.iv_prject_photo.setTag(url);
		MyApp.instance.getImageLoad().displayImage(url, holder.iv_prject_photo);
		holder.tv_project_name.setText(bean.getName());
		holder.tv_project_amount.setText("数量：" + bean.getAmount());
		// Duration is a count of minutes: 60 becomes 60分钟.
		holder.tv_project_time.setText(bean.getDuration()+"分钟");
		// The currency symbol comes from the symbol_rmb string resource and a space separates it
		// from the price, so a price of 198 shows as that symbol, a space and 198.
		holder.tv_project_price.setText(mContext.getResources().getString(R.string.symbol_rmb) + " " + bean.getPrice());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_prject_photo;
		TextView tv_project_name, tv_project_amount, tv_project_time, tv_project_price;
		RelativeLayout rl_fuceng;
	}
}
