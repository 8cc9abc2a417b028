package com.lanbemex.view.roundHead;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head picture: the round ImageView of com.lanbemex.view under the head picture's name.
 */
public class RoundImageView extends com.lanbemex.view.RoundImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
