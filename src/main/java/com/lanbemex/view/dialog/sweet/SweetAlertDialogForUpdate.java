package com.lanbemex.view.dialog.sweet;

import android.content.Context;

/**
 * The alert of the update offer (see SweetDialog).
 */
public class SweetAlertDialogForUpdate extends SweetDialog<SweetAlertDialogForUpdate> {

	public interface OnSweetClickListener extends Listener<SweetAlertDialogForUpdate> {
	}

	public SweetAlertDialogForUpdate(Context context, int alertType) {
		super(context, alertType);
	}
}
