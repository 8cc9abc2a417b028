/*
 * Binds a list of project appraisals into rows. Each row shows the client's avatar and name, the
 * appraisal time, the filtered content, a rating label chosen from the attitude code, and the
 * beautician's name and avatar. Rows are recycled through a ViewHolder kept in each row's tag.
 * Both avatars load through the image loader held by the application instance.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.ProjectAppraiseItem;
import com.lanbemex.utils.EmojiFilter;
import com.lanbemex.utils.HtmlRegexpUtil;
import com.lanbemex.view.roundHead.RoundImageView;

import java.util.List;

public class ProjectAppraiseListAdapter extends BaseAdapter{
	private Context mContext;
	private List<ProjectAppraiseItem> list;
	private MyApp myApp;

	/**
	 * Leaves the list and myApp null. There is no setter for the list, so an adapter built this
	 * way reports zero rows and getView never runs.
	 */
	public ProjectAppraiseListAdapter(Context context) {
		mContext = context;
	}

	public ProjectAppraiseListAdapter(List<ProjectAppraiseItem> list,
			Context context) {
		this.list = list;
		this.mContext = context;
		myApp = MyApp.instance;
	}

	@Override
	public int getCount() {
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A null convertView means a fresh row, so the layout is inflated and its views are looked
		// up once into the holder. A recycled row reuses that holder from its tag.
		if (arg1 == null) {
			arg1 = View.inflate(mContext,
					R.layout.list_item_project_appraise, null);
			viewHolder = new ViewHolder();
			viewHolder.client_photo = (RoundImageView) arg1.findViewById(R.id.client_photo);
			viewHolder.client_name = (TextView) arg1.findViewById(R.id.client_name);
			viewHolder.appraise_time = (TextView) arg1.findViewById(R.id.appraise_time);
			viewHolder.appraise = (TextView) arg1.findViewById(R.id.appraise);
			viewHolder.good = (TextView) arg1
					.findViewById(R.id.good);
			viewHolder.tech_name = (TextView) arg1
					.findViewById(R.id.tech_name);
			viewHolder.tech_photo = (RoundImageView) arg1
					.findViewById(R.id.tech_photo);
			arg1.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) arg1.getTag();
		}
		ProjectAppraiseItem bean = list.get(arg0);

		String client_url = bean.getUserAvatar();
		viewHolder.client_photo.setTag(client_url);
		myApp.getImageLoad().displayImage(client_url, viewHolder.client_photo);
		viewHolder.client_name.setText(bean.getUserName());
		viewHolder.appraise_time.setText(bean.getTime());
		// The content passes through the HTML filter first and the emoji filter second, and the
		// result is trimmed last.
		viewHolder.appraise.setText(EmojiFilter.filter(HtmlRegexpUtil.filterHtml(bean.getContent())).trim());
		// Only 1, 2 and 3 set a label; any other attitude, or none, shows no label.
		if ("1".equals(bean.getAttitude())) {
			viewHolder.good.setText("好评");
		} else if ("2".equals(bean.getAttitude())) {
			viewHolder.good.setText("中评");
		} else if ("3".equals(bean.getAttitude())) {
			viewHolder.good.setText("差评");
		} else {
			// Clearing the text matters because the row may be recycled and would otherwise keep
			// the previous item's label.
			viewHolder.good.setText("");
		}
		viewHolder.tech_name.setText(bean.getBname());
		// The beautician avatar value is appended to a fixed host prefix to form its URL, while
		// the client avatar value is used unchanged.
		String tech_url = "http://img.salon.example" + bean.getBeauticianAvatar();
		viewHolder.tech_photo.setTag(tech_url);
		myApp.getImageLoad().displayImage(tech_url, viewHolder.tech_photo);
		return arg1;
	}

	class ViewHolder {
		RoundImageView client_photo;
		TextView client_name;
		TextView appraise_time;
		TextView appraise;
		TextView good;
		TextView tech_name;
		RoundImageView tech_photo;
	}

}
