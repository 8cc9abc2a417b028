/*
 * A scrolling list that, while setMMIEnable(false) is in force, reports every ACTION_MOVE as
 * handled without passing it on, so the list does not scroll while downs and ups still arrive.
 */
package com.lanbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Scrolling ListView whose drags can be turned off with setMMIEnable(false). Callers name the
 * scroll states through the inherited NewListView.OnScrollListener.
 */
public class NewListView extends ListView {
	/**
	 * Starts enabled, so the view acts as a normal ListView until it is disabled.
	 */
	private boolean mmiEnable = true;

	public NewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMMIEnable(boolean enable) {
		mmiEnable = enable;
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
