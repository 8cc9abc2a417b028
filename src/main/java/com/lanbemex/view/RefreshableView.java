/*
 * A vertical LinearLayout that puts a zero-height TextView header above its children and grows it
 * as the user drags. Interception takes over a gesture once the finger has moved down past the
 * touch slop and canPull() allows it. onTouchEvent then sets the header's height and text, and on
 * up or cancel either locks the header at refreshHeight and calls onRefresh or closes it. While
 * refreshing is set, no new pull starts until the caller calls finishRefresh().
 */
package com.lanbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout wrapping its content under a pull-down header. When the listener allows it, a
 * downward drag opens the header by half the drag distance; releasing with the header fully open
 * starts a refresh, which lasts until finishRefresh().
 */
public class RefreshableView extends LinearLayout {
	private final TextView header;
	private final int refreshHeight;
	private final int touchSlop;
	private RefreshListener mRefreshListener;
	private boolean refreshing;
	private int pullHeight;
	private float downY;

	public interface RefreshListener {
		void onRefresh(RefreshableView view);

		boolean canPullDownRefresh();
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels: at density 2.0 this is 120 px, the pull needed to start a refresh.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xFF888888);
		// Index 0 keeps the header above the children that inflation adds after the constructor.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void finishRefresh() {
		refreshing = false;
		setPullHeight(0);
	}

	private boolean canPull() {
		return !refreshing && mRefreshListener != null && mRefreshListener.canPullDownRefresh();
	}

	private void setPullHeight(int height) {
		pullHeight = height;
		// Refreshing takes priority in the text; otherwise the text shows whether the pull has
		// reached refreshHeight.
		header.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新" : "下拉刷新");
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// DOWN only records the start point; returning false lets the children handle taps and
			// short moves.
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Example: with a 16 px slop, a move 20 px below the down point takes over the gesture
			// when canPull() is true; upward moves never do.
			return ev.getY() - downY > touchSlop && canPull();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Returning false when no pull is allowed means this view gets no more events from the
			// gesture.
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				// Half the finger distance: a 300 px drag gives a 150 px header, and upward moves
				// clamp to 0.
				setPullHeight((int) Math.max(0, (ev.getY() - downY) / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// At density 2.0, a 150 px header reaches the 120 px mark, snaps to 120 px and
			// refreshes, while 100 px closes back to 0; the listener was present when the pull
			// began.
			if (!refreshing && pullHeight >= refreshHeight) {
				refreshing = true;
				// refreshing is set before this call so the header shows the refreshing text.
				setPullHeight(refreshHeight);
				mRefreshListener.onRefresh(this);
			} else if (!refreshing) {
				setPullHeight(0);
			}
			return true;
		}
		return false;
	}
}
