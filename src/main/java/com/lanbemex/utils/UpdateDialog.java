/*
 * Shows an app-update prompt built from a CheckUpdateResp. When the user accepts, it starts
 * DownAPKService with the download URL and shows a toast. update uses plain AlertDialogs, and
 * showDialog uses the sweet-alert dialogs from MdjDialogUtils. Both choose the optional or the
 * mandatory form by force_update, where only 0 means optional.
 */
package com.lanbemex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lanbemex.model.CheckUpdateResp;
import com.lanbemex.service.DownAPKService;
import com.lanbemex.view.dialog.sweet.MdjDialogUtils;
import com.lanbemex.view.dialog.sweet.SweetAlertDialogForUpdate;

public class UpdateDialog {

    public static void update(final Context mContext, final CheckUpdateResp resp) {
        // Any nonzero force_update, not just 1, selects the forced dialog.
        if (resp.getData().getForce_update() == 0) {
            normal(mContext, resp);
        } else {
            force(mContext, resp);
        }
    }

    private static void normal(final Context mContext, final CheckUpdateResp resp) {
        // The 下次再说 button has an empty listener, so it only closes the dialog and starts no
        // download.
        AlertDialog.Builder b = new AlertDialog.Builder(mContext).setTitle("更新提示：")
                .setMessage(resp.getData().getDescription())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        download(mContext, resp);
                    }
                }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        // setCanceledOnTouchOutside applies to the AlertDialog that show() returns, so a tap
        // outside the dialog does not dismiss it.
        b.show().setCanceledOnTouchOutside(false);
    }

    /**
     * Same as normal, but with only the 立即更新 button, so the dialog offers no way to decline.
     */
    private static void force(final Context mContext, final CheckUpdateResp resp) {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext).setTitle("更新提示：")
                .setMessage(resp.getData().getDescription())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        download(mContext, resp);
                    }
                });
        b.show().setCanceledOnTouchOutside(false);
    }

    private static void download(final Context mContext, final CheckUpdateResp resp) {
        // The service gets the download address under the "apk_url" extra; the toast only says
        // that download and install go on in the background.
        Intent i = new Intent(mContext, DownAPKService.class);
        i.putExtra("apk_url", resp.getData().getUrl());
        mContext.startService(i);
        ToastUtils.show(mContext, "正在后台进行下载，稍后会自动安装", Toast.LENGTH_SHORT);
    }

    public static void showDialog(final Context context, final CheckUpdateResp resp, int gravity) {
        // A null resp shows nothing.
        if (resp != null) {
            if (resp.getData().getForce_update() == 0) {
                MdjDialogUtils.showUpdateForChoose(context, SweetAlertDialogForUpdate.NORMAL_TYPE, "亲~有新版了哦",
                        resp.getData().getDescription(), "立即更新", "下次再说",
                        new SweetAlertDialogForUpdate.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialogForUpdate sweetAlertDialog) {
                                // Sets the "is_first" preference to false before the download
                                // starts and the dialog is dismissed; both branches do the same.
                                SPUtils.putBoolean(context, "is_first", false);
                                download(context, resp);
                                sweetAlertDialog.dismiss();
                            }
                        });
            } else {
                MdjDialogUtils.showUpdateForMust(context, SweetAlertDialogForUpdate.NORMAL_TYPE, "亲~有新版本了哦",
                        resp.getData().getDescription(), "立即更新",
                        new SweetAlertDialogForUpdate.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialogForUpdate sweetAlertDialog) {
                                SPUtils.putBoolean(context, "is_first", false);
                                download(context, resp);
                                sweetAlertDialog.dismiss();
                            }
                        });
            }
        }
    }
}
