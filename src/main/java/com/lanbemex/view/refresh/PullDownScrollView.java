package com.lanbemex.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the early index page. That page only declares itself a RefreshListener and never
 * registers, so neither the pull nor the listener has members yet.
 */
public class PullDownScrollView extends ScrollView {

	public interface RefreshListener {
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
