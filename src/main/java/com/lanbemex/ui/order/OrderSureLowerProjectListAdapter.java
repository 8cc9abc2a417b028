/*
 * Builds one row per project and, inside it, a fresh row per package showing its name with
 * remaining uses and the uses assigned to this order. The adapter never changes any count itself:
 * it only reports taps, and a caller replaces one project's packages through setInnerDataList,
 * which redraws the list. dataList is shared with the caller, so any other change the caller makes
 * to it shows on the next redraw.
 */
package com.lanbemex.ui.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.ui.order.OrderSureListEventListener.ButtonAction;
import com.lanbemex.ui.order.vo.ProjectForOrderVo;

import java.util.List;

/**
 * OrderSureActivity's lower list: each project with its packages; their - and + go to the context
 * (an OrderSureListEventListener) as (project, package, action).
 */
public class OrderSureLowerProjectListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied. getCount treats null as empty, but getItem, getView and
	 * setInnerDataList need it set.
	 */
	private List<ProjectForOrderVo> dataList;

	public OrderSureLowerProjectListAdapter(Context context, List<ProjectForOrderVo> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	/** Puts the package list of one project and redraws. */
	public void setInnerDataList(List<ProjectForOrderVo.PackageUseForOrderVo> innerList, int list1Position) {
		// list1Position must be a valid index into dataList. The project's package list is
		// replaced by the given list object, not merged with the old one.
		dataList.get(list1Position).setPackageUseForOrderVoList(innerList);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.order_sure_lower_item, null);
		}
		ProjectForOrderVo vo = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(vo.getName());
		LinearLayout llPackages = (LinearLayout) convertView.findViewById(R.id.llPackages);
		// Package rows are rebuilt on every bind because a recycled convertView still holds the
		// rows of whatever project it showed before.
		llPackages.removeAllViews();
		for (int i = 0; i < vo.getPackageUseForOrderVoList().size(); i++) {
			// This copy and the final position are captured by both click listeners, so each
			// button reports its own pair; for example, the second package of the first project
			// reports (0, 1, action).
			final int list2Position = i;
			ProjectForOrderVo.PackageUseForOrderVo p = vo.getPackageUseForOrderVoList().get(i);
			View row = View.inflate(mContext, R.layout.order_sure_package_item, null);
			((TextView) row.findViewById(R.id.tvPackageName)).setText(p.getName() + "(剩余" + p.getAvailableNum() + "次)");
			((TextView) row.findViewById(R.id.tvAllocNum)).setText("" + p.getAllocNum());
			// The context passed in must implement OrderSureListEventListener, because both
			// listeners cast it unconditionally when tapped.
			row.findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OrderSureListEventListener) mContext).OnEvent(position, list2Position, ButtonAction.ActionAdd);
				}
			});
			row.findViewById(R.id.tvSub).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OrderSureListEventListener) mContext).OnEvent(position, list2Position, ButtonAction.ActionSub);
				}
			});
			llPackages.addView(row);
		}
		return convertView;
	}
}
