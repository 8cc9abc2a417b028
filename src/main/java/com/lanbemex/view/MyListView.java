/*
 * Measures at full height so the outer scroll view does the scrolling. While disabled, it consumes
 * every ACTION_MOVE before the list sees it, so drags do nothing while downs and ups still arrive.
 */
package com.lanbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView placed inside a ScrollView: it measures all its rows, so the outer view does the
 * scrolling. setMMIEnable(false) stops drags on it while another panel is shown over it.
 */
public class MyListView extends ListView {
	private boolean mmiEnable = true;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMMIEnable(boolean enable) {
		mmiEnable = enable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While disabled, moves are swallowed; taps still reach the rows.
		if (!mmiEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
