/*
 * Takes all its behaviour from CommentToShopOrderTopPage; only the type differs, and the same top
 * and bottom tests apply to its view.
 */
package com.lanbemex.ui.mine.appraise;

import android.content.Context;
import android.view.View;

/**
 * 门店订单评价的下页 (the beautician part). A scrolling page like the upper one; the snap layout
 * goes back up when it is scrolled to its start.
 */
public class CommentToShopOrderBottomPage extends CommentToShopOrderTopPage {

	public CommentToShopOrderBottomPage(Context context, View rootView) {
		super(context, rootView);
	}
}
