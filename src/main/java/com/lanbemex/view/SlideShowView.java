package com.lanbemex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * Banner slideshow: the carousel of ImageCycleView, fed with an array. A click on picture i
 * sends message 100 with obj Integer i.
 */
public class SlideShowView extends ImageCycleView {

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrls(String[] imageUrls, Handler handler) {
		show(Arrays.asList(imageUrls), handler, 100);
	}
}
