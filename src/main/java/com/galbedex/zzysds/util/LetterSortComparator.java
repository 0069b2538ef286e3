/*
 * Orders users by the lowercase pinyin of their names.
 */
package com.galbedex.zzysds.util;

import com.galbedex.zzysds.dao.entity.UserSystem;

import java.util.Comparator;

/**
 * 按用户名拼音的字母顺序排序,首字不是字母或汉字的排在最后
 */
public class LetterSortComparator implements Comparator<UserSystem> {

	@Override
	public int compare(UserSystem lhs, UserSystem rhs) {
		String s1 = ChineseToEnglish.getPingYin(lhs.getUserName()).toLowerCase();
		String s2 = ChineseToEnglish.getPingYin(rhs.getUserName()).toLowerCase();
		boolean letter1 = s1.length() > 0 && ChineseToEnglish.JudgeIsEnglist(s1.substring(0, 1));
		boolean letter2 = s2.length() > 0 && ChineseToEnglish.JudgeIsEnglist(s2.substring(0, 1));
		// Names whose pinyin starts with a letter come before all others, including empty names.
		// Within each group, String.compareTo orders by character code, so "li" comes before
		// "wang".
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		return s1.compareTo(s2);
	}
}
