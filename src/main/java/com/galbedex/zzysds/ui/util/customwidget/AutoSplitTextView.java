/*
 * A TextView that gives every paragraph a hanging indent as wide as the indent string.
 * Continuation lines then line up after a leading marker such as "1.". setIndent stores the string
 * and re-applies the text, and setText rebuilds the spans on every call.
 */
package com.galbedex.zzysds.ui.util.customwidget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 分条显示的 TextView: setIndent 给出每条开头的序号样式(如 "1."), 之后每段折行时
 * 续行缩进到序号之后, 与正文对齐.
 */
public class AutoSplitTextView extends TextView {

	/**
	 * While this is null, setText passes text through unchanged. That includes the calls made
	 * during the superclass constructor.
	 */
	private String indent;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndent(String indent) {
		this.indent = indent;
		// The current text is re-set so the spans are rebuilt with the new indent width.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (indent == null || text == null) {
			super.setText(text, type);
			return;
		}
		// The indent is measured with the view's current paint. If the text size changes after
		// this, the margin is not remeasured until setText runs again.
		int rest = (int) getPaint().measureText(indent);
		SpannableString spannable = new SpannableString(text.toString());
		String s = spannable.toString();
		// 每段(连同结尾的换行)一个缩进
		int start = 0;
		while (start < s.length()) {
			int end = s.indexOf('\n', start);
			// Each range includes its trailing newline. For "ab\ncd" the spans cover [0,3) and
			// [3,5).
			end = end < 0 ? s.length() : end + 1;
			// The first line gets no margin and every following line of the paragraph is shifted
			// by rest pixels.
			spannable.setSpan(new LeadingMarginSpan.Standard(0, rest), start, end, Spanned.SPAN_PARAGRAPH);
			start = end;
		}
		super.setText(spannable, type);
	}
}
