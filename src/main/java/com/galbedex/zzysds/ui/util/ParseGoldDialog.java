/*
 * Builds and shows an AlertDialog with a title, a message, two fixed lines from string resources,
 * and one centre button. It returns a holder with the dialog and a one-entry button map keyed by
 * the centre label. Outside touches and every key are blocked, so the dialog closes only through
 * dismiss. The button's clicks go to the Context when it implements View.OnClickListener, and
 * getBtn returns the button for the same label object.
 */
package com.galbedex.zzysds.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName : ParseGoldDialog
 * @Description: 娱乐金的提示弹出框
 */
public class ParseGoldDialog {
    private AlertDialog dialog;//布局
    private Map<Object, Button> btns;//按钮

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

    public static ParseGoldDialog createDialog(Context context, Object title, Object content,
                                        Object center) {
    	ParseGoldDialog myDialog = new ParseGoldDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.parsegolddialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key event, Back included.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        TextView dialog_title = (TextView) view.findViewById(R.id.tv_title);
        // The title may be a String or a string resource Integer; any other type gives null text.
        dialog_title.setText(getString(context, title));
        TextView dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
       
        TextView dialog_content1 = (TextView) view.findViewById(R.id.tv_dialog_content1);
        TextView dialog_content2 = (TextView) view.findViewById(R.id.tv_dialog_content2);
        // A View passed as content replaces only the main message view; the two extra lines are
        // filled only in the text branch, and otherwise they keep the layout's defaults.
        if (content instanceof View) {
            RelativeLayout content_layout = (RelativeLayout)view.findViewById(R.id.content_layout);
            content_layout.removeView(dialog_content);
            content_layout.addView((View) content);
        } else {
            dialog_content.setText(getString(context, content));//提示内容
            
            // The fixed lines come from string resources and pass through TextUtils.ToDBC before
            // they are displayed.
            dialog_content1.setText(TextUtils.ToDBC(context.getResources().getString(R.string.parse_gold_content2)));
            dialog_content2.setText(TextUtils.ToDBC(context.getResources().getString(R.string.parse_gold_content3)));
        	
        }
        Map<Object, Button> btns = new HashMap<Object, Button>();
        Button center_bt = ((Button) view.findViewById(R.id.center_btn));
        // Without a listener Context the button has no handler here; fetch it with getBtn to
        // attach one.
        if (context instanceof View.OnClickListener) {
        	center_bt.setOnClickListener((View.OnClickListener) context);
        }
        center_bt.setText(getString(context, center));//提示文本
        // The label object itself is the key, so getBtn must be called with an equal object: the
        // same String, or an equal Integer id.
        btns.put(center, center_bt);
        dialog.show();
        // The layout is set on the window after show(), replacing the content the dialog created
        // when shown.
        dialog.getWindow().setContentView(view);
        myDialog.setDialog(dialog);
        myDialog.setBtns(btns);
        return myDialog;
    }

    /**
     * A String passes through, an Integer is read as a string resource id, and anything else, null
     * included, gives null.
     */
    private static String getString(Context context, Object o) {
        if (o instanceof String) {
            return o.toString();
        } else if (o instanceof Integer) {
            return context.getString((Integer) o);
        }
        return null;
    }

    /**
     * Returns null for a null holder or for a label that is not in the map.
     */
    public static Button getBtn(ParseGoldDialog  myDialog, Object key) {
        return myDialog == null ? null : myDialog.getBtns().get(key);
    }

    /**
     * Does nothing when the holder or its dialog is null, or when the dialog is not showing.
     */
    public static void dismiss(ParseGoldDialog myDialog) {
        if (myDialog != null) {
            if (myDialog.getDialog() != null) {
                if (myDialog.getDialog().isShowing()) {
                    myDialog.getDialog().dismiss();
                }
            }
        }
    }
    
}
