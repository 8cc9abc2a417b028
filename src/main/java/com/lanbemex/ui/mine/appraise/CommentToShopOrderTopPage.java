/*
 * Wraps a scrolling view for McoySnapPageLayout, reporting whether the view sits at its top or its
 * bottom edge.
 */
package com.lanbemex.ui.mine.appraise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mcoy.snapscrollview.McoySnapPageLayout;

/**
 * 门店订单评价的上页 (the shop and its score). Its view is a scrolling page; the snap layout
 * leaves it for the lower page when it is scrolled to its end.
 */
public class CommentToShopOrderTopPage implements McoySnapPageLayout.McoySnapPage {
	private View rootView;

	/**
	 * context is not kept.
	 */
	public CommentToShopOrderTopPage(Context context, View rootView) {
		this.rootView = rootView;
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public boolean isAtTop() {
		return rootView.getScrollY() <= 0;
	}

	@Override
	public boolean isAtBottom() {
		View content = ((ViewGroup) rootView).getChildAt(0);
		// rootView must be a ViewGroup. Bottom means the scroll offset plus the visible height
		// reaches the first child's height; for example, scrollY 600 and height 800 against
		// content 1400 count as bottom, and no child at all also counts as bottom.
		return content == null || rootView.getScrollY() + rootView.getHeight() >= content.getHeight();
	}
}
