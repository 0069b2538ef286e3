/*
 * Stateless string helpers: an email shape check, full-width to half-width conversion, a
 * card-number check, a colored span builder and an HTML stripper.
 */
package com.galbedex.zzysds.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public class TextUtils {

	public static boolean isEmail(String str) {
		// At least one dot must follow the @, so "a@b" fails while "a.b+c@x-y.cn" passes; null
		// gives false.
		return str != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", str);
	}

	/**
	 * 全角转半角(全角空格转为半角空格),长度不变
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				// Full-width forms sit 65248 above their ASCII forms, e.g. 'Ａ' (65313) becomes 'A'
				// (65).
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 银行卡号: 13-19位数字并通过 Luhn 校验
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !Pattern.matches("\\d{13,19}", cardId)) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		// Walks from the rightmost digit and doubles every second one; a doubled 7 gives 14, minus
		// 9 is 5.
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int n = cardId.charAt(i) - '0';
			if (twice) {
				n *= 2;
				if (n > 9) {
					n -= 9;
				}
			}
			sum += n;
			twice = !twice;
		}
		return sum % 10 == 0;
	}

	/**
	 * 把 str 的 [start, end) 部分设成 color 色
	 */
	public static SpannableStringBuilder getBuilder(String str, String color, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// start and end must lie within str, and color must be a form Color.parseColor accepts;
		// text later inserted at either edge stays uncolored.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 去掉HTML标签、&nbsp; 和换行
	 */
	public static String splitAndFilterString(String input) {
		if (input == null) {
			return "";
		}
		// Tags are removed first, so "<p>a&nbsp;b</p>\n" becomes "a b".
		return input.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").replaceAll("[\\r\\n]", "");
	}
}
