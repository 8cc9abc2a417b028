/*
 * Contract for vertically scrolling views that report and set their scroll position and send
 * events to one or more ObservableScrollViewCallbacks; the tab fragment uses it to pass a
 * touch-interception parent and a single callback.
 */
package com.google.observablescrollview;

import android.view.ViewGroup;

/**
 * 定义可滚动接口
 */
public interface Scrollable {
    /**
     * @return Current vertical scroll position in pixels.
     */
    int getCurrentScrollY();
    
    void scrollVerticallyTo(int y);

    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);
    
	void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	void clearScrollViewCallbacks();

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
