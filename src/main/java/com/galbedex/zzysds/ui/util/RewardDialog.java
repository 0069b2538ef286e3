/*
 * Shows a non-cancelable reward dialog in which the user picks an amount of gold with a 0–100 seek
 * bar. When a drag ends, the bar snaps to a step of ten, and the amount label and a matching
 * comment string are updated. Confirm parses the amount back out of the label text and hands it to
 * the registered PositiveBtnClickListener. Cancel dismisses the dialog. Callers fill in the title
 * and the starting amount through the public setters after construction.
 */
package com.galbedex.zzysds.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;

public class  RewardDialog  extends Dialog implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{

	private Context context;
	private TextView tvName;
	private TextView tvGoldenCount;
	private SeekBar seekBar;
	private TextView tvComment;
	private Button btnConfirm;
	private Button btnCancel;
	/**
	 * Receives the chosen amount on confirm; while it is null, pressing confirm does nothing.
	 */
	private PositiveBtnClickListener btnListener;
	
	
	/**
	 * Gives callers the amount label directly; confirm later reads its text as the reward amount.
	 */
	public TextView getTvGoldenCount() {
		return tvGoldenCount;
	}


	public void setBtnListener(PositiveBtnClickListener btnListener) {
		this.btnListener = btnListener;
	}


	public RewardDialog(Context context, int theme) {
		super(context, theme);
		// The context is stored before initView runs because inflating the layout and loading the
		// comment strings both use it; the other two constructors keep the same order.
		this.context = context;
		initView();
	}

	
	 
 
	protected RewardDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initView();
	}


	public RewardDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	
	private void initView() {
		View dialogContent = View.inflate(context, R.layout.reward_dialog_content, null);

		tvName = (TextView) dialogContent.findViewById(R.id.tv_dialog_title);
		tvGoldenCount = (TextView) dialogContent.findViewById(R.id.tv_default_content);
		seekBar = (SeekBar) dialogContent.findViewById(R.id.golden_count);
		tvComment = (TextView) dialogContent.findViewById(R.id.tv_reward_comment);
		btnConfirm = (Button) dialogContent.findViewById(R.id.btn_inside_positive);
		btnCancel = (Button) dialogContent.findViewById(R.id.btn_inside_negative);
		
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// With this set, the back key does not close the dialog; only the cancel button or a
		// caller's dismiss() does.
		setCancelable(false);
		
		// The maximum of 100 matches the last band in onStopTrackingTouch, so every reachable
		// progress value falls into one of the ten branches.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(this);
		
		setContentView(dialogContent);	
	}
	
	/**
	 * Inserts the name into a fixed thank-you sentence for the title.
	 */
	public void setTextName(String name) {
		if(tvName != null) {
			tvName.setText(String.format("感谢“%s”大师的解答！", name));
		}
	}
	
	/**
	 * The value is stored as decimal text because confirm turns this label's text back into an
	 * int.
	 */
	public void setRewardGoldenCount(int count) {
		String counts = String.valueOf(count);
		if(tvGoldenCount != null) {
			tvGoldenCount.setText(counts);
		}
	}
	
	public void setMasterComment(String comment) {
		if(tvComment != null) {
			tvComment.setText(comment);
		}
	}
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Confirm does not dismiss the dialog itself, so it stays open unless the listener closes
		// it.
		case R.id.btn_inside_positive:
			if(this.btnListener != null)
				btnListener.positiveBtnClick(Integer.parseInt((String) tvGoldenCount.getText()) );
			break;
		case R.id.btn_inside_negative:
			dismiss();
			break;
		}
	}
	
	/**
	 * Left empty, so the label and comment change only when a drag ends, not while the thumb
	 * moves.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Each band [n, n+10) snaps up to n+10, e.g. 35 gives bar 40, 40 gold and comment 4. Below
		// 10 the bar goes to 0 but the label shows 10 gold. Progress exactly 100 falls in the
		// last band, giving 100 gold and comment 10.
		int seekProgress = seekBar.getProgress();
		if(seekProgress < 10) {
			seekBar.setProgress(0);
			setRewardGoldenCount(10);
			setMasterComment(context.getResources().getString(R.string.reward_comment_1));
		} else if (seekProgress >= 10 && seekProgress < 20) {
			seekBar.setProgress(20);
			setRewardGoldenCount(20);
			setMasterComment(context.getResources().getString(R.string.reward_comment_2));
		} else if (seekProgress >= 20 && seekProgress < 30) {
			seekBar.setProgress(30);
			setRewardGoldenCount(30);
			setMasterComment(context.getResources().getString(R.string.reward_comment_3));
		} else if (seekProgress >= 30 && seekProgress < 40) {
			seekBar.setProgress(40);
			setRewardGoldenCount(40);
			setMasterComment(context.getResources().getString(R.string.reward_comment_4));
		} else if (seekProgress >= 40 && seekProgress < 50) {
			seekBar.setProgress(50);
			setRewardGoldenCount(50);
			setMasterComment(context.getResources().getString(R.string.reward_comment_5));
		} else if (seekProgress >= 50 && seekProgress < 60) {
			seekBar.setProgress(60);
			setRewardGoldenCount(60);
			setMasterComment(context.getResources().getString(R.string.reward_comment_6));
		} else if (seekProgress >= 60 && seekProgress < 70) {
			seekBar.setProgress(70);
			setRewardGoldenCount(70);
			setMasterComment(context.getResources().getString(R.string.reward_comment_7));
		} else if (seekProgress >= 70 && seekProgress < 80) {
			seekBar.setProgress(80);
			setRewardGoldenCount(80);
			setMasterComment(context.getResources().getString(R.string.reward_comment_8));
		} else if (seekProgress >= 80 && seekProgress < 90) {
			seekBar.setProgress(90);
			setRewardGoldenCount(90);
			setMasterComment(context.getResources().getString(R.string.reward_comment_9));
		} else if (seekProgress >= 90 && seekProgress <= 100) {
			seekBar.setProgress(100);
			setRewardGoldenCount(100);
			setMasterComment(context.getResources().getString(R.string.reward_comment_10));
		}
	}

	
	/**
	 * Callback through which the dialog reports the confirmed gold amount.
	 */
	public interface PositiveBtnClickListener{
		public  void positiveBtnClick(int goldenCount);
	}

}
