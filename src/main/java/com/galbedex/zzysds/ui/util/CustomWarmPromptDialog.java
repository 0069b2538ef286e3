/*
 * Builds a prompt dialog from a fixed layout: a title in an asset font, a close button, top-left
 * and center text, a frame for extra views, and positive and negative buttons. init binds every
 * view during construction, so the setters work right after new and before show(). Clicks on the
 * close, positive and negative buttons and on the outside area all reach onClick, which runs the
 * listener stored by a setter or else dismisses. An optional AttachedCallback fires once the
 * dialog's window is attached.
 */
package com.galbedex.zzysds.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;

/**
 * 定制温馨提示对话框 （可根据需要整合部分代码或自己单独都建一个）
 */
public class CustomWarmPromptDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Kept for createLinearLayoutParams, which runs inside init.
	 */
	private Context context;
	private TextView tvDialogTitle; // 标题
	private FrameLayout rlDialogContainer; // 中间添加布局容器
	/**
	 * Area around the content; tapping it dismisses unless setCanceledOnTouchOutside(false) has
	 * detached its listener.
	 */
	private LinearLayout llOutside;
	private ImageButton ibDialogClose; // 关闭按钮
	private TextView tvLeftTopContent; // 左上角文字内容
	private TextView tvCenterContent; // 中间内容
	private Button btnPositive; // 确定按钮
	/**
	 * These three listeners start null, and onClick dismisses for any button whose listener is
	 * still null.
	 */
	private View.OnClickListener btnPositiveClickListener;
	private Button btnNegative; // 取消按钮
	private View.OnClickListener btnNegativeClickListener;
	private View.OnClickListener ibCloseClickListener;
	private AttachedCallback attachedCallback;

	public CustomWarmPromptDialog(Context context) {
		// init runs here, so every view field is bound before any setter can be called.
		super(context, R.style.custom_warm_prompt_dialog_style);
		init(context);
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		// The layout must be set before the findViewById calls below, which find nothing on a
		// dialog without content.
		setContentView(R.layout.layout_custom_warm_prompt_dialog);
		// Loaded once per dialog and applied only to the title.
		Typeface mFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/Cartoon_founder_simplified.ttf");
		llOutside = (LinearLayout) findViewById(R.id.ll_outside);
		llOutside.setOnClickListener(this);
		LinearLayout llDialogContent = (LinearLayout) findViewById(R.id.ll_dialog_content);
		// Width depends on screen orientation; height matches the parent.
		LinearLayout.LayoutParams lp = createLinearLayoutParams();
		llDialogContent.setLayoutParams(lp);

		tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvDialogTitle.setTypeface(mFace);

		ibDialogClose = (ImageButton) findViewById(R.id.ib_dialog_close);
		ibDialogClose.setOnClickListener(this);

		rlDialogContainer = (FrameLayout) findViewById(R.id.rl_dialog_container);
		tvLeftTopContent = (TextView) findViewById(R.id.tv_left_top_content);
		tvCenterContent = (TextView) findViewById(R.id.tv_center_content);

		btnPositive = (Button) findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);

		btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);
	}

	/**
	 * 根据手机发送屏幕的横纵向，设置对话框的宽度
	 * @return
	 */
	private LinearLayout.LayoutParams createLinearLayoutParams() {
		boolean isPortrait;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A square screen counts as landscape, since only width < height is portrait.
		if (dm.widthPixels < dm.heightPixels) { // 竖排显示
			isPortrait = true;
		} else {
			isPortrait = false;
		}
		float fraction;
		if (isPortrait) {
			// A base and parent base of 1 turn a percent fraction resource into a plain
			// multiplier.
			fraction = context.getResources().getFraction(R.fraction.dialog_min_width_minor, 1, 1);
		} else {
			fraction = context.getResources().getFraction(R.fraction.dialog_min_width_major, 1, 1);
		}
		// Example: a 1080-pixel-wide screen with a fraction of 0.9 gives a 972-pixel content
		// width.
		int width = (int)(context.getResources().getDisplayMetrics().widthPixels * fraction);
		// -1 is MATCH_PARENT.
		return new LinearLayout.LayoutParams(width, -1);
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// When a button has its own listener, only that listener runs, so it must call dismiss()
		// itself if the dialog should close.
		if (R.id.ib_dialog_close == id) {
			if (ibCloseClickListener == null) {
				dismiss();
			} else {
				ibCloseClickListener.onClick(v);
			}
		} else if (R.id.btn_positive == id) {
			if (btnPositiveClickListener == null) {
				dismiss();
			} else {
				btnPositiveClickListener.onClick(v);
			}
		} else if (R.id.btn_negative == id) {
			if (btnNegativeClickListener == null) {
				dismiss();
			} else {
				btnNegativeClickListener.onClick(v);
			}
		} else if (R.id.ll_outside == id) {
			// The outside area has no listener of its own and always dismisses while its click
			// handling is attached.
			dismiss();
		}
	}

	/** 设置点击外部无反应 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Only false has an effect: it detaches the outside click and makes the dialog
		// non-cancelable, back key included. True changes nothing here and never reaches the base
		// Dialog.
		if (!cancel) {			
			llOutside.setOnClickListener(null);
			setCancelable(false);
		}
	}

	/**
	 * 附加在Window后的回调
	 */
	public interface AttachedCallback {
		public void onAttachedListener();
	}

	public void setOnAttachedListener(AttachedCallback attachedCallback) {
		this.attachedCallback = attachedCallback;
	}

	@Override
	public void onAttachedToWindow() {
		// The callback runs after the base class has attached the window, so it must be set before
		// show() to fire.
		super.onAttachedToWindow();
		if (attachedCallback != null) {
			attachedCallback.onAttachedListener();
		}
	}

	/** 设置标题 */
	public void setDialogTitle(int strResId) {
		tvDialogTitle.setText(strResId);
	}
	public void setDialogTitle(String strTitle) {
		tvDialogTitle.setText(strTitle);
	}

	/** 设置关闭按钮 */
	public void setCloseBtnVisibility(int visibility) {
		ibDialogClose.setVisibility(visibility);
	}
	/** 设置关闭按钮监听器 */
	public void setCloseBtnClickListener(View.OnClickListener listener) {
		this.ibCloseClickListener = listener;
	}
	
	/** 
	 * 设置左上角文字内容 
	 */
	public void setLeftTopContent(int strResId) {
		tvLeftTopContent.setText(strResId);
	}
	public void setLeftTopContent(String strTitle) {
		tvLeftTopContent.setText(strTitle);
	}

	/** 设置中间内容 */
	public void setCenterContent(int strResId) {
		tvCenterContent.setText(strResId);
	}	
	public void setCenterContent(String strTitle) {
		tvCenterContent.setText(strTitle);
	}

	/** 添加中间内容视图 */
	public void addContentView(View view) {
		// Takes one view, unlike Dialog's two-argument addContentView; views pile up in the frame
		// in the order they are added.
		rlDialogContainer.addView(view);
	}

	/** 设置视图监听器 */
	public void setViewClickListener(View view, View.OnClickListener listener) {
		// A null listener gives the view a dismiss action instead of clearing its click handling.
		if (listener == null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			view.setOnClickListener(listener);
		}
	}

	/** 设置正面文字标题与点击事件 */
	public void setPositiveButton(int strResId, View.OnClickListener listener) {
		btnPositive.setText(strResId);
		btnPositiveClickListener = listener;
		// Setting a label also shows the button; a null listener leaves it dismissing the dialog.
		btnPositive.setVisibility(View.VISIBLE);
	}
	public void setPositiveButton(String strRes, View.OnClickListener listener) {
		btnPositive.setText(strRes);
		btnPositiveClickListener = listener;
		btnPositive.setVisibility(View.VISIBLE);
	}
	
    /** 设置负面文字标题与点击事件 */
	public void setNegativeButton(int strResId, View.OnClickListener listener) {
		btnNegative.setText(strResId);
		btnNegativeClickListener = listener;
		// As with the positive button, a null listener means a tap only dismisses.
		btnNegative.setVisibility(View.VISIBLE);
	}
	public void setNegativeButton(String strRes, View.OnClickListener listener) {
		btnNegative.setText(strRes);
		btnNegativeClickListener = listener;
		btnNegative.setVisibility(View.VISIBLE);
	}
	
}
