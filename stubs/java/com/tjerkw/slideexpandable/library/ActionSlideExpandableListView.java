// Stands in for com.tjerkw.slideexpandable.library.ActionSlideExpandableListView
// (SlideExpandableListView library, in the four-argument setAdapter form the app calls): a ListView
// whose rows expand and collapse by their toggle view.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter, final int toggleButtonId, final int expandableViewId,
			AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener listener) {
		AbstractSlideExpandableListAdapter wrapper = new AbstractSlideExpandableListAdapter(adapter) {
			@Override
			public View getExpandToggleButton(View parent) {
				return parent.findViewById(toggleButtonId);
			}

			@Override
			public View getExpandableView(View parent) {
				return parent.findViewById(expandableViewId);
			}
		};
		wrapper.setItemExpandCollapseListener(listener);
		super.setAdapter(wrapper);
	}
}
