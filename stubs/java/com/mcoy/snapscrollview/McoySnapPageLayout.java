// Stands in for com.mcoy.snapscrollview.McoySnapPageLayout (McoySnapScrollView): two pages, one
// above the other, of the height of this layout. The top page is shown first; dragging up past the
// end of the top page snaps to the bottom page, dragging down at the start of the bottom page snaps
// back to the top page.
package com.mcoy.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class McoySnapPageLayout extends ViewGroup {

	/** A page of the layout: its view, and whether that view is scrolled to its start or end. */
	public interface McoySnapPage {
		View getRootView();

		boolean isAtTop();

		boolean isAtBottom();
	}

	private McoySnapPage topPage;
	private McoySnapPage bottomPage;
	private int currentPage;
	private final int touchSlop;
	private float downY;
	private boolean dragging;

	public McoySnapPageLayout(Context context) {
		this(context, null);
	}

	public McoySnapPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSnapPages(McoySnapPage topPage, McoySnapPage bottomPage) {
		this.topPage = topPage;
		this.bottomPage = bottomPage;
		removeAllViews();
		addView(topPage.getRootView());
		addView(bottomPage.getRootView());
		currentPage = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		scrollTo(0, currentPage * height);
	}

	private boolean canLeave(float dy) {
		if (topPage == null || Math.abs(dy) <= touchSlop) {
			return false;
		}
		return currentPage == 0 ? dy < 0 && topPage.isAtBottom() : dy > 0 && bottomPage.isAtTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
			dragging = canLeave(ev.getY() - downY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		int height = getHeight();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = canLeave(dy);
			}
			if (dragging) {
				scrollTo(0, Math.max(0, Math.min(height, (int) (currentPage * height - dy))));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(dy) > Math.max(2 * touchSlop, height / 6)) {
				currentPage = 1 - currentPage;
			}
			dragging = false;
			scrollTo(0, currentPage * height);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
