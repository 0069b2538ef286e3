/*
 * Maps years to the twelve animal signs and dates to the twelve star signs. JudgeByTime works from
 * a one-based month and fixed day thresholds. The Date-based methods share one rule: take the
 * zero-based Calendar month, and step back one month when the day falls before that month's entry
 * in constellationEdgeDay. A result of -1 is treated as the last sign. From that month they return
 * a name, a range string or a number.
 */
package com.galbedex.zzysds.util;

import java.util.Calendar;
import java.util.Date;

public class ConstellationUtil {

	/**十二生肖格式：猴、鸡、狗、猪、鼠、牛、虎、兔、龙、蛇、马、羊**/
	public final static String[] zodiacArr = {"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊" };
    
	/**十二星座格式： 水瓶座,双鱼座,白羊座,金牛座,双子座 ,巨蟹座,狮子座,处女座,天秤座,天蝎座,射手座,魔羯座  **/
	public final static String[] constellationArr = {"水瓶座", "双鱼座", "白羊座","金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座","天蝎座", "射手座", "魔羯座" };
	
	/**
	 * Indexed by zero-based month. Each value is the first day on which the sign at the same index
	 * of constellationArr starts, so index 0 holding 20 means 水瓶座 begins on January 20.
	 */
	public final static int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
	
	 /**
	  * Expects month 1 to 12; any other month falls through every branch and returns null.
	  */
	 public static String JudgeByTime(int month ,int day){
	        String conStr = null;
	        if (month == 1 && day < 20) {
	            conStr="摩羯座";
	        } else if (month == 1 && day >= 20) {
	        	conStr="水瓶座";
	        } else if (month == 2 && day < 19) {
	        	conStr="水瓶座";
	        } else if (month == 2 && day >= 19) {
	        	conStr="双鱼座";
	        } else if (month == 3 && day < 21) {
	        	conStr="双鱼座";
	        } else if (month == 3 && day >= 21) {
	        	conStr="白羊座";
	        } else if (month == 4 && day < 20) {
	        	conStr="白羊座";
	        } else if (month == 4 && day >= 20) {
	        	conStr="金牛座";
	        } else if (month == 5 && day < 21) {
	        	conStr="金牛座";
	        } else if (month == 5 && day >= 21) {
	        	conStr="双子座";
	        } else if (month == 6 && day < 22) {
	        	conStr="双子座";
	        } else if (month == 6 && day >= 22) {
	        	conStr="巨蟹座";
	        } else if (month == 7 && day < 23) {
	        	conStr="巨蟹座";
	        } else if (month == 7 && day >= 23) {
	        	conStr="狮子座";
	        } else if (month == 8 && day < 23) {
	        	conStr="狮子座";
	        } else if (month == 8 && day >= 23) {
	        	conStr="处女座";
	        } else if (month == 9 && day < 23) {
	        	conStr="处女座";
	        } else if (month == 9 && day >= 23) {
	        	conStr="天秤座";
	        } else if (month == 10 && day < 24) {
	        	conStr="天秤座";
	        } else if (month == 10 && day >= 24) {
	        	conStr="天蝎座";
	        } else if (month == 11 && day < 23) {
	        	conStr="天蝎座";
	        } else if (month == 11 && day >= 23) {
	        	conStr="射手座";
	        } else if (month == 12 && day < 22) {
	        	conStr="射手座";
	        } else if (month == 12 && day >= 22) {
	        	conStr="摩羯座";
	        }  
	        return conStr;
	    }
	 
	 
    public static String getZodiac(int year) { 
    	String zodiac = null;
		// Years divisible by 12 map to 猴; a negative year gives a negative remainder, hits default
		// and returns null.
		int values=year%12;
		switch (values) {
		case 0:
			zodiac="猴";
			break;
		case 1:
			zodiac="鸡";
			break;
		case 2:
			zodiac="狗";
			break;
		case 3:
			zodiac="猪";
			break;
		case 4:
			zodiac="鼠";
			break;
		case 5:
			zodiac="牛";
			break;
		case 6:
			zodiac="虎";
			break;
		case 7:
			zodiac="兔";
			break;
		case 8:
			zodiac="龙";
			break;
		case 9:
			zodiac="蛇";
			break;
		case 10:
			zodiac="马";
			break;
		case 11:
			zodiac="羊";
			break;
		default:
			break;
		}
        return zodiac;
    } 
    
    public static String getZodica(Date date){
    	Calendar cal=Calendar.getInstance();
    	cal.setTime(date);
    	int value=cal.get(Calendar.YEAR);
    	// Same mapping as getZodiac, read from zodiacArr by year modulo 12.
    	return zodiacArr[value%12];
    }
    public static String getConstellation(Date date) {
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Example: March 10 gives month 2, and 10 is below 21, so month becomes 1 and 双鱼座 is
		// returned; a day before January 20 gives -1 and falls to the default.
		if (day < constellationEdgeDay[month]) {
			month = month - 1;
		}
		if (month >= 0) {
			return constellationArr[month];
		}
		// default to return 魔羯
		return constellationArr[11];
	}
	
	public static String getConstellationDay(Date date) {
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (day < constellationEdgeDay[month]) {
			month = month - 1;
		}
		if (month >= 0) {
			int month1=month+1;
			int day1=constellationEdgeDay[month];
			// Example: month 11 gives 12.22, then month2 wraps from 13 to 1 and day2 is
			// constellationEdgeDay[0] minus 1, producing 12.22-1.19.
			int month2=month+2>12?1:month+2;
			int day2=constellationEdgeDay[(month+1)%12]-1;
			return month1+"."+day1+"-"+month2+"."+day2;
		}
		// default to return 魔羯
		return "12.22-1.19";
	}
	
	public static int getConstellationIndex(Date date) {
		if (date == null) {
			return 0;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (day < constellationEdgeDay[month]) {
			month = month - 1;
		}
		if (month >= 0) {
			// Shifts back one more month and maps 0 to 12, so month 0 gives 11, month 1 gives 12
			// and month 2 gives 1. Results run 1 to 12, with 0 for null.
			month=(month+12-1)%12;
			return month<=0?12:month;
		}
		// default to return 魔羯
		return 10;
	}
}
