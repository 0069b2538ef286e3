/*
 * Turns each regex match in the text into an ImageSpan showing the drawable whose R.drawable field
 * name equals the matched text. Icons are 22 dp for normal text or 18 dp for replies.
 */
package com.galbedex.zzysds.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.galbedex.zzysds.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情代码(f000..f110)换成对应的表情图片 R.drawable.fNNN
 */
public class ExpressionUtil {

	public static SpannableString getExpressionString(Context context, String str, String regex) {
		return getExpression(context, str, regex, 22);
	}

	/**
	 * 追问/子回复里的表情,图片小一些
	 */
	public static SpannableString getExpressionStringFromQuesReply(Context context, String str, String regex) {
		return getExpression(context, str, regex, 18);
	}

	private static SpannableString getExpression(Context context, String str, String regex, int sizeDip) {
		// A null string gives an empty result instead of an exception.
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		int size = ScreenUtils.dip2px(context, sizeDip);
		Matcher matcher = Pattern.compile(regex).matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			try {
				// The drawable is found by reflection on R.drawable. A match with no field of that
				// name throws, is logged, and stays as plain text.
				int resId = R.drawable.class.getDeclaredField(key).getInt(R.drawable.class);
				Drawable drawable = context.getResources().getDrawable(resId);
				// Square bounds make every icon the same size whatever the image's own size.
				// ALIGN_BOTTOM lines the icon up with the bottom of the text.
				drawable.setBounds(0, 0, size, size);
				spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return spannableString;
	}
}
