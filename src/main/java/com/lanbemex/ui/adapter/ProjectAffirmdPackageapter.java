/*
 * Lists the projects of a single PackageInfo, one row per project, reusing rows through a
 * ViewHolder stored as the view's tag. getCount reads packageInfo directly, so an adapter built
 * with the one-argument constructor must not be attached to a list.
 */
package com.lanbemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.model2.PackageInfo;

/**
 * 可使用项目详情adapter
 * 
 */
public class ProjectAffirmdPackageapter extends BaseAdapter {
	private PackageInfo packageInfo;
	private Context mContext;

	public ProjectAffirmdPackageapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public ProjectAffirmdPackageapter(PackageInfo packageInfo, Context mContext) {
		super();
		this.packageInfo = packageInfo;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null project list counts as empty, so getView is never asked for a row.
		return packageInfo.getProjectList() == null ? 0 : packageInfo
				.getProjectList().size();
	}

	@Override
	public Object getItem(int arg0) {
		return packageInfo.getProjectList().get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.project_affirm_package_item, null);
			holder = new ViewHolder();
			holder.tv_package_name = (TextView) convertView
					.findViewById(R.id.tv_package_name);
			holder.tv_package_explain = (TextView) convertView
					.findViewById(R.id.tv_package_explain);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry of getProjectList must be a PackageInfo.ProjectItem, or this line throws
		// ClassCastException.
		PackageInfo.ProjectItem bean = this.packageInfo.getProjectList().get(
				position);
		holder.tv_package_name.setText(bean.getName());
		// The period comes from the package, not the project, so every row shows the same number
		// of days; a duration of 30 appears as 购买后30天 inside the brackets.
		holder.tv_package_explain.setText("(使用期限：购买后"
				+ this.packageInfo.getDuration() + "天)");
		holder.tv_num.setText(bean.getCount() + "次");
		return convertView;
	}

	class ViewHolder {
		TextView tv_package_name, tv_package_explain, tv_num;
	}
}
