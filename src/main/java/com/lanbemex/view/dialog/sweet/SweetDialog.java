package com.lanbemex.view.dialog.sweet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanbemex.R;

/**
 * The alert behind SweetAlertDialog and SweetAlertDialogForUpdate: a title, a text, a confirm button and
 * an optional cancel button, set up by chained setters that return the dialog's own type D. Type
 * WARNING_TYPE adds a warning icon. A button without a listener dismisses the dialog.
 */
public abstract class SweetDialog<D extends SweetDialog<D>> extends Dialog implements View.OnClickListener {
	public static final int NORMAL_TYPE = 0;
	public static final int WARNING_TYPE = 3;
	private Listener<D> mCancelClickListener;
	private Listener<D> mConfirmClickListener;

	public interface Listener<D> {
		void onClick(D sweetAlertDialog);
	}

	protected SweetDialog(Context context, int alertType) {
		super(context, R.style.CustomeDialog);
		setContentView(R.layout.dialog_sweet_alert);
		findViewById(R.id.iv_sweet_icon).setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_sweet_confirm).setOnClickListener(this);
		findViewById(R.id.btn_sweet_cancel).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private D self() {
		return (D) this;
	}

	public D setTitleText(String text) {
		((TextView) findViewById(R.id.tv_sweet_title)).setText(text);
		return self();
	}

	public D setContentText(String text) {
		((TextView) findViewById(R.id.tv_sweet_content)).setText(text);
		return self();
	}

	public D setCancelText(String text) {
		((TextView) findViewById(R.id.btn_sweet_cancel)).setText(text);
		return self();
	}

	public D setConfirmText(String text) {
		((TextView) findViewById(R.id.btn_sweet_confirm)).setText(text);
		return self();
	}

	public D showCancelButton(boolean show) {
		findViewById(R.id.btn_sweet_cancel).setVisibility(show ? View.VISIBLE : View.GONE);
		return self();
	}

	public D setCancelClickListener(Listener<D> listener) {
		mCancelClickListener = listener;
		return self();
	}

	public D setConfirmClickListener(Listener<D> listener) {
		mConfirmClickListener = listener;
		return self();
	}

	@Override
	public void onClick(View v) {
		Listener<D> listener = v.getId() == R.id.btn_sweet_confirm ? mConfirmClickListener : mCancelClickListener;
		if (listener != null) {
			listener.onClick(self());
		} else {
			dismiss();
		}
	}
}
