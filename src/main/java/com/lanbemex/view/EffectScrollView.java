/*
 * While disabled, both the intercept and the touch handlers return false without calling
 * ScrollView's code, so the view neither takes drags away from its children nor scrolls itself.
 */
package com.lanbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be turned off with setMMIEnable(false); its children still get
 * their touches.
 */
public class EffectScrollView extends ScrollView {
	private boolean mmiEnable = true;

	public EffectScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMMIEnable(boolean enable) {
		mmiEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && short-circuits, so ScrollView never sees the event while disabled.
		return mmiEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mmiEnable && super.onTouchEvent(ev);
	}
}
