/*
 * Builds and shows a two-button upgrade prompt from a custom layout. Title, message and button
 * labels may each be a String or a string resource id. Both buttons are stored in a map keyed by
 * the same objects passed as their labels, so callers pass that label again to getBtn to find a
 * button. If the context implements View.OnClickListener, it receives both button clicks. The
 * static dismiss helper closes the dialog only when it exists and is showing.
 */
package com.galbedex.zzysds.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.zzysds.R;

import java.util.HashMap;
import java.util.Map;

public class UpgradeDialog {

	private AlertDialog dialog;
	private Map<Object, TextView> btns;

	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public Map<Object, TextView> getBtns() {
		return btns;
	}

	public void setBtns(Map<Object, TextView> btns) {
		this.btns = btns;
	}

	/**
	 * center and right act as both labels and map keys. If they are equal, the right button
	 * replaces the left one in the map.
	 */
	public static UpgradeDialog createDialog(Context context, Object title,
			Object content, Object center, Object right) {
		UpgradeDialog myDialog = new UpgradeDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.upgrade, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Touches outside the dialog do not close it, though the back key still can.
		dialog.setCanceledOnTouchOutside(false);
		TextView dialogTitle = (TextView) view.findViewById(R.id.tips_title_txt);
		dialogTitle.setText(getString(context, title));
		TextView dialogContent = (TextView) view.findViewById(R.id.tips_content_txt);
		dialogContent.setText(getString(context, content));
		Map<Object, TextView> btns = new HashMap<Object, TextView>();
		TextView leftBtn = (TextView) view.findViewById(R.id.to_upgrade_txt);
		// The context becomes the click handler for both buttons, so it must tell them apart by
		// view id.
		if (context instanceof View.OnClickListener) {
			leftBtn.setOnClickListener((View.OnClickListener) context);
		}
		leftBtn.setText(getString(context, center));
		btns.put(center, leftBtn);
		TextView rightBtn = (TextView) view.findViewById(R.id.next_upgrade_txt);
		if (context instanceof View.OnClickListener) {
			rightBtn.setOnClickListener((View.OnClickListener) context);
		}
		rightBtn.setText(getString(context, right));
		btns.put(right, rightBtn);
		dialog.show();
		// The custom view is attached after show() because showing the AlertDialog installs its
		// own content first, which would otherwise replace this view.
		dialog.getWindow().setContentView(view);
		myDialog.setDialog(dialog);
		myDialog.setBtns(btns);
		return myDialog;
	}

	private static String getString(Context context, Object param) {
		// Any value that is neither a String nor an Integer becomes null, which leaves the
		// TextView empty.
		return param instanceof String ? param.toString() : (param instanceof Integer ? context.getString((Integer) param) : null);
	}

	public static TextView getBtn(UpgradeDialog myDialog, Object key) {
		return myDialog == null ? null : myDialog.getBtns().get(key);
	}

	public static void dismiss(UpgradeDialog myDialog) {
		if (myDialog != null && myDialog.getDialog() != null && myDialog.getDialog().isShowing()) {
			myDialog.getDialog().dismiss();
		}
	}
}
