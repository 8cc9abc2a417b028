/*
 * Binds shop rows, each with logo, name, distance, address and a nested list of the shop's
 * beauticians. The nested list starts collapsed to the first two beauticians and can be toggled to
 * show all. Taps are posted to the Handler passed in: what 100 carries the shop item, 101 its
 * phone string, and 102 a beautician item filled with its shop's details. Callers supply data
 * through setDataList and must call notifyDataSetChanged themselves. Each bind builds a fresh
 * nested adapter, backing list and listeners, so a recycled row starts from this shop's collapsed
 * state.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.BeautyListItem;
import com.lanbemex.model2.ShopListItem;
import com.lanbemex.utils.ListViewUtils;
import com.lanbemex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	private Context context;
	private List<ShopListItem> list;
	private Handler handler;

	/**
	 * The list stays null, and getCount returns 0, until setDataList is called.
	 */
	public ShopListAdapter(Handler handler, Context context) {
		this.context = context;
		this.handler = handler;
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
			convertView = View.inflate(context, R.layout.item_shopbeauty_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.iv_shop = (RoundImageView) convertView.findViewById(R.id.iv_shop);
			viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_shop_address = (TextView) convertView.findViewById(R.id.tv_shop_address);
			viewHolder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			viewHolder.lv_beautician = (ListView) convertView.findViewById(R.id.lv_beautician);
			viewHolder.lvAllBeautician=(ListView) convertView.findViewById(R.id.lvAllBeautician);
			viewHolder.expandable_toggle_button = (ImageButton) convertView.findViewById(R.id.expandable_toggle_button);
			viewHolder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Binding runs in a try block. An exception, for instance from a null beautician list, is
		// printed and the partly bound row is returned.
		try {
			final ShopListItem bean = list.get(position);
			/** 商家头像 **/
			String url = bean.getLogo();
			viewHolder.iv_shop.setTag(url);
			MyApp.instance.getImageLoad().displayImage(url, viewHolder.iv_shop);
			/** 商家名称 **/
			viewHolder.tv_shop_name.setText(bean.getName());
			/** 距离**/
			viewHolder.tv_distance.setText(bean.getDistance());
			/** 地址 **/
			viewHolder.tv_shop_address.setText(bean.getAddress());
			// Listeners are set on every bind so a recycled row posts its current shop, not the
			// one it was first built for.
			viewHolder.tv_shop_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(100, bean));
				}
			});
			/** 电话 **/
			viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(101, bean.getPhone()));
				}
			});
			// The nested adapter and beautyList are shared by both nested lists and the toggle
			// listener, which refills the same list in place.
			final BeautyListAdapter adapter = new BeautyListAdapter(null, context,0);
			final List<BeautyListItem> beautyList = new ArrayList<BeautyListItem>();
			/** 技师列表**/
			viewHolder.rl_more.setVisibility(View.GONE);
			viewHolder.lvAllBeautician.setVisibility(View.GONE);
			viewHolder.expandable_toggle_button.setBackgroundResource(R.mipmap.beauty_2);
			if(bean.getBeautyList().size()>0){
				// More than two beauticians shows only the first two plus the more indicator. For
				// example, five gives two rows with rl_more visible, while two gives both rows and
				// no indicator.
				if(bean.getBeautyList().size()>2){
					beautyList.add(bean.getBeautyList().get(0));
					beautyList.add(bean.getBeautyList().get(1));  
					viewHolder.rl_more.setVisibility(View.VISIBLE);
				}else{
					beautyList.addAll(bean.getBeautyList()); 
				}
				viewHolder.lv_beautician.setVisibility(View.VISIBLE);
				viewHolder.lv_beautician.setAdapter(adapter);
				adapter.setDataList(beautyList);
				adapter.notifyDataSetChanged();
				ListViewUtils.fixListViewHeight(viewHolder.lv_beautician);
			}else{
				viewHolder.lv_beautician.setVisibility(View.GONE);
			}
			
			
			// The holder is stored on the button so the click listener reaches this row's views
			// through v.getTag().
			viewHolder.expandable_toggle_button.setTag(viewHolder);
			viewHolder.expandable_toggle_button.setOnClickListener(new View.OnClickListener() {
				// isOpened lives in this listener instance. A new listener is attached on each
				// bind, so it starts false in step with the collapsed reset above.
				boolean isOpened = false;
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					// The shared list is emptied first. It is then refilled with all beauticians
					// when opening, or with the first two when closing.
					beautyList.clear();
					if(!isOpened){
						holder.expandable_toggle_button.setBackgroundResource(R.mipmap.beauty_1);
						beautyList.addAll(bean.getBeautyList());  
						
						holder.lv_beautician.setVisibility(View.GONE);
						// Expanding swaps the lists: the two-item list is hidden and the full list
						// takes over the same adapter.
						holder.lvAllBeautician.setVisibility(View.VISIBLE);
						holder.lvAllBeautician.setAdapter(adapter);
						adapter.setDataList(beautyList);
						adapter.notifyDataSetChanged();
						ListViewUtils.fixListViewHeight(holder.lvAllBeautician);
					}else{
						holder.expandable_toggle_button.setBackgroundResource(R.mipmap.beauty_2);
						beautyList.add(bean.getBeautyList().get(0));
						beautyList.add(bean.getBeautyList().get(1));  
						
						holder.lv_beautician.setVisibility(View.VISIBLE);
						holder.lvAllBeautician.setVisibility(View.GONE);
						holder.lv_beautician.setAdapter(adapter);
						adapter.setDataList(beautyList);
						adapter.notifyDataSetChanged();
						ListViewUtils.fixListViewHeight(holder.lv_beautician);
					}
					isOpened=!isOpened;
				}
			});
			
			/** 商家下两个技师列表 点击事件**/
			viewHolder.lv_beautician.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped beautician gets this shop's id, name, logo, address and phone
					// copied onto it before it is posted as what 102. The message therefore
					// carries shop and beautician details together.
					BeautyListItem beautyItem=(BeautyListItem) parent.getItemAtPosition(position);
				    beautyItem.setHomeId(""+bean.getId());
				    beautyItem.setHomeName(bean.getName());
				    beautyItem.setHomeLogo(bean.getLogo());
				    beautyItem.setHomeAddress(bean.getAddress());
				    beautyItem.setHomePhone(bean.getPhone());
					handler.sendMessage(handler.obtainMessage(102, beautyItem));
				}
			});
			/** 商家下所有技师列表 点击事件 **/
			viewHolder.lvAllBeautician.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same handling as the two-item list, so either list posts an equally filled
					// item.
					BeautyListItem beautyItem=(BeautyListItem) parent.getItemAtPosition(position);
				    beautyItem.setHomeId(""+bean.getId());
				    beautyItem.setHomeName(bean.getName());
				    beautyItem.setHomeLogo(bean.getLogo());
				    beautyItem.setHomeAddress(bean.getAddress());
				    beautyItem.setHomePhone(bean.getPhone());
					handler.sendMessage(handler.obtainMessage(102, beautyItem));
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDataList(List<ShopListItem> list) {
		this.list = list;
	}
	
	public class ViewHolder {
		RoundImageView iv_shop;//头像
		TextView  tv_shop_name;//商家名称
		TextView  tv_distance;//距离
		TextView  tv_shop_address;//地址
		ImageView iv_phone;//电话
		ListView lv_beautician;//商家下两个技师列表
		ListView lvAllBeautician;//商家下所有技师列表
		ImageButton expandable_toggle_button;//展开更多
		/**
		 * Shown only when the shop has more than two beauticians.
		 */
		RelativeLayout rl_more;
	}
	
	
}
