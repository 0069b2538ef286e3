/*
 * Shows a share dialog with a grid of share targets supplied by SelfShareAdapter and a close
 * button, and records the caller's position in a static field. Grid item clicks and close-button
 * clicks go to the Context when it implements the matching listener interface. dismiss closes the
 * dialog.
 */
package com.galbedex.zzysds.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.adapter.SelfShareAdapter;

public class MyDialog_SharePapar {
    private AlertDialog dialog;
    /**
     * Static and overwritten by each createDialog call, so it holds the position passed most
     * recently, not one per dialog.
     */
    public static int pos;

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static MyDialog_SharePapar createDialog(Context context, int position) {
    	MyDialog_SharePapar myDialog = new MyDialog_SharePapar();
    	pos = position;
        View view = LayoutInflater.from(context).inflate(R.layout.mydialog_hotpapar, null);
        // No outside-touch or key handling is set, so AlertDialog's default cancel behaviour
        // applies.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Button share_close_btn = ((Button) view.findViewById(R.id.share_close_btn));
        GridView share_grid = ((GridView) view.findViewById(R.id.share_grid));
        share_grid.setAdapter(new SelfShareAdapter(context));
        if (context instanceof AdapterView.OnItemClickListener) {
            share_grid.setOnItemClickListener((AdapterView.OnItemClickListener) context);
        }
        if (context instanceof View.OnClickListener) {
        	share_close_btn.setOnClickListener((View.OnClickListener) context);
        }
        // The layout is set on the window after show(), replacing the content the dialog created
        // when shown.
        dialog.show();
        dialog.getWindow().setContentView(view);
        myDialog.setDialog(dialog);
        return myDialog;
    }

    /**
     * A String passes through, an Integer is read as a string resource id, and anything else gives
     * null.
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
     * Does nothing when the holder or its dialog is null, or when the dialog is not showing.
     */
    public static void dismiss(MyDialog_SharePapar myDialog) {
        if (myDialog != null) {
            if (myDialog.getDialog() != null) {
                if (myDialog.getDialog().isShowing()) {
                    myDialog.getDialog().dismiss();
                }
            }
        }
    }
}
