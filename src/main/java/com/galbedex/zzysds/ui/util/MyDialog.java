/*
 * Builds and shows a custom-layout AlertDialog with a title, text or custom-view content, and one
 * or two buttons. It returns a holder with the dialog and its buttons keyed by the objects used as
 * their labels. Callers pass the same label object to getBtn to fetch a button, and call dismiss
 * to close the dialog. Button clicks go to the Context when it implements View.OnClickListener.
 */
package com.galbedex.zzysds.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;

import java.util.HashMap;
import java.util.Map;

public class MyDialog {
    private AlertDialog dialog;
    /**
     * Keyed by the label arguments (a String or a resource id Integer) passed to createDialog.
     */
    private Map<Object, Button> btns;

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public Map<Object, Button> getBtns() {
        return btns;
    }

    public void setBtns(Map<Object, Button> btns) {
        this.btns = btns;
    }

    public static MyDialog createDialog(Context context, Object title, Object content,
                                        Object left, Object right) {
        MyDialog myDialog = new MyDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.mydialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Outside touches are ignored and the key listener below consumes every key, Back
        // included, so the dialog closes only through code such as dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        TextView dialog_title = (TextView) view.findViewById(R.id.tv_title);
        // The title may be a String or a string resource id; any other type gives null text.
        dialog_title.setText(getString(context, title));
        TextView dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        // A View passed as content replaces the default text view inside content_layout.
        if (content instanceof View) {
            RelativeLayout content_layout = (RelativeLayout)view.findViewById(R.id.content_layout);
            content_layout.removeView(dialog_content);
            content_layout.addView((View) content);
        } else {
            dialog_content.setText(getString(context, content));
        }
        Map<Object, Button> btns = new HashMap<Object, Button>();
        Button left_bt = ((Button) view.findViewById(R.id.btn_left));
        Button right_bt = ((Button) view.findViewById(R.id.btn_right));
        // If the Context is not a listener, the buttons get no click handler here; a caller can
        // attach one through getBtn.
        if (context instanceof View.OnClickListener) {
            left_bt.setOnClickListener((View.OnClickListener) context);
            right_bt.setOnClickListener((View.OnClickListener) context);
        }
        left_bt.setText(getString(context, left));
        // If the left and right labels are equal they share one key, so the right button replaces
        // the left one in the map.
        btns.put(left, left_bt);
        // A null right label removes the whole right-button container, leaving a one-button dialog
        // with a single map entry.
        if (right == null) {
        	LinearLayout btns_layout = (LinearLayout) view.findViewById(R.id.btns_layout);
        	btns_layout.removeView(view.findViewById(R.id.right_layout));
        } else {
        	right_bt.setText(getString(context, right));
        	btns.put(right, right_bt);
        }
        // The custom view is set on the window after show(), replacing the content the dialog
        // created when shown.
        dialog.show();
        dialog.getWindow().setContentView(view);
        myDialog.setDialog(dialog);
        myDialog.setBtns(btns);
        return myDialog;
    }

    /**
     * A String passes through, an Integer is treated as a string resource id, and anything else,
     * null included, yields null.
     */
    private static String getString(Context context, Object o) {
        if (o instanceof String) {
            return o.toString();
        } else if (o instanceof Integer) {
            return context.getString((Integer) o);
        }
        return null;
    }

    public static Button getBtn(MyDialog myDialog, Object key) {
        // Returns null for a null holder or for a label that is not in the map.
        return myDialog == null ? null : myDialog.getBtns().get(key);
    }

    /**
     * Does nothing for a null holder, a holder without a dialog, or a dialog that is not showing.
     */
    public static void dismiss(MyDialog myDialog) {
        if (myDialog != null) {
            if (myDialog.getDialog() != null) {
                if (myDialog.getDialog().isShowing()) {
                    myDialog.getDialog().dismiss();
                }
            }
        }
    }
    
}
