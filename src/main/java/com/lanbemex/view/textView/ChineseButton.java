/*
 * Button whose XML-inflation constructor loads the fonts/mdj.ttf asset into a new Typeface and
 * applies it.
 */
package com.lanbemex.view.textView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ChineseButton extends Button {

	public ChineseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/mdj.ttf");
		setTypeface(font);
	}

}
