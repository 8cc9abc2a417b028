package com.lanbemex.view.dialog.sweet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanbemex.R;

/**
 * The alert of SweetAlertDialog for the update offer: a title, a text, a confirm button and an
 * optional cancel button, set up by chained setters. A button without a listener dismisses it.
 */
public class SweetAlertDialogForUpdate extends Dialog implements View.OnClickListener {
	public static final int NORMAL_TYPE = 0;
	public static final int WARNING_TYPE = 3;
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialogForUpdate sweetAlertDialog);
	}

	public SweetAlertDialogForUpdate(Context context, int alertType) {
		super(context, R.style.CustomeDialog);
		setContentView(R.layout.dialog_sweet_alert);
		findViewById(R.id.iv_sweet_icon).setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_sweet_confirm).setOnClickListener(this);
		findViewById(R.id.btn_sweet_cancel).setOnClickListener(this);
	}

	public SweetAlertDialogForUpdate setTitleText(String text) {
		((TextView) findViewById(R.id.tv_sweet_title)).setText(text);
		return this;
	}

	public SweetAlertDialogForUpdate setContentText(String text) {
		((TextView) findViewById(R.id.tv_sweet_content)).setText(text);
		return this;
	}

	public SweetAlertDialogForUpdate setCancelText(String text) {
		((TextView) findViewById(R.id.btn_sweet_cancel)).setText(text);
		return this;
	}

	public SweetAlertDialogForUpdate setConfirmText(String text) {
		((TextView) findViewById(R.id.btn_sweet_confirm)).setText(text);
		return this;
	}

	public SweetAlertDialogForUpdate showCancelButton(boolean show) {
		findViewById(R.id.btn_sweet_cancel).setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialogForUpdate setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetAlertDialogForUpdate setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		OnSweetClickListener listener = v.getId() == R.id.btn_sweet_confirm ? mConfirmClickListener : mCancelClickListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
