/*
 * Binds appraisal items to list rows showing the reviewer's photo, name, time, cleaned content,
 * project name, a rating badge and up to two impression tags. Row views are recycled through a
 * ViewHolder kept in the view's tag, so each call overwrites the fields it sets. Only levels 1, 2
 * and 3 change the rating badge's icon, text and colour.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model2.BeautyAppraiseListItem;
import com.lanbemex.utils.EmojiFilter;
import com.lanbemex.utils.HtmlRegexpUtil;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.List;

public class BeautAppraiseListAdapter extends BaseAdapter {

	
	private Context mContext;
	private List<BeautyAppraiseListItem> list;
	
	public BeautAppraiseListAdapter(Context context) {
		mContext = context;
	}
	
	public BeautAppraiseListAdapter(List<BeautyAppraiseListItem> imgs, Context context) {
		list = imgs;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the one-argument constructor gives an empty list view.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		
		ViewHolder holder = null;
		// Child views are looked up once per new row. Recycled rows get them back from the tag
		// instead.
		if (contentView == null) {
			contentView = View.inflate(mContext, R.layout.list_item_beaut_appraise, null);
			holder = new ViewHolder();
			holder.client_photo = (RoundImageView)contentView.findViewById(R.id.client_photo);
			holder.client_name = (TextView)contentView.findViewById(R.id.client_name);
			holder.appraise_time = (TextView)contentView.findViewById(R.id.appraise_time);
			holder.project_name = (TextView)contentView.findViewById(R.id.project_name);
			holder.tv_appraise_content = (TextView)contentView.findViewById(R.id.tv_appraise_content);
			holder.iv_appraise_type = (ImageView)contentView.findViewById(R.id.iv_appraise_type);
			holder.tv_appraise_type = (TextView)contentView.findViewById(R.id.tv_appraise_type);
			holder.tv_impression1 = (TextView)contentView.findViewById(R.id.tv_impression1);
			holder.tv_impression2 = (TextView)contentView.findViewById(R.id.tv_impression2);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder)contentView.getTag();
		}
		BeautyAppraiseListItem bean = list.get(position);
		
		//1.设置头像
		String url = bean.getUserPhoto();
		// The photo URL is stored as the view's tag before the image loader displays it.
		holder.client_photo.setTag(url);
		MyApp.instance.getImageLoad().displayImage(url, holder.client_photo);	
		//2.姓名
		holder.client_name.setText(bean.getUserName());
		//3.评价时间
		holder.appraise_time.setText(bean.getCreateTime());
		//4.评价内容
		holder.tv_appraise_content.setText(EmojiFilter.filter(HtmlRegexpUtil.filterHtml(bean.getAppriseContent())).trim());
		//5.评价项目
		holder.project_name.setText(bean.getProjectName());
		//6.好评 还是中评 还是差评
		Integer level = Integer.valueOf(bean.getLevel());
		if (level == 1) {
			holder.iv_appraise_type.setTag(url);
			holder.iv_appraise_type.setImageResource(R.mipmap.appraise_1);
			holder.tv_appraise_type.setText("好评");
			holder.tv_appraise_type.setTextColor(mContext.getResources().getColor(R.color.mdj_pink));
		} else if (level == 2) {
			holder.iv_appraise_type.setTag(url);
			holder.iv_appraise_type.setImageResource(R.mipmap.appraise_2);
			holder.tv_appraise_type.setText("中评");
			holder.tv_appraise_type.setTextColor(mContext.getResources().getColor(R.color.mdj_yellow));
		} else if (level == 3) {
			holder.iv_appraise_type.setTag(url);
			holder.iv_appraise_type.setImageResource(R.mipmap.appraise_3);
			holder.tv_appraise_type.setText("差评");
			holder.tv_appraise_type.setTextColor(mContext.getResources().getColor(R.color.mdj_gray));
		}
		//7.印象标签
		List<BeautyAppraiseListItem.Item> tagList = bean.getImpressionList();
		// Visibility is reset on every bind because rows are recycled. Zero tags hide both views,
		// one tag shows only the first, and two or more show the first two and ignore the rest.
		if (tagList.size() == 0) {
			holder.tv_impression1.setVisibility(View.GONE);
			holder.tv_impression2.setVisibility(View.GONE);
		} else if (tagList.size() == 1) {
			holder.tv_impression1.setVisibility(View.VISIBLE);
			holder.tv_impression2.setVisibility(View.GONE);
			holder.tv_impression1.setText(tagList.get(0).getTag_name());
		} else if (tagList.size() >= 2) {
			holder.tv_impression1.setVisibility(View.VISIBLE);
			holder.tv_impression2.setVisibility(View.VISIBLE);
			holder.tv_impression1.setText(tagList.get(0).getTag_name());
			holder.tv_impression2.setText(tagList.get(1).getTag_name());
		}
		
		return contentView;
	}
	
	
	/**
	 * Caches a row's child views so that recycling skips findViewById.
	 */
	class ViewHolder {
		
		RoundImageView client_photo;
		TextView client_name;
		TextView appraise_time;
		TextView project_name;
		TextView tv_appraise_content;
		ImageView iv_appraise_type;
		TextView tv_appraise_type;
		TextView tv_impression1;
		TextView tv_impression2;
		
	}

}
