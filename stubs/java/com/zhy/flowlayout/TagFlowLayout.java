// Stands in for com.zhy.flowlayout.TagFlowLayout (hongyangAndroid FlowLayout library): a FlowLayout
// showing the tags of a TagAdapter; a click toggles the selection of a tag (within the max select
// count: 0 none, 1 single choice, -1 unlimited) and is reported to the OnTagClickListener.
package com.zhy.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter adapter;
	/**
	 * The limit always starts at -1 because the XML max_select attribute is not read here, unlike
	 * the library, which takes it from the layout attributes.
	 */
	private int maxSelectCount = -1;
	private OnTagClickListener onTagClickListener;
	private final Set<Integer> selected = new HashSet<Integer>();

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxSelectCount(int count) {
		maxSelectCount = count;
		if (count >= 0 && selected.size() > count) {
			selected.clear();
			showSelection();
		}
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	public void setAdapter(TagAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.layout = null;
		}
		this.adapter = adapter;
		adapter.layout = this;
		showTags();
	}

	/** A copy of the selected positions. */
	public Set<Integer> getSelectedList() {
		return new HashSet<Integer>(selected);
	}

	@SuppressWarnings("unchecked")
	void showTags() {
		removeAllViews();
		selected.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = adapter.getView(this, i, adapter.getItem(i));
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			addView(tag);
			if (adapter.selected.contains(i)) {
				selected.add(i);
			}
		}
		showSelection();
	}

	private void toggle(int position) {
		if (maxSelectCount == 0) {
			return;
		}
		if (selected.contains(position)) {
			selected.remove(position);
		} else if (maxSelectCount == 1) {
			selected.clear();
			selected.add(position);
		} else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
			selected.add(position);
		}
		showSelection();
	}

	private void showSelection() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(selected.contains(i));
		}
	}
}
