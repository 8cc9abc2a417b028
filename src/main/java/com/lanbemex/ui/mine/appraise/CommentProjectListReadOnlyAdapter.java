/*
 * Reuses the editable project-comment row, hiding its switch and disabling its remark field once,
 * at inflation, so recycled rows stay read only. Data comes through setDataList and is held by
 * reference; the caller must call notifyDataSetChanged after setting it, and until then getCount
 * is 0.
 */
package com.lanbemex.ui.mine.appraise;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.pojo.CommentBean;

import java.util.List;

/**
 * The appraised projects as CommentProjectListAdapter shows them, read only: name, recommended or
 * not, and the remark when there is one.
 */
public class CommentProjectListReadOnlyAdapter extends BaseAdapter {

	/**
	 * Null until setDataList is called; getCount treats null as empty, but getItem and getView
	 * assume the list is set.
	 */
	private List<CommentBean.CommentProjectBean> dataList = null;
	private Context context;

	public CommentProjectListReadOnlyAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<CommentBean.CommentProjectBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.comment_project_list_item, null);
			// Done only for newly inflated rows, because recycled rows already carry these
			// settings.
			convertView.findViewById(R.id.btnSwitch).setVisibility(View.GONE);
			convertView.findViewById(R.id.etRemarkToProject).setEnabled(false);
		}
		CommentBean.CommentProjectBean bean = dataList.get(position);
		// Only the string "1" means recommended; any other value, null included, shows 未推荐 with
		// the grey icon.
		boolean recommended = "1".equals(bean.getIsRecommended());
		((TextView) convertView.findViewById(R.id.tvProjectName)).setText(bean.getProjectName());
		((TextView) convertView.findViewById(R.id.tvRecommendProject)).setText(recommended ? "已推荐" : "未推荐");
		((ImageView) convertView.findViewById(R.id.ivRecommendProject)).setImageResource(
				recommended ? R.mipmap.recommend : R.mipmap.recommend_gray);
		EditText etRemark = (EditText) convertView.findViewById(R.id.etRemarkToProject);
		etRemark.setText(bean.getRemarkToProject());
		// An empty or null remark hides the field; the text is still set first, so a recycled row
		// does not keep an old remark.
		etRemark.setVisibility(TextUtils.isEmpty(bean.getRemarkToProject()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
