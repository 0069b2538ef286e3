/*
 * Orders users by the first character of their user name, classed as digit, ASCII letter, Chinese
 * character or other. Chinese heads are swapped for their first pinyin reading. Letter and Chinese
 * heads then sort before digit and other heads, and names within the same group compare by
 * lowercased head.
 */
package com.galbedex.zzysds.util;

import com.galbedex.zzysds.dao.entity.UserFriends;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 粉丝关注排序
 *
 */
public class FansSortComparator implements Comparator<UserFriends>{

	@Override
	public int compare(UserFriends lhs, UserFriends rhs) {
		// Kept as 1 when the left head is a digit or other and the right is a letter or Chinese,
		// placing the right name first.
		int result = 1;
		String ostr1 = lhs.getUserName();
		String ostr2 = rhs.getUserName();
		String head1 = ostr1.substring(0,1);
		String head2 = ostr2.substring(0,1);
		int type1 = JudgeType(head1);
		int type2 = JudgeType(head2);
		if(type1==2)//汉字转化拼音
			head1 = pinyin(head1.charAt(0));
		if(type2==2)
			head2 = pinyin(head2.charAt(0));
		// A digit or other head on the right puts a letter or Chinese head on the left first.
		if((type2==3||type2==0)&&type1!=3&&type1!=0){
			result = -1;
		}else if((type1!=3&&type1!=0)==(type2!=3&&type2!=0)){
			result = head1.toLowerCase().compareTo(head2.toLowerCase());
		}	
		return result;
	}
	/**
	 * 把汉字转成拼音
	 */
	private String pinyin(char ch){
		String[] strs = PinyinHelper.toHanyuPinyinStringArray(ch);
		return strs==null?null:strs[0];
	}
	private int JudgeType(String str){
		// Tested against a one-character head, so it matches exactly one digit.
		Pattern p11= Pattern.compile("[0-9]*");           
        Matcher m11 = p11.matcher(str);           
        if(m11.matches()){
        	return 0;
        }else{//判断是否为英文字母    
            Pattern p12= Pattern.compile("[a-zA-Z]");    
            Matcher m12 = p12.matcher(str);    
            if(m12.matches()){  
            	return 1;
            }else{//判断是否为中文    
            	Pattern p13= Pattern.compile("[\u4E00-\u9FA5]");    
                Matcher m13 = p13.matcher(str);
                if(m13.matches())
            		return 2;
            	else
            		return 3;
            }                 
           }
	}


}
