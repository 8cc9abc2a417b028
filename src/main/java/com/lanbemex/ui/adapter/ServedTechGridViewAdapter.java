/*
 * Shows up to five circular technician avatars in a grid. getCount caps the count at five. getView
 * inflates a fresh item on every call and loads the image from a fixed media host prefix plus the
 * avatar path, using the application's image loader. Only the three-argument constructor sets the
 * avatar array and myApp.
 */
package com.lanbemex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.view.roundHead.RoundImageView;

/****
 * 服务过的技师头像适配器，最多显示5个
 *
 */

public class ServedTechGridViewAdapter extends BaseAdapter {
	
	
	private MyApp myApp;
	

	private String[] avatar;

	private Context mContext ;  

	private RoundImageView tech_photo;

	
	public ServedTechGridViewAdapter(Context context) {
		 this.mContext = context;
	}
	
	public ServedTechGridViewAdapter(Activity acticty ,String[] avatar,Context ctx) {

		myApp = (MyApp) acticty.getApplication();
		
		this.avatar = avatar ;
		
		this.mContext = ctx ;
		
	}

	@Override
	public int getCount() {
		int num = 0;
		
		// With, for example, 8 avatars only positions 0 to 4 are shown; with 3 avatars all 3 are
		// shown.
		if(avatar.length>5){
			num = 5 ;
		}else{
			num = avatar.length ;
		}
		return num ;
	}

	@Override
	public Object getItem(int position) {
		return position ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// ConvertView is not reused, so each call builds a new item view.
		View view = View.inflate(mContext, R.layout.served_tech_gridview_item, null);

		RoundImageView  tech_photo =(RoundImageView) view.findViewById(R.id.tech_photo);
		
		String beautpic_url = "http://media.example"
				+ avatar[position];

		// 头像
		tech_photo.setTag(beautpic_url);
		
         myApp.getImageLoad().displayImage(beautpic_url, tech_photo);   
	    
		return view;
	}
}
