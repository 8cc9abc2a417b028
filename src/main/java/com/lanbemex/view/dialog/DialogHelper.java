/*
 * Static helpers that show modal alert dialogs built with CustomDialog or CustomDialogOne and keep
 * the latest one in a static field so it can be dismissed later. There are two slots:
 * showAlertDialog and showAlertDialogOneok share sAlertDialog, while showAlertDialog1 uses
 * sAlertDialog1. Each show first closes whatever is open in its own slot, so only one dialog per
 * slot is open at a time. Every dialog ignores outside touches and consumes the search and back
 * keys, so its buttons are the only way to close it.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lanbemex.R;

public class DialogHelper
{
	private static Dialog sAlertDialog;
	private static Dialog sAlertDialog1;

	public static void closeAlertDialog()
	{
		// The null check and the reset to null make repeated close calls harmless.
		if (sAlertDialog != null)
		{
			sAlertDialog.dismiss();
			sAlertDialog = null;
		}
	}

	public static void closeAlertDialog1()
	{
		if (sAlertDialog1 != null)
		{
			sAlertDialog1.dismiss();
			sAlertDialog1 = null;
		}
	}

	public static void showAlertDialog(Context activity, String msg, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancel_listener, String ok, String cancle, int gravity)
	{
		closeAlertDialog();
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(msg);
		builder.setGravity(gravity);
		builder.setPositiveButton(ok, listener);
		builder.setNegativeButton(cancle, cancel_listener);
		sAlertDialog = builder.create();
		sAlertDialog.setCanceledOnTouchOutside(false);

		// The key listener is attached after show. Returning true for back and search consumes
		// those keys, so neither can cancel the dialog.
		sAlertDialog.show();
		sAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				else if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				// All other keys fall through to the default handling.
				return false;
			}
		});
	}

	/**
	 * Single-button variant: no negative button is set, and it shares the first slot with
	 * showAlertDialog.
	 */
	public static void showAlertDialogOneok(Context activity, String msg, DialogInterface.OnClickListener listener, String ok, int gravity)
	{
		closeAlertDialog();
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);

		builder.setTitle(R.string.alert_title);
		builder.setMessage(msg);
		builder.setGravity(gravity);
		builder.setPositiveButton(ok, listener);
		sAlertDialog = builder.create();
		sAlertDialog.setCanceledOnTouchOutside(false);
		sAlertDialog.show();
		sAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				else if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Uses the second slot, so a dialog shown here can stay open alongside one from the first
	 * slot.
	 */
	public static void showAlertDialog1(Context activity, String msg, DialogInterface.OnClickListener listener, String ok, int gravity)
	{
		closeAlertDialog1();
		CustomDialogOne.Builder builder = new CustomDialogOne.Builder(activity);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(msg);
		builder.setPositiveButton(ok, listener);
		builder.setGravity(gravity);
		sAlertDialog1 = builder.create();
		sAlertDialog1.setCanceledOnTouchOutside(false);
		sAlertDialog1.show();
		sAlertDialog1.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				else if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});
	}

}
