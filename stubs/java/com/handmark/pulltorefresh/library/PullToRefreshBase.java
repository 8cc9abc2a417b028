// Stands in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh library):
// a vertical container around one scrollable view; pulling down at its top or up at its bottom
// starts a refresh, reported to an OnRefreshListener2, until onRefreshComplete() is called.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	/** +1 while pulling down from the start, -1 while pulling up from the end, 0 otherwise. */
	private int pulling;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = makeIndicator(context);
		footer = makeIndicator(context);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView makeIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first line. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last line. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Children given in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
			startPull(ev.getY() - downY);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) {
				startPull(dy);
			}
			showPull(Math.abs(dy) >= pullDistance);
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling != 0 && Math.abs(dy) >= pullDistance && dy * pulling > 0) {
				startRefresh(pulling > 0);
			} else if (!refreshing) {
				onRefreshComplete();
			}
			pulling = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				onRefreshComplete();
			}
			pulling = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startPull(float dy) {
		if (refreshing || Math.abs(dy) <= touchSlop) {
			return;
		}
		if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
			pulling = 1;
		} else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
			pulling = -1;
		}
	}

	private void showPull(boolean farEnough) {
		if (pulling > 0) {
			// The indicators here are plain text lines that are only shown or hidden, and the
			// content never follows the finger, unlike the library, which slides its header and
			// footer into view.
			header.setText(farEnough ? "松开刷新" : "下拉刷新");
			header.setVisibility(VISIBLE);
		} else if (pulling < 0) {
			footer.setText(farEnough ? "松开加载" : "上拉加载");
			footer.setVisibility(VISIBLE);
		}
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		TextView indicator = fromStart ? header : footer;
		indicator.setText(fromStart ? "正在刷新..." : "正在加载...");
		indicator.setVisibility(VISIBLE);
		if (listener != null) {
			if (fromStart) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}
}
