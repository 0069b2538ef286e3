/*
 * Builds and shows a non-cancelable dialog with a spinner and a message, with static helpers to
 * reach its message and to close it.
 */
package com.galbedex.zzysds.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;

/** A small modal progress dialog whose message is the TextView R.id.toast_public_text. */
public class DialogProgessView extends Dialog {

	public DialogProgessView(Context context) {
		super(context);
	}

	public static DialogProgessView createDialog(Context context, String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// The id lets getTextView(dialog, R.id.toast_public_text) find this text later to change
		// the message.
		text.setId(R.id.toast_public_text);
		text.setText(message);
		layout.addView(text);
		DialogProgessView dialog = new DialogProgessView(context);
		dialog.setContentView(layout);
		// Back does not close it, so the caller must call dismiss when the work ends.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static TextView getTextView(Dialog dialog, int id) {
		return (TextView) dialog.findViewById(id);
	}

	public static void dismiss(Dialog dialog) {
		// Does nothing for a null or already hidden dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
