/*
 * Shows upload progress as text plus a progress value, and reports close requests instead of
 * closing itself. When a CloseListener is set, both the close button and the back key call it. The
 * dialog is never dismissed here, so the caller decides when it goes away.
 */
package com.galbedex.zzysds.ui.util.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.util.customwidget.UploadImgProgressView;

public class PostOfferRewardQuizDialog extends Dialog implements View.OnClickListener {

    private UploadImgProgressView pv_upload_img;
    private CloseListener closeListener;

    public PostOfferRewardQuizDialog(Context context) {
        super(context, R.style.ultimate_custom_dialog_style);
        init(context);
    }

    public PostOfferRewardQuizDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.layout_post_offer_reward_quiz_dialog);
        pv_upload_img = (UploadImgProgressView) findViewById(R.id.pv_upload_img);
        findViewById(R.id.btn_close_post).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_post:
                if (closeListener != null)
                    closeListener.onClose();
                break;
        }
    }

    /**
     * Returns true for every key, so no key, back included, reaches the default handling that
     * would cancel the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeListener != null)
                closeListener.onClose();
        }
        return true;
    }

    public void setText(String text) {
        // Forwards to the progress view found in init; setProgress below does the same for the
        // progress value.
        pv_upload_img.setTvProgressText(text);
    }

    public void setProgress(int progress) {
        pv_upload_img.setPbProgressRange(progress);
    }

    /**
     * Without a listener, the close button and the back key do nothing.
     */
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onClose();
    }
}
