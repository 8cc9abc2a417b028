/*
 * Full-screen rating dialog where the user picks one of three attitudes and types review text,
 * then reports back to its owner through a Handler. onCreate inflates the layout at screen width,
 * initView binds the three option rows and their frame animations, and setListener wires the
 * clicks. Tapping an option updates index and attitude, moves the selected state through
 * setStatus, and starts that option's animation. It also stops the other two animations and resets
 * their images to still frames. Send posts message 3 carrying an AppraiseVo, and cancel posts
 * message 7.
 */
package com.lanbemex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanbemex.R;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.ToastUtils;

public class AppraiseDialog extends Dialog implements View.OnClickListener {
	private EditText et_name;
	private Handler handler;
	private Context context;
	/**
	 * index is the option just tapped and currentTabIndex is the one still marked selected;
	 * setStatus needs both so it can clear the old row before marking the new one.
	 */
	private int index;
	private int currentTabIndex;
	private LinearLayout[] lls;
	private ImageView gv_best;
	private ImageView gv_good;
	private ImageView gv_bad;
	private static long TIME = 1000L;
	private int attitude = 1;// 1非常满意，2满意，3不满意
	private AnimationDrawable animationDrawable1;
	private AnimationDrawable animationDrawable2;
	private AnimationDrawable animationDrawable3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context was captured in the constructor, so it is set by the time onCreate runs; the
		// minimum width makes the dialog content span the full screen.
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_appraise, null);
		int screenWidth = CommonUtil.getScreenWidth(context);
		dialogView.setMinimumWidth(screenWidth);
		setContentView(dialogView);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);

		lls = new LinearLayout[3];
		lls[0] = (LinearLayout) findViewById(R.id.ll_best);
		lls[1] = (LinearLayout) findViewById(R.id.ll_good);
		lls[2] = (LinearLayout) findViewById(R.id.ll_bad);
		gv_best = (ImageView) findViewById(R.id.gv_best);
		gv_good = (ImageView) findViewById(R.id.gv_good);
		gv_bad = (ImageView) findViewById(R.id.gv_bad);

		// Each ImageView background must be an AnimationDrawable in the layout, or these casts
		// throw ClassCastException. The references are kept so the animations can be reattached
		// after setBackgroundResource replaces them.
		animationDrawable1 = (AnimationDrawable) gv_best.getBackground();
		animationDrawable2 = (AnimationDrawable) gv_good.getBackground();
		animationDrawable3 = (AnimationDrawable) gv_bad.getBackground();

		// The best option starts animated by default, which matches index 0 and the initial
		// attitude of 1.
		if (!animationDrawable1.isRunning()) {
			animationDrawable1.start();
		}
		// Swapping in still frames detaches the good and bad animations from their views; onClick
		// reattaches them from the saved fields.
		gv_good.setBackgroundResource(R.mipmap.good_03);
		gv_bad.setBackgroundResource(R.mipmap.bad_03);

	}

	private void setListener() {
		findViewById(R.id.rl_cancle).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		findViewById(R.id.ll_best).setOnClickListener(this);
		findViewById(R.id.ll_good).setOnClickListener(this);
		findViewById(R.id.ll_bad).setOnClickListener(this);
	}

	private void initData() {
	}

	public AppraiseDialog(Context context, Handler handler) {
		super(context, R.style.fullscreen_dialog_trans);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cancle:
			// The dialog does not dismiss itself; the Handler's owner decides what message 7
			// triggers.
			handler.sendMessage(handler.obtainMessage(7));
			break;
		case R.id.ll_best:
			index = 0;
			attitude = 1;
			setStatus();

			// View.setBackground needs API 16 or later.
			gv_best.setBackground(animationDrawable1);
			if (!animationDrawable1.isRunning()) {
				animationDrawable1.start();
			}

			if (animationDrawable2.isRunning()) {
				animationDrawable2.stop();
			}
			if (animationDrawable3.isRunning()) {
				animationDrawable3.stop();
			}
			gv_good.setBackgroundResource(R.mipmap.good_03);
			gv_bad.setBackgroundResource(R.mipmap.bad_03);

			break;
		case R.id.ll_good:
			index = 1;
			attitude = 2;
			setStatus();
			gv_good.setBackground(animationDrawable2);
			if (!animationDrawable2.isRunning()) {
				animationDrawable2.start();
			}
			if (animationDrawable1.isRunning()) {
				animationDrawable1.stop();
			}
			if (animationDrawable3.isRunning()) {
				animationDrawable3.stop();
			}
			gv_best.setBackgroundResource(R.mipmap.best_03);
			gv_bad.setBackgroundResource(R.mipmap.bad_03);

			break;
		case R.id.ll_bad:
			index = 2;
			attitude = 3;
			setStatus();

			gv_bad.setBackground(animationDrawable3);
			if (!animationDrawable3.isRunning()) {
				animationDrawable3.start();
			}
			if (animationDrawable2.isRunning()) {
				animationDrawable2.stop();
			}
			if (animationDrawable1.isRunning()) {
				animationDrawable1.stop();
			}
			gv_best.setBackgroundResource(R.mipmap.best_03);
			gv_good.setBackgroundResource(R.mipmap.good_03);

			break;
		case R.id.tv_send:
			// The trimmed text is used only for the empty check, so input of nothing but spaces
			// gets a toast and no message is sent.
			String content = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(context, "请输入评价内容", Toast.LENGTH_SHORT);
				return;
			}
			handler.sendMessage(handler.obtainMessage(3, new AppraiseVo(et_name.getText().toString(), attitude)));
			break;
		default:
			break;
		}
	}

	/**
	 * For example, with best selected (currentTabIndex 0), tapping bad sets index to 2. Row 0 is
	 * then deselected, row 2 is selected, and currentTabIndex becomes 2.
	 */
	private void setStatus() {
		lls[currentTabIndex].setSelected(false);
		lls[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * Non-static inner class, so each instance holds a reference to its dialog. It travels to the
	 * Handler as the message obj with the review text and the attitude code.
	 */
	public class AppraiseVo {
		private String content;
		private int attitude;

		public AppraiseVo(String content, int attitude) {
			super();
			this.content = content;
			this.attitude = attitude;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getAttitude() {
			return attitude;
		}

		public void setAttitude(int attitude) {
			this.attitude = attitude;
		}

	}

}
