// Stands in for com.zhy.flowlayout.TagAdapter (hongyangAndroid FlowLayout library): the tags of a
// TagFlowLayout, each made into a view by getView, and the positions to show selected.
package com.zhy.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

	private final List<T> datas;
	final Set<Integer> selected = new HashSet<Integer>();
	TagFlowLayout layout;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public TagAdapter(T[] datas) {
		this(Arrays.asList(datas));
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	public void setSelectedList(int... poses) {
		Set<Integer> set = new HashSet<Integer>();
		for (int pos : poses) {
			set.add(pos);
		}
		setSelectedList(set);
	}

	public void setSelectedList(Set<Integer> set) {
		selected.clear();
		if (set != null) {
			selected.addAll(set);
		}
		notifyDataChanged();
	}

	/** Rebuilds the tag views of the layout showing this adapter. */
	public void notifyDataChanged() {
		if (layout != null) {
			layout.showTags();
		}
	}
}
