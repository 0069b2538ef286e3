/*
 * Builds a styled dialog with a title bar, a close button and a frame into which callers add their
 * own views. The constructor inflates the layout and wires the click handlers. A tap on the outer
 * layout dismisses the dialog. The close button dismisses it unless a close listener has been set,
 * in which case only that listener runs. Callers then fill the dialog through the setters and
 * addContentView, and setViewClickListener can make any of their views dismiss it.
 */
package com.galbedex.zzysds.ui.util.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private LinearLayout llDialogOutside;
    private TextView tvDialogTitle;
    private ImageButton ibDialogClose;
    private FrameLayout flDialogContainer;//存储显示内容的容器

    private View.OnClickListener closeListener;

    public CustomDialog(Context context) {
        super(context, R.style.custom_warm_prompt_dialog_style);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setContentView(R.layout.layout_custom_dialog);

        // The outer layout serves as the touch-outside area, and its click handler, not the
        // Dialog's own setting, is what dismisses on outside taps.
        llDialogOutside = (LinearLayout) findViewById(R.id.ll_dialog_outside);
        llDialogOutside.setOnClickListener(this);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        ibDialogClose = (ImageButton) findViewById(R.id.ib_dialog_close);
        ibDialogClose.setOnClickListener(this);
        flDialogContainer = (FrameLayout) findViewById(R.id.fl_dialog_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog_outside:
                dismiss();
                break;
            case R.id.ib_dialog_close:
                // A custom listener replaces dismissal, so it must call dismiss itself if the
                // dialog should close.
                if (closeListener == null) {
                    dismiss();
                } else {
                    closeListener.onClick(v);
                }
                break;
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Only false has an effect: it detaches the outside-area handler and makes the dialog
        // non-cancelable, so the back key no longer closes it either. Passing true changes nothing
        // here.
        if (!cancel) {
            llDialogOutside.setOnClickListener(null);
            setCancelable(false);
        }
    }

    /**
     * 设置弹窗标题
     *
     * @param strResId
     */
    public void setDialogTitle(int strResId) {
        tvDialogTitle.setText(strResId);
    }

    public void setDialogTitle(String strTitle) {
        tvDialogTitle.setText(strTitle);
    }

    /**
     * 设置关闭按钮的可见性
     *
     * @param visibility
     */
    public void setCloseBtnVisibility(int visibility) {
        ibDialogClose.setVisibility(visibility);
    }

    /**
     * 设置弹窗“关闭”按钮的点击监听事件
     *
     * @param listener
     */
    public void setCloseBtnClickListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    /**
     * 添加弹窗内的显示内容
     *
     * @param view
     */
    public void addContentView(View view) {
        // Views are appended, so repeated calls stack several children in the frame.
        flDialogContainer.addView(view);
    }

    /**
     * 为给定的View设置弹窗点击事件（主要针对不是{@link CustomDialog}中的View）
     *
     * @param view     被设置点击事件的View
     * @param listener 点击事件监听
     */
    public void setViewClickListener(View view, View.OnClickListener listener) {
        // With a null listener the view simply dismisses the dialog; otherwise the given listener
        // runs instead and dismissal is left to it.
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
}
