/*
 * A compound view that inflates progress_layout into itself and shows a title, a 0 to 100 progress
 * bar and a status area that swaps between a text label and an indeterminate spinner. It starts
 * with the label reading "等待提交" and the spinner hidden; setViewHide switches to the spinner while
 * work runs, and success switches back with the label set to "提交完成".
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.zzysds.R;

public class ProgressView extends RelativeLayout {

	private ProgressBar progressBar;
	private TextView textView;
	private TextView tag_text;
	private ProgressBar progBar;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.progress_layout, this);
		textView = (TextView) findViewById(R.id.tag_txt);
		progressBar = (ProgressBar) findViewById(R.id.tag_progress);
		tag_text = (TextView) findViewById(R.id.tag_btn_txt);
		tag_text.setText("等待提交");
		tag_text.setVisibility(RelativeLayout.VISIBLE);
		progBar = (ProgressBar) findViewById(R.id.progBar);
		progBar.setVisibility(View.GONE);
		// The bar takes its values as percents from 0 to 100.
		progressBar.setMax(100);
	}

	public void setTitle(String msg) {
		textView.setText(msg);
	}

	public void setTitle(int msg) {
		textView.setText(msg);
	}

	public void setViewHide() {
		tag_text.setVisibility(RelativeLayout.GONE);
		progBar.setVisibility(View.VISIBLE);
	}

	public void success() {
		tag_text.setVisibility(RelativeLayout.VISIBLE);
		tag_text.setText("提交完成");
		progBar.setVisibility(View.GONE);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * The setters only replace the stored reference; the inflated views in the layout stay as they
	 * are, and later calls such as setTitle act on the new reference.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public ProgressBar getProgBar() {
		return progBar;
	}

	public void setProgBar(ProgressBar progBar) {
		this.progBar = progBar;
	}

	public TextView getTag_text() {
		return tag_text;
	}

	public void setTag_text(TextView tag_text) {
		this.tag_text = tag_text;
	}

}
