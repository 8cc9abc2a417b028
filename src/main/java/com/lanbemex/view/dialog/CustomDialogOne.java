package com.lanbemex.view.dialog;

import android.content.Context;

/**
 * One-button form of CustomDialog: its callers set only the positive button, so the other one
 * stays hidden.
 */
public class CustomDialogOne {

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
