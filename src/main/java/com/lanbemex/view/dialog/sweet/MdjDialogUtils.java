/*
 * Static helpers that build a SweetAlertDialog or SweetAlertDialogForUpdate through chained
 * setters and show it at once. The helpers differ in which buttons appear and who handles cancel.
 * Each call creates a fresh dialog and keeps no reference to it. The two update helpers use the
 * update dialog class, and the rest use the plain one.
 */
package com.lanbemex.view.dialog.sweet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 提供各种风格的dialog
 */
public class MdjDialogUtils
{

    /**
     * This is the optional-update prompt. Cancel just dismisses the dialog, and confirm goes to
     * the caller's listener.
     */
    public static void showUpdateForChoose(Context context, int dialogType, String title, String msg,
            String confirmText, String cancelText, final SweetAlertDialogForUpdate.OnSweetClickListener listener)
    {
        new SweetAlertDialogForUpdate(context, dialogType).setTitleText(title).setContentText(msg)
                .setCancelText(cancelText).setConfirmText(confirmText)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialogForUpdate.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialogForUpdate sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmClickListener(listener).show();

    }

    /**
     * 强制更新：没有取消按钮，返回键和搜索键被屏蔽
     */
    public static void showUpdateForMust(Context context, int dialogType, String title, String msg,
            String confirmText, final SweetAlertDialogForUpdate.OnSweetClickListener listener)
    {
        // The dialog is kept in a local so that a key listener can be attached before show(). The
        // chain ends with the cancel button hidden and no cancel listener, so confirm is the only
        // way out.
        final SweetAlertDialogForUpdate sweet = new SweetAlertDialogForUpdate(context, dialogType).setTitleText(title)
                .setContentText(msg)
                .setConfirmText(confirmText)
                .showCancelButton(true)
                .showCancelButton(false)
                .setCancelClickListener(null).setConfirmClickListener(listener);
        sweet.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
            {

                // Returning true consumes the event, so Back and Search cannot dismiss the dialog.
                // Every other key returns false and is handled as usual.
                return (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        sweet.show();
    }

    /**
     * Cancel dismisses the dialog by itself, and only confirm reaches the caller.
     */
    public static void showConfirmOrCancle(Context context, int dialogType, String title, String msg,
            String confirmText, String cancelText, final SweetAlertDialog.OnSweetClickListener listener)
    {
        new SweetAlertDialog(context, dialogType).setTitleText(title).setContentText(msg)
                .setCancelText(cancelText).setConfirmText(confirmText)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmClickListener(listener).show();
    }

    /**
     * Unlike showConfirmOrCancle, no dismiss handler is added here, so both buttons go straight to
     * the caller's listeners.
     */
    public static void showConfirmAndCancle(Context context, int dialogType, String title, String msg,
            String confirmText, String cancelText, final SweetAlertDialog.OnSweetClickListener confirmListener,
            final SweetAlertDialog.OnSweetClickListener cancelListener)
    {
        new SweetAlertDialog(context, dialogType).setTitleText(title).setContentText(msg)
                .setCancelText(cancelText).setConfirmText(confirmText)
                .showCancelButton(true)
                .setCancelClickListener(cancelListener).setConfirmClickListener(confirmListener).show();
    }

    /**
     * Only the title and text are set, with no listeners and no call to show the cancel button.
     */
    public static void showErroMsg(final Context context, final int type, final String title, final String msg)
    {
        new SweetAlertDialog(context, type).setTitleText(title).setContentText(msg).show();
    }

    /**
     * This is built the same way as showConfirmOrCancle: cancel dismisses, and confirm goes to the
     * listener.
     */
    public static void showDelete(final Context context, final int dialogType, final String title, final String msg,
            final String confirmText, final String cancelText, final SweetAlertDialog.OnSweetClickListener listener)
    {

        new SweetAlertDialog(context, dialogType).setTitleText(title).setContentText(msg)
                .setCancelText(cancelText).setConfirmText(confirmText)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                    }
                }).setConfirmClickListener(listener).show();
    }
}
