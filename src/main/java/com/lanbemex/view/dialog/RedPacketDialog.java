/*
 * Full-screen dialog that plays a frame animation on an image, shows text in a font loaded from
 * assets, and reports a button tap to its owner. The tap posts message 900 to the Handler given to
 * the constructor. All setup happens in onCreate, which relies on the context and handler that the
 * constructor stored.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbemex.R;
import com.lanbemex.utils.CommonUtil;

public class RedPacketDialog extends Dialog implements View.OnClickListener {
    private Handler handler;
    private Context context;
    private ImageView iv_red;
    private TextView tv;
    private AnimationDrawable ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_red_packet, null);
        int screenWidth = CommonUtil.getScreenWidth(context);
        dialogView.setMinimumWidth(screenWidth);
        setContentView(dialogView);
        iv_red = (ImageView) findViewById(R.id.iv_red);
        tv = (TextView) findViewById(R.id.tv);
        // The iv_red background in the layout must be an AnimationDrawable for this cast to work;
        // the animation starts as soon as the dialog is created.
        ad = (AnimationDrawable) iv_red.getBackground();
        ad.start();
        initView();
        initData();
        setListener();
        // The font is loaded from the assets folder on every onCreate, and createFromAsset throws
        // if the file is missing.
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/mnjlx.TTF");
        tv.setTypeface(fontFace);
    }

    private void initView() {
    }

    private void setListener() {
        findViewById(R.id.btn).setOnClickListener(this);
    }

    private void initData() {
    }

    public RedPacketDialog(Context context, Handler handler) {
        super(context, R.style.fullscreen_dialog_trans);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The dialog does not dismiss itself; the Handler's owner decides what message 900
                // triggers.
                handler.sendMessage(handler.obtainMessage(900));
                break;
            default:
                break;
        }
    }
}
