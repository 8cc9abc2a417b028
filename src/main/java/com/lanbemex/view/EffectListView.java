/*
 * Adds nothing to ListView beyond the inflation constructor, so it behaves exactly like a plain
 * list.
 */
package com.lanbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Plain scrolling ListView used by the city and beautician lists.
 */
public class EffectListView extends ListView {

	public EffectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
