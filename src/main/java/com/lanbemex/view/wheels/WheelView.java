package com.lanbemex.view.wheels;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.lanbemex.view.wheel.adapter.ArrayWheelAdapter;

/**
 * The wheel of view.wheel fed with a text adapter; after a drag the rows settle back in line
 * through the given interpolator.
 */
public class WheelView extends com.lanbemex.view.wheel.WheelView {
	private Interpolator interpolator;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i);
		}
		setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items));
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	protected void settle() {
		if (interpolator == null) {
			super.settle();
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), 0);
		animator.setInterpolator(interpolator);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
