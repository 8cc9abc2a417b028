/*
 * Supplies list rows for project items, recycling row views through a ViewHolder kept in the
 * view's tag. getView either inflates a row and looks up its image, name, price, market price,
 * sales and container views, or takes them from the recycled row's tag. It then fetches the item
 * for the position and returns the row.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.ProjectListItem;

import java.util.List;

/**
 * 
 * @ 美容师详细页面 中的项目适配器
 */
public class BeautProjectListAdapter extends BaseAdapter {

	
	private Context mContext;
	/**
	 * Only the two-argument constructor assigns this field.
	 */
	private MyApp myApp;
	private List<ProjectListItem> list;
	
	
	
	public BeautProjectListAdapter(Context context) {
		this.mContext = context;
	}
	
	public BeautProjectListAdapter(List<ProjectListItem> list, Context context) {
		this.list = list;
		this.mContext = context;
		this.myApp = MyApp.instance;
	}
	
	@Override
	public int getCount() {
		// A null list, as left by the one-argument constructor, yields zero rows.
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
		// A new row is inflated and its children are looked up once. After that, the holder is
		// read back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_beaut_project, null);
			holder = new ViewHolder();
			
			holder.project_img = (ImageView)convertView.findViewById(R.id.project_img);
			holder.project_name = (TextView)convertView.findViewById(R.id.project_name);
			holder.project_price = (TextView)convertView.findViewById(R.id.project_price);
			holder.project_market_price = (TextView)convertView.findViewById(R.id.project_market_price);
			holder.project_sales = (TextView)convertView.findViewById(R.id.project_sales);
			holder.ll_project = (LinearLayout)convertView.findViewById(R.id.ll_project);
			holder.ll_press = (LinearLayout)convertView.findViewById(R.id.ll_press);
			holder.rl_details = (RelativeLayout)convertView.findViewById(R.id.rl_details);
			holder.rl_order = (RelativeLayout)convertView.findViewById(R.id.rl_order);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		ProjectListItem item = list.get(position);
			
		return convertView;
	}
	
	/**
	 * Holds one row's child views so that recycled rows need no further lookups.
	 */
	class ViewHolder {
		
		ImageView project_img;
		TextView project_name;
		TextView project_price;
		TextView project_market_price;
		TextView project_sales;
		LinearLayout ll_project;
		LinearLayout ll_press;
		RelativeLayout rl_details;
		RelativeLayout rl_order;
	}

}
