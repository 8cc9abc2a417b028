/*
 * Callback set for scroll, touch, load-more and first-row click events; the tab list fragment
 * raises onLoadMoreEvent and onFirstItemClicked.
 */
package com.google.observablescrollview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);

    void onLoadMoreEvent(int index);
    
    void onFirstItemClicked();
}
