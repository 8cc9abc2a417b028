/*
 * Binds beautician items to list rows showing a photo, name, booked marker, distance,
 * introduction, good-appraisal count and order count. The type given at construction picks the
 * variant. In type 0 the booked marker follows isServiced. In any other type the marker, icon and
 * distance stay hidden. setDataList only swaps the list reference, and the adapter does not
 * refresh itself.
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
import com.lanbemex.model2.BeautyListItem;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.List;

/**
 * 
 * @需求 美容师列表适配器
 * 两条路径，  1.下单时 点击项目进入的美容师选择 列表界面    2.主页点击技师项目据点tab 进入的列表   他们的样式需求是不一样的
 *
 */
public class BeautyListAdapter extends BaseAdapter {

	
	private Context mContext;
	private List<BeautyListItem> list;
	/**
	 * Any value other than 0 takes the home-page branch in getView.
	 */
	private int type;	// 用来判断： 0 是从下单界面进入的列表   1 是从主页 技师项目 进入的列表 
	
	public BeautyListAdapter(Context context) {
		mContext = context;
	}
	
	public BeautyListAdapter(List<BeautyListItem> imgs, Context context, int type) {
		list = imgs;
		mContext = context;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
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
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = View.inflate(mContext, R.layout.list_item_beautician, null);
			holder = new ViewHolder();
			holder.beaut_big_photo = (RoundImageView)contentView.findViewById(R.id.beaut_big_photo);
			holder.tv_name = (TextView)contentView.findViewById(R.id.tv_name);
			holder.iv_serviced = (ImageView)contentView.findViewById(R.id.iv_serviced);
			holder.iv = (ImageView)contentView.findViewById(R.id.iv);
			holder.tv_distance = (TextView)contentView.findViewById(R.id.tv_distance);
			holder.tv_intro = (TextView)contentView.findViewById(R.id.tv_intro);
			holder.tv_appraise_num = (TextView)contentView.findViewById(R.id.tv_appraise_num);
			holder.tv_order_num = (TextView)contentView.findViewById(R.id.tv_order_num);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder)contentView.getTag();
		}
		
		// Any exception while binding is printed, and the row is returned bound only up to the
		// failing step.
		try {
			BeautyListItem bean = list.get(position);
			// The photo path is appended to a fixed host, and the URL is stored as the view's tag.
			String url = "http://dimg.vendor.example" + bean.getBeautyPhoto();
			holder.beaut_big_photo.setTag(url);
			MyApp.instance.getImageLoad().displayImage(url, holder.beaut_big_photo);	
			
			//1.小名
			holder.tv_name.setText(bean.getBeautyName());
			//2.距离
			if (type == 0) {
				//下单界面进入的是 没有距离字段给的
				if ((bean.getIsServiced()) == 0) {		//是否已经预约了
					holder.iv_serviced.setVisibility(View.INVISIBLE);
				} else {
					holder.iv_serviced.setVisibility(View.VISIBLE);
				}
				holder.iv.setVisibility(View.INVISIBLE);
				holder.tv_distance.setVisibility(View.INVISIBLE);
				holder.tv_distance.setText("" + bean.getDistance());
			} else {
				// Outside type 0, all three views are hidden, so a recycled row never keeps a
				// visible marker.
				holder.iv_serviced.setVisibility(View.INVISIBLE);
				holder.iv.setVisibility(View.INVISIBLE);
				holder.tv_distance.setVisibility(View.INVISIBLE);
			}
				//3.介绍
				holder.tv_intro.setText(Html.fromHtml(bean.getIntroduction()));
				//4.好评数
				holder.tv_appraise_num.setText("好评数(" + bean.getGoodAppraiseNum() + ")");
				//5.下单数
				holder.tv_order_num.setText(bean.getOrderNum() + "单");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return contentView;
	}
	
	
	public void setDataList(List<BeautyListItem> ls) {
		this.list = ls;
	}
	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		
		RoundImageView beaut_big_photo;
		TextView tv_name;
		ImageView iv_serviced;		//已预约的标志
		ImageView iv;
		TextView tv_distance;
		TextView tv_intro;
		TextView tv_appraise_num;
		TextView tv_order_num;
		
	}

}
