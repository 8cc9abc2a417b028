/*
 * Feeds a three-column grid with image cells built from an array of path strings. The count is
 * padded so the last row is always full, and the padding cells are inflated but left empty.
 * getCount and getView read the array, so it has to come from the two-argument constructor.
 */
package com.lanbemex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.utils.DisplayImageOptionsUtil;

/***
 * @des 首页中可预约技师的gridview的item适配器
 */

public class ActiveGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private String[] avatar;
	
	
	/**
	 * Returns how many blank cells complete the last row: 7 paths give 7 % 3 = 1, so 2 blanks and
	 * a count of 9, while 6 paths give 0.
	 */
	private int getBlankCount(String[] avatar){
		int shu = avatar.length % 3; //3是每行的数量
		int leftOver = shu == 0 ? 0 : 3 - shu;	//得到最后一行还差几个图片的距离
		return leftOver;
	}

	public ActiveGridViewAdapter(Context context) {
		mContext = context;
	}

	public ActiveGridViewAdapter(String[] avatar, Context context) {
		this.avatar = avatar;
		mContext = context;
	}
	@Override
	public int getCount() {
		return avatar.length + getBlankCount(avatar);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call, because convertView is never reused.
		convertView = View.inflate(mContext, R.layout.item_home_active, null);
		ImageView tech_photo = (ImageView)convertView.findViewById(R.id.ivActivity);
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
		
		//剩余的个数只是为了把最后一行补满时占位 （GridView控件的特性所导致）
		if(position < avatar.length){
			// Each path is appended to a fixed host, and the full URL is stored as the image's
			// tag.
			String url = "http://dimg.vendor.example" + avatar[position];
			tech_photo.setTag(url);
			MyApp.instance.getImageLoad().displayImage(url, tech_photo, DisplayImageOptionsUtil.getCommonCacheOptions());
			tv_name.setText("大放送");
		}
		
		return convertView;
	}

}
