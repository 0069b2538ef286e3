package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * The question text with the @-mentioned users in front of it as chips: each "@name," is one
 * ImageSpan whose source is that text, followed by a space.
 */
public class ChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

	public ChipsMultiAutoCompleteTextview(Context context) {
		super(context);
	}

	public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the text to the chips of atUsers ("@A, @B, ") followed by the question text. */
	public void setChips(String question, String atUsers) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (String user : atUsers.split(", ")) {
			if (user.trim().length() == 0) {
				continue;
			}
			String chip = user + ",";
			int start = text.length();
			text.append(chip).append(' ');
			text.setSpan(new ImageSpan(chipDrawable(chip), chip), start, start + chip.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.append(question);
		setText(text);
		setSelection(text.length());
	}

	private BitmapDrawable chipDrawable(String chip) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(getTextSize());
		int width = (int) paint.measureText(chip) + 16;
		int height = (int) getTextSize() + 12;
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.parseColor("#DDEEFF"));
		paint.setColor(Color.BLACK);
		canvas.drawText(chip, 8, getTextSize(), paint);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}
}
