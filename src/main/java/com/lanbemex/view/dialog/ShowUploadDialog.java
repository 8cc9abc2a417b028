/*
 * Shows a screen-wide dialog whose circular progress view and label count from 0 to 100 percent.
 * onCreate inflates the layout, then creates the handler and looks up the views before initData
 * starts a worker thread. That thread reads both tcv and mHandler, so this order is required. Each
 * step sets the circle from the worker thread and posts the percent to mHandler, which rewrites
 * the label on the thread that created the handler.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.view.circle.TasksCompletedView;

public class ShowUploadDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private Handler handler;
    private TasksCompletedView  tcv;
    private TextView tv_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_upload, null);
        int screenWidth = CommonUtil.getScreenWidth(context);
        // Setting the minimum width to the screen width makes the dialog span the full screen
        // width.
        view.setMinimumWidth(screenWidth);
        setContentView(view);
        // These must stay before initData(), because its thread dereferences mHandler and tcv
        // right away and would hit null otherwise.
        initHandler();
        initView();
        initData();
        setListener();
    }

    private void initView() {
        tcv = (TasksCompletedView) findViewById(R.id.tcv);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }

    private void setListener() {

    }
    private Handler mHandler;
    private void initHandler() {
        mHandler = new Handler(){

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 0:
                        int i = (int) msg.obj;
                        tv_progress.setText("已下载"+i +"%");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initData() {
        new Thread(){
                @Override
                public void run() {
                    // The loop covers 101 steps, 0 through 100 inclusive, 100 ms apart, so it
                    // takes about ten seconds. An interrupt is only printed, and the loop keeps
                    // going.
                    for (int i = 0; i <= 100; i++) {
                        tcv.setProgressNotInUiThread(i);
                        mHandler.sendMessage(mHandler.obtainMessage(0, i));
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }.start();
    }


    public ShowUploadDialog(Context context, Handler handler) {
        super(context, R.style.fullscreen_dialog_trans1);
        this.context = context;
        this.handler = handler;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
