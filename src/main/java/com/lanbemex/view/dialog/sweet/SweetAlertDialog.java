package com.lanbemex.view.dialog.sweet;

import android.content.Context;

/**
 * The app's alert (see SweetDialog).
 */
public class SweetAlertDialog extends SweetDialog<SweetAlertDialog> {

	public interface OnSweetClickListener extends Listener<SweetAlertDialog> {
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context, alertType);
	}
}
