package com.lanbemex.view.wheels;

import android.widget.PopupWindow;

/**
 * Time picker popup; callers only implement its listener.
 */
public class TimePickerPopupWindow extends PopupWindow {

	public interface onTimeSelectListener {
		void getTimeString(String timeString);
	}
}
