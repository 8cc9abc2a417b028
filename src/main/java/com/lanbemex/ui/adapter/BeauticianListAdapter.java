/*
 * Binds a list of BeauticianListItem records to rows of a row layout for a list view. getView
 * inflates a row only when no recycled view is passed in and caches its child views in a
 * ViewHolder stored as the row's tag. On that first inflation it hides the views this adapter does
 * not use and shows its own. On every call it then fills in the avatar, experience, name, HTML
 * intro, order count and rating count, and turns the served and new badges on or off.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.BeauticianListItem;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.List;

/***
 * 
 * 美容师列表adapter
 * 
 * 
 */

public class BeauticianListAdapter extends BaseAdapter {

	/**
	 * Rows in display order; a null list counts as zero rows.
	 */
	private List<BeauticianListItem> list;

	private Context mContext;

	private MyApp myApp;

	/**
	 * Leaves list and myApp null, so getCount reports zero rows and getView is never asked for
	 * one.
	 */
	public BeauticianListAdapter(Context ctx) {
		this.mContext = ctx;

	}

	public BeauticianListAdapter(List<BeauticianListItem> list, Context ctx) {
		this.list = list;
		this.mContext = ctx;
		// The image loader's owner is taken from MyApp.instance here, so only this constructor
		// makes getView usable.
		myApp = MyApp.instance;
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
		ViewHolder holder = null;

		// Visibility setup runs only on inflation, because a recycled row keeps the visibility it
		// was given when it was first built.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_beautician,
					null);
			holder = new ViewHolder();

			holder.beaut_bg = (ImageView) convertView
					.findViewById(R.id.beaut_bg);
			holder.beaut_photo = (RoundImageView) convertView
					.findViewById(R.id.beaut_photo);
			holder.tv_experience = (TextView) convertView
					.findViewById(R.id.tv_experience);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.is_service = (ImageView) convertView
					.findViewById(R.id.is_service);
			holder.tv_introduce = (TextView) convertView
					.findViewById(R.id.tv_introduce);
			holder.tv_order_amount = (TextView) convertView
					.findViewById(R.id.tv_order_amount);
			holder.tv_appraise_amount = (TextView) convertView
					.findViewById(R.id.tv_appraise_amount);
			// a shared row layout: this adapter shows its own views, not BeautyListAdapter's
			convertView.findViewById(R.id.beaut_big_photo).setVisibility(View.GONE);
			convertView.findViewById(R.id.iv).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_intro).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_appraise_num).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_order_num).setVisibility(View.GONE);
			holder.beaut_photo.setVisibility(View.VISIBLE);
			holder.tv_experience.setVisibility(View.VISIBLE);
			holder.tv_introduce.setVisibility(View.VISIBLE);
			holder.tv_appraise_amount.setVisibility(View.VISIBLE);
			holder.tv_order_amount.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			// 复用已有的View，通过getTag方法拿到之前保存的各个组件
			holder = (ViewHolder) convertView.getTag();
		}
		BeauticianListItem bean = list.get(position);

		// The avatar path is appended to a fixed media host prefix; the same URL tags the photo
		// and any badge shown below.
		String beautpic_url = "http://media.example" + bean.getAvatar();

		// 头像
		holder.beaut_photo.setTag(beautpic_url);
		myApp.getImageLoad().displayImage(beautpic_url, holder.beaut_photo);

		// 工作年限,名字,签名，订单数，评价数
		holder.tv_experience.setText(bean.getExperience() + "工作经验");
		holder.tv_name.setText(bean.getName());
		holder.tv_introduce.setText(Html.fromHtml(bean.getShort_intro()));
		holder.tv_order_amount.setText(bean.getOrder_count() + " 单");
		holder.tv_appraise_amount.setText(bean.getAssessment_count());

		// 图片显示部分
		if (bean.getHave_served() == 1) { // 服务过
			holder.is_service.setTag(beautpic_url);
			holder.is_service.setVisibility(View.VISIBLE);
		} else {
			holder.is_service.setVisibility(View.GONE);
		}

		// Is_new is compared as the string "1"; any other value hides the new badge.
		if (bean.getIs_new().equals("1")) { // 是否是新人
			holder.beaut_bg.setTag(beautpic_url);
			holder.beaut_bg.setVisibility(View.VISIBLE);
		} else {
			holder.beaut_bg.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the per-row child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView beaut_bg;
		RoundImageView beaut_photo;
		TextView tv_experience, tv_name, tv_introduce, tv_order_amount,
				tv_appraise_amount;
		ImageView is_service;
	}

}
