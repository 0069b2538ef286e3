/*
 * Converts text to pinyin with pinyin4j and classifies single characters as digit, letter, CJK or
 * other. getPingYin uses JudgeType to decide which characters to look up.
 */
package com.galbedex.zzysds.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.regex.Pattern;

/**
 * 汉字转拼音
 */
public class ChineseToEnglish {

	/**
	 * 汉字转成拼音(小写,不带声调),其它字符原样保留
	 */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char ch : src.toCharArray()) {
			String[] strs = null;
			// Only characters in U+4E00 to U+9FA5 are looked up. For a character with several
			// readings the first is used; if there is no reading or a format exception occurs, the
			// character is kept as is.
			if (JudgeType(String.valueOf(ch)) == 2) {
				try {
					strs = PinyinHelper.toHanyuPinyinStringArray(ch, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			if (strs != null && strs.length > 0) {
				sb.append(strs[0]);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * 一个汉字的拼音(取第一个读音)
	 */
	public static String pinyin(char ch) {
		// Uses the library's default output format, not the lowercase toneless format set in
		// getPingYin.
		String[] strs = PinyinHelper.toHanyuPinyinStringArray(ch);
		return strs == null ? String.valueOf(ch) : strs[0];
	}

	/**
	 * 0 数字, 1 英文字母, 2 汉字, 3 其它
	 */
	public static int JudgeType(String str) {
		// The * also matches the empty string and any run of digits, so "" and "123" both give 0.
		// The letter and CJK cases need exactly one character.
		if (Pattern.matches("[0-9]*", str)) {
			return 0;
		} else if (Pattern.matches("[a-zA-Z]", str)) {
			return 1;
		} else if (Pattern.matches("[\u4E00-\u9FA5]", str)) {
			return 2;
		}
		return 3;
	}

	/**
	 * 是否全为英文字母
	 */
	public static boolean JudgeIsEnglist(String str) {
		return Pattern.matches("[a-zA-Z]+", str);
	}
}
