// Stands in for com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter
// (SlideExpandableListView library): wraps a list adapter so that each row's toggle view shows or
// hides that row's expandable view, reporting it to an OnItemExpandCollapseListener.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {

	public interface OnItemExpandCollapseListener {
		void onExpand(View itemView, int position);

		void onCollapse(View itemView, int position);
	}

	private final ListAdapter wrapped;
	private final Set<Integer> expanded = new HashSet<Integer>();
	private OnItemExpandCollapseListener listener;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		this.listener = listener;
	}

	/** The view of a row that expands or collapses it when clicked. */
	public abstract View getExpandToggleButton(View parent);

	/** The view of a row that is shown when the row is expanded. */
	public abstract View getExpandableView(View parent);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View row = wrapped.getView(position, convertView, parent);
		final View expandable = getExpandableView(row);
		View toggle = getExpandToggleButton(row);
		if (expandable != null) {
			expandable.setVisibility(expanded.contains(position) ? View.VISIBLE : View.GONE);
		}
		if (toggle != null) {
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In this stub rows switch at once, with no slide animation, and several rows
					// can stay open together, unlike the library, which collapses the row opened
					// before when another opens.
					boolean expand = expanded.add(position);
					if (!expand) {
						expanded.remove(position);
					}
					if (expandable != null) {
						expandable.setVisibility(expand ? View.VISIBLE : View.GONE);
					}
					if (listener != null) {
						if (expand) {
							listener.onExpand(row, position);
						} else {
							listener.onCollapse(row, position);
						}
					}
				}
			});
		}
		return row;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}
}
