/*
 * Builds a themed dialog from a fixed layout. The layout has a top bar, a content frame holding a
 * default text view, and an inner bottom bar with positive and negative buttons. init inflates the
 * layout and sends clicks on the outer area, the close button and both buttons to the single
 * onClick handler. When the dialog is shown, its show listener reveals the container and, if an
 * effect was set, runs that effect's animator on it with the duration from setDuration. Button
 * listeners, effect and duration are plain fields read at click or show time, so they can be set
 * in any order before those events.
 */
package com.galbedex.zzysds.ui.util.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.niftymodaldialogeffects.Effectstype;
import com.galbedex.zzysds.ui.util.niftymodaldialogeffects.effects.BaseEffects;

/**
 * 自定义dialog布局
 */
public class UltimateCustomDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private LinearLayout llDialogOutside;
	private LinearLayout llDialogContainer;
	private RelativeLayout rlDialogTopbar;
	private TextView tvDialogTitle;
	private ImageButton ibDialogClose;
	private FrameLayout flDialogContent;
	private TextView tvDefaultContent;
	private LinearLayout llInsideBottom;
	private Button btnInsidePositive;
	private Button btnInsideNegative;

	public UltimateCustomDialog(Context context) {
		super(context, R.style.ultimate_custom_dialog_style);
		init(context);
	}

	public UltimateCustomDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	/**
	 * Must run before any setter, since every setter writes through the views found here.
	 * setContentView comes first because findViewById only finds views in content that has already
	 * been set.
	 */
	private void init(Context context) {
		setContentView(R.layout.layout_ultimate_custom_dialog);
		mContext = context;
		llDialogOutside = (LinearLayout) findViewById(R.id.ll_dialog_outside);
		llDialogOutside.setOnClickListener(this);
		llDialogContainer = (LinearLayout) findViewById(R.id.ll_dialog_container);
		// A Dialog keeps one show listener, so a caller's later setOnShowListener replaces this
		// one. After that, showing the dialog no longer makes the container visible or starts the
		// effect.
		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				llDialogContainer.setVisibility(View.VISIBLE);
				if (type != null) {
					start(type);
				}
			}
		});
		rlDialogTopbar = (RelativeLayout) findViewById(R.id.rl_dialog_topbar);
		tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		ibDialogClose = (ImageButton) findViewById(R.id.ib_dialog_close);
		ibDialogClose.setOnClickListener(this);
		flDialogContent = (FrameLayout) findViewById(R.id.fl_dialog_content);
		tvDefaultContent = (TextView) findViewById(R.id.tv_default_content);
		llInsideBottom = (LinearLayout) findViewById(R.id.ll_inside_bottom);
		btnInsidePositive = (Button) findViewById(R.id.btn_inside_positive);
		btnInsidePositive.setOnClickListener(this);
		btnInsideNegative = (Button) findViewById(R.id.btn_inside_negative);
		btnInsideNegative.setOnClickListener(this);
	}

	/**
	 * Null means no effect is played on show.
	 */
	private Effectstype type = null;
	/**
	 * -1 means unset, leaving the animator's own duration. Any other value is used by its
	 * magnitude, so -300 gives 300.
	 */
	private int mDuration = -1;

	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(llDialogContainer);
	}

	/**
	 * Null means the matching inner button just dismisses the dialog.
	 */
	private View.OnClickListener binClickListener;
	private View.OnClickListener bipClickListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Touching the outer area uses cancel, so a cancel listener runs, while the close button
		// only dismisses.
		case R.id.ll_dialog_outside:
			cancel();
			break;
		case R.id.ib_dialog_close:
			dismiss();
			break;
		case R.id.btn_inside_positive:
			// A set listener replaces the default dismiss, so it must close the dialog itself if
			// the dialog should close.
			if (bipClickListener == null) {
				dismiss();
			} else {
				bipClickListener.onClick(v);
			}
			break;
		case R.id.btn_inside_negative:
			if (binClickListener == null) {
				dismiss();
			} else {
				binClickListener.onClick(v);
			}
			break;
		}
	}

	/**
	 * 设置Dialog之外的触摸是否可取消Dialog<br>
	 * 源自Dialog原生方法,加以封装,但保持其参数意义
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Only false has an effect: it unhooks the outer area and also blocks back-key cancelling
		// through setCancelable(false). Passing true leaves the current behaviour unchanged.
		if (!cancel) {
			llDialogOutside.setOnClickListener(null);
			setCancelable(false);
		}
	}

	/**
	 * 获取顶部栏关闭按钮
	 */
	public ImageButton getColseBtn() {
		return ibDialogClose;
	}

	/**
	 * 设置顶部栏是否可见<br>
	 * View.VISIBLE<br>
	 * View.INVISIBLE<br>
	 * View.GONE
	 */
	public void setTopbarVisibisity(int visibisity) {
		rlDialogTopbar.setVisibility(visibisity);
	}

	/**
	 * 设置Dialog标题
	 */
	public void setDialogTitle(int strResId) {
		tvDialogTitle.setText(strResId);
	}

	/**
	 * 设置Dialog标题
	 */
	public void setDialogTitle(String strTitle) {
		tvDialogTitle.setText(strTitle);
	}

	/**
	 * 设置Dialog内容
	 */
	public void addContentView(View view) {
		flDialogContent.addView(view);
	}

	/**
	 * 设置默认内容文本
	 */
	public void setDefaultContent(String strRes) {
		tvDefaultContent.setText(strRes);
	}

	/**
	 * 设置默认内容文本
	 */
	public void setDefaultContent(int strResId) {
		tvDefaultContent.setText(strResId);
	}

	/**
	 * 设置内部底部的按钮组是否可见
	 */
	public void setInsideBtnVisibility(int visibility) {
		llInsideBottom.setVisibility(visibility);
	}

	/**
	 * 设置内部底部的积极按钮
	 */
	public void setInsidePositiveButton(int strResId, View.OnClickListener listener) {
		// 0 keeps the button's current text. The button is shown either way, and a null listener
		// brings back dismiss-on-click.
		if (strResId != 0) {
			btnInsidePositive.setText(strResId);
		}
		btnInsidePositive.setVisibility(View.VISIBLE);
		this.bipClickListener = listener;
	}

	/**
	 * 设置内部底部的积极按钮
	 */
	public void setInsidePositiveButton(String strRes, View.OnClickListener listener) {
		// A null or empty string keeps the button's current text.
		if (!TextUtils.isEmpty(strRes)) {
			btnInsidePositive.setText(strRes);
		}
		btnInsidePositive.setVisibility(View.VISIBLE);
		this.bipClickListener = listener;
	}

	/**
	 * 设置内部底部的消极按钮(未设置监听时点击关闭dialog)
	 */
	public void setInsideNegativeButton(int strResId, View.OnClickListener listener) {
		if (strResId != 0) {
			btnInsideNegative.setText(strResId);
		}
		btnInsideNegative.setVisibility(View.VISIBLE);
		this.binClickListener = listener;
	}

	/**
	 * 设置内部底部的消极按钮(未设置监听时点击关闭dialog)
	 */
	public void setInsideNegativeButton(String strRes, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(strRes)) {
			btnInsideNegative.setText(strRes);
		}
		btnInsideNegative.setVisibility(View.VISIBLE);
		this.binClickListener = listener;
	}

	/**
	 * 设置过场动画时长
	 */
	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	/**
	 * 设置过场动画效果
	 */
	public void setEffect(Effectstype type) {
		// Read only when the dialog is shown, so this must be called before show to take effect.
		this.type = type;
	}
}
