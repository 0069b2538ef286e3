/*
 * A Dialog with a title, a message area and a single centred confirm button, whose click is
 * forwarded to an optional NewCustomPostiveBtnListeren. Every constructor stores the Context and
 * calls initView, which inflates the layout, looks up the views and wires the button to this
 * dialog's onClick. Text is set afterwards through setDialogTiltle, setDialogContent and
 * setGoldenCount.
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
 * @ClassName : NewCustomDialog
 * @Description: 只有中间一个按钮的dialog
 */
public class NewCustomDialog extends Dialog implements View.OnClickListener {

	private Button btnConfirm;// 中间按钮
	private Context context;
	private TextView tvDialogTitle;
	private TextView tvDialogContent;// 使用这个
	private TextView tvDescr;// 使用文字链接的时候使用
	/**
	 * Optional; while it is null, confirm clicks do nothing.
	 */
	private NewCustomPostiveBtnListeren mPositiveListener;

	public void setmPositiveListener(NewCustomPostiveBtnListeren listener) {
		mPositiveListener = listener;
	}

	public NewCustomDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public NewCustomDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		initView();
	}

	protected NewCustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}

	/**
	 * Runs from every constructor after super, so the view fields are set before any setter can be
	 * called.
	 */
	private void initView() {
		View view =View.inflate(context, R.layout.custom_new_dialog, null); 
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

		// Moves the message to the description view and hides the default content view, so text
		// set by setGoldenCount is no longer shown; the order of these calls matters.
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
		
		// Writes into the default content view, which stays hidden if setDialogContent has already
		// run.
		if (tvDialogContent != null) {
			
			tvDialogContent.setText(content);
		
		}
	}

	/**
	 * A nested type distinct from NoticeCustomDialog's interface of the same name; a listener must
	 * implement the one that belongs to the dialog it is given to.
	 */
	public interface NewCustomPostiveBtnListeren {
		void positiveBtnClick();

	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is handled, and the dialog is not dismissed here, so closing it
		// is left to the listener or the caller.
		switch (v.getId()) {
		case R.id.btn_inside_positive:
			if (mPositiveListener != null) {
				mPositiveListener.positiveBtnClick();
			}
			break;
		
		}

	}

}
