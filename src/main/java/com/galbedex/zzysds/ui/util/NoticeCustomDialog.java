/*
 * A single-button notice Dialog built on the layout custom_notice_dialog: a title, a message shown
 * in either a default content view or a description view, and a confirm button whose click goes to
 * an optional listener. Each constructor stores the Context and then runs initView, which inflates
 * the layout, finds the views and makes this dialog the button's click handler. setGoldenCount has
 * a plain form and a form that takes a TextView.BufferType.
 */
package com.galbedex.zzysds.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbedex.zzysds.R;

/**
 * @ClassName : NoticeCustomDialog
 * @Description: 通知添加提示类
 */
public class NoticeCustomDialog extends Dialog implements View.OnClickListener {

	private Button btnConfirm;// 中间按钮
	private Context context;
	private TextView tvDialogTitle;
	private TextView tvDialogContent;// 使用这个
	private TextView tvDescr;// 使用文字链接的时候使用
	/**
	 * Null by default; while it is null, confirm clicks are ignored.
	 */
	private NewCustomPostiveBtnListeren mPositiveListener;

	public void setmPositiveListener(NewCustomPostiveBtnListeren listener) {
		mPositiveListener = listener;
	}

	public NoticeCustomDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public NoticeCustomDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		initView();
	}

	protected NoticeCustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}

	/**
	 * Called at the end of each constructor, so the view fields exist before any setter runs.
	 */
	private void initView() {
		View view =View.inflate(context, R.layout.custom_notice_dialog, null); 
		tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		tvDialogContent = (TextView) view.findViewById(R.id.tv_default_content);
		btnConfirm = (Button) view.findViewById(R.id.btn_inside_positive);
		tvDescr = (TextView) view.findViewById(R.id.tv_description);
		
		btnConfirm.setOnClickListener(this);
		setContentView(view);
	}

	/**
	 * 设置dialog title
	 * 
	 * @param name
	 * @return void
	 */
	public void setDialogTiltle(String name) {
		if (tvDialogTitle != null) {
			tvDialogTitle.setText(name);
		}
	}

	/**
	 * 设置dialog内容
	 * @param content
	 * @return void
	 */
	public void setDialogContent(CharSequence content) {

		// Switches the display to the description view: it hides the default content view and puts
		// the text into the description view, so text from setGoldenCount stays hidden whether it
		// was set before or after.
		if (tvDescr != null) {
			
			tvDialogContent.setVisibility(View.GONE);
			
			tvDescr.setText(content);
			
		}
	}
	/**
	 * 设置dialog内容
	 * @param content
	 * @return void
	 */
	public void setGoldenCount(CharSequence content) {
		
		if (tvDialogContent != null) {
			
			tvDialogContent.setText(content);
		
		}
	}
	/**
	 * 设置dialog内容
	 * @param text
	 * @param type
	 * @return void
	 */
	public void setGoldenCount(CharSequence text, TextView.BufferType type) {
		
		// The BufferType controls how the TextView stores the text; for example, SPANNABLE allows
		// spans to be changed after setting.
		if (tvDialogContent != null) {
			
			tvDialogContent.setText(text, type);
		
		}
	}

	/**
	 * Separate from NewCustomDialog's interface of the same name; the two are not interchangeable.
	 */
	public interface NewCustomPostiveBtnListeren {
		void positiveBtnClick();

	}

	@Override
	public void onClick(View v) {
		// Only the confirm id is handled, and the dialog is not dismissed here.
		switch (v.getId()) {
		case R.id.btn_inside_positive:
			if (mPositiveListener != null) {
				mPositiveListener.positiveBtnClick();
			}
			break;
		
		}

	}

}
