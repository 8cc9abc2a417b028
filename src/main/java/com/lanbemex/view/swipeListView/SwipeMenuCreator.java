/*
 * Callback that fills a SwipeMenu handed to its create method.
 */
package com.lanbemex.view.swipeListView;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
