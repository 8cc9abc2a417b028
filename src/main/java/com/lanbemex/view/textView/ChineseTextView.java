/*
 * TextView whose only constructor, the XML-inflation one, loads the fonts/mdj.ttf asset into a new
 * Typeface and applies it.
 */
package com.lanbemex.view.textView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** 
 * 自定义TextView，有设置字体 
 *
 */ 
public class ChineseTextView extends TextView { 
  public ChineseTextView(Context context, AttributeSet attrs) { 
    super(context, attrs); 
    Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/mdj.ttf");
    setTypeface(font); 
  } 
}
