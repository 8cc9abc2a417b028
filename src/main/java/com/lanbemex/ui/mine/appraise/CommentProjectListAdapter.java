/*
 * Binds a list of project beans to rows where the user toggles a recommendation flag, opens or
 * closes a remark field and types a remark. Edits are written straight into the beans of the
 * shared list, so the host reads the results from that list rather than from the views. Each row's
 * views sit in a ViewHolder kept as the row's tag, and every binding installs fresh listeners that
 * capture the row position. Opening or closing a remark field is reported to the context, which
 * must implement OnLayoutChangedListener, with the height change in pixels.
 */
package com.lanbemex.ui.mine.appraise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.pojo.CommentBean;
import com.lanbemex.utils.CommonUtil;

import java.util.List;

public class CommentProjectListAdapter extends BaseAdapter {

	/**
	 * Null until a list is supplied; getCount then reports zero, so no rows are drawn.
	 */
	private List<CommentBean.CommentProjectBean> dataList = null;
	private Context context;
	private OnLayoutChangedListener listener;
	
	/**
	 * Caches one row's child views so recycled rows skip findViewById; the same holder is also set
	 * as the tag of the edit field, the recommend area and the switch button so their callbacks
	 * can reach sibling views.
	 */
	static class ViewHolder {
		TextView tvProjectName;
		/**
		 * 已推荐/未推荐
		 */
		TextView tvRecommendProject;
		/**
		 * 推荐/取消推荐
		 */
		ImageView ivRecommendProject;
		EditText etRemarkToProject;
		LinearLayout llRecommend;
		/**
		 * 添加/编辑
		 */
		Button btnSwitch;
	}
	
    public CommentProjectListAdapter(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the context does not implement
        // OnLayoutChangedListener, so only such a host can create the adapter.
        listener = (OnLayoutChangedListener) context;
    }
	
	public CommentProjectListAdapter(Context context, List<CommentBean.CommentProjectBean> dataList) {
		this.dataList = dataList;
		this.context = context;
		listener = (OnLayoutChangedListener) context;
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
		// The position doubles as the id, so ids change whenever rows shift.
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder built once; otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.comment_project_list_item, null);
			holder = new ViewHolder();
			holder.tvProjectName = (TextView) convertView.findViewById(R.id.tvProjectName);
			holder.tvRecommendProject = (TextView) convertView.findViewById(R.id.tvRecommendProject);
			holder.ivRecommendProject = (ImageView) convertView.findViewById(R.id.ivRecommendProject);
			holder.etRemarkToProject = (EditText) convertView.findViewById(R.id.etRemarkToProject);
			holder.llRecommend = (LinearLayout) convertView.findViewById(R.id.llRecommend);
			holder.btnSwitch = (Button) convertView.findViewById(R.id.btnSwitch);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
		    final CommentBean.CommentProjectBean bean = dataList.get(position);
		    holder.tvProjectName.setText(bean.getProjectName());
		    // The flag is a numeric string: "1" shows the recommended text and icon, any other
		    // number the gray one; the whole binding sits in a try, so a failure on one row is
		    // only printed.
		    if (Integer.valueOf(bean.getIsRecommended()) == 1) {
		        holder.tvRecommendProject.setText("已推荐");
	            holder.ivRecommendProject.setImageResource(R.mipmap.recommend);
	        }else {
	            holder.tvRecommendProject.setText("未推荐");
	            holder.ivRecommendProject.setImageResource(R.mipmap.recommend_gray);
	        }
		    // A field still focused from its earlier binding saves its typed remark, through the
		    // earlier focus listener, before the text is replaced.
		    holder.etRemarkToProject.clearFocus();
		    holder.etRemarkToProject.setText(bean.getRemarkToProject());
		    // Visibility and button style are restored from the bean on every bind, since a
		    // recycled row may still show another project's open or closed state.
		    if (dataList.get(position).isRemarkOpened()) {
                holder.etRemarkToProject.setVisibility(View.VISIBLE);
                holder.btnSwitch.setBackgroundResource(R.drawable.tag_checked_bg);
                holder.btnSwitch.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.etRemarkToProject.setVisibility(View.GONE);
                holder.btnSwitch.setBackgroundResource(R.drawable.tag_normal_bg);
                holder.btnSwitch.setTextColor(context.getResources().getColor(R.color.text_black));
            }
		    
		    // 输入框
		    holder.etRemarkToProject.setTag(holder);
		    // Setting a listener replaces the one from the earlier binding, so the captured
		    // position always matches the bean this row now shows; on losing focus the trimmed
		    // text is written back to that bean.
		    holder.etRemarkToProject.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (!hasFocus) {
                        dataList.get(position).setRemarkToProject(holder.etRemarkToProject.getText()
                                .toString().trim());
                    }
                }
            });
		    // 是否推荐
		    holder.llRecommend.setTag(holder);
		    holder.llRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Only "0" switches to "1"; any other value, including "1", switches back to
                    // "0", and the views are updated directly without notifying the adapter.
                    if (dataList.get(position).getIsRecommended().equals("0")) {
                        dataList.get(position).setIsRecommended("1");
                        holder.tvRecommendProject.setText("已推荐");
                        holder.ivRecommendProject.setImageResource(R.mipmap.recommend);
                    } else {
                        dataList.get(position).setIsRecommended("0");
                        holder.tvRecommendProject.setText("未推荐");
                        holder.ivRecommendProject.setImageResource(R.mipmap.recommend_gray);
                    }
                }
            });
		    // 添加/编辑项目评价
		    holder.btnSwitch.setTag(holder);
		    holder.btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // The flag is read before the views change and inverted last; for example a
                    // closed field becomes visible, the button takes the checked style with white
                    // text, and OPEN is reported with 60 dp converted to pixels as the height.
                    boolean isRemarkOpened = dataList.get(position).isRemarkOpened();
                    if (isRemarkOpened) {//打开状态-关闭
                        holder.btnSwitch.setBackgroundResource(R.drawable.tag_normal_bg);
                        holder.etRemarkToProject.setVisibility(View.GONE);
                        holder.btnSwitch.setTextColor(context.getResources().getColor(R.color.text_black));
                        listener.onLayoutChanged(OnLayoutChangedListener.EditorAction.CLOSE, CommonUtil.dip2px(context, 60));
                    } else {//关闭状态-打开
                        holder.btnSwitch.setBackgroundResource(R.drawable.tag_checked_bg);
                        holder.etRemarkToProject.setVisibility(View.VISIBLE);
                        holder.btnSwitch.setTextColor(context.getResources().getColor(R.color.white));
                        listener.onLayoutChanged(OnLayoutChangedListener.EditorAction.OPEN, CommonUtil.dip2px(context, 60));
                    }
                    dataList.get(position).setRemarkOpened(isRemarkOpened ? false : true);
                }
            });
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	public void showInfo(int position) {
	}

	/**
	 * Only the reference is swapped; nothing here calls notifyDataSetChanged, so the caller must
	 * do so for the list to redraw.
	 */
	public void setDataList(List<CommentBean.CommentProjectBean> dataList) {
		this.dataList = dataList;
	}

	/**
     * 布局发生变化时的接口
     */
    public interface OnLayoutChangedListener {
        /**
         * 编辑状态变换
         */
        public enum EditorAction { CLOSE, OPEN }
        /**
         * 评价输入框打开或关闭时调用的方法 
         * @param action    打开或关闭动作
         * @param height    布局发生改变的高度
         */
        public void onLayoutChanged(EditorAction action, int height);
    }
	
}
