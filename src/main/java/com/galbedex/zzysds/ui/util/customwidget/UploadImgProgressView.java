/*
 * Upload progress widget that inflates its own layout holding a text label and a progress bar,
 * then exposes one setter for each of them. Both child views are resolved once in the constructor.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;

/**
 * 显示图片上传进度的控件，包含进度文字和进度条
 */

public class UploadImgProgressView extends LinearLayout {

    // 进度文字
    private TextView tvProgressText;
    // 进度条
    private ProgressBar pbProgressRange;

    public UploadImgProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 加载布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as the parent, so the label and bar become children of this
        // LinearLayout and can be found by id right after.
        inflater.inflate(R.layout.layout_upload_img_progress_view, this);
        tvProgressText = (TextView) findViewById(R.id.tv_progress_text);
        pbProgressRange = (ProgressBar) findViewById(R.id.pb_progress_range);
        // With max fixed at 100, setPbProgressRange takes a percentage: 45 fills the bar 45%, and
        // ProgressBar clamps values outside 0 to 100.
        pbProgressRange.setMax(100);
    }


    /**
     * 设置进度文字
     *
     * @param text
     */
    public void setTvProgressText(String text) {
        tvProgressText.setText(text);
    }

    /**
     * 设置进度条进度
     *
     * @param progressRange
     */
    public void setPbProgressRange(int progressRange) {
        pbProgressRange.setProgress(progressRange);
    }

}
