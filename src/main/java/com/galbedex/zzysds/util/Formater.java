/*
 * Static helpers turn dates and numbers into display text. Most date methods pass their input to
 * parseAsDateTime, which accepts full "yyyy-MM-dd HH:mm:ss" text, a millisecond count, or null for
 * now, and then reformat it with a fixed pattern. returnTimes, returnCollectTime and newsTime
 * first parse free-form text with Date(String) and round-trip it through formatAsDateTime.
 * returnNowTimeDes builds labels relative to the current time, and translate writes integers as
 * Chinese numerals for returnShareTime. The number methods wrap DecimalFormat patterns, which
 * formatDistance and formatPeoples reuse; the only shared state is the Random behind
 * formatAsNumbShort().
 */
package com.galbedex.zzysds.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Formater {
	/**
	 * Highest value of Calendar.DAY_OF_WEEK; getWeek uses it to reject anything outside 1 to 7.
	 */
	public static final int WEEKDAYS = 7;
	/**
	 * Shared generator; its only use is the random suffix in formatAsNumbShort().
	 */
	private static Random RandomBean = new Random();

	/**
	 * 两个时间相差是否不超过5分钟
	 */
	@SuppressWarnings("deprecation")
	public static boolean getPastHour(Date startDate, Date endDate) {
		// Returns true when endDate is at most 300 seconds after startDate. Integer division cuts
		// the gap to whole seconds, so 300999 ms gives 300 and still passes. An endDate before
		// startDate gives a negative count and also returns true.
		long timeDiff = endDate.getTime() - startDate.getTime();
		long second = timeDiff / 1000;
		long minute = second / 60;
		if (second > 5 * 60) {
			return false;
		}
		return true;
	}

	/**
	 * 获取星期
	 * 
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	@SuppressWarnings("deprecation")
	public static String getWeek(String time) throws ParseException {
		String week = null;
		// Date(String) is deprecated; it parses free-form date text and throws
		// IllegalArgumentException when it can't. The weekday is then read in the default time
		// zone.
		Date date = new Date(time);
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		int weekday = cal.get(java.util.Calendar.DAY_OF_WEEK);
		if (weekday < 1 || weekday > WEEKDAYS) {
			return null;
		}

		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so case 1 gives the Sunday label and
		// case 7 the Saturday label.
		switch (weekday) {
		case 1:
			week = "星期天";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;
	}

	/**
	 * @Title: returnNowTime<br>
	 * @Description: 以字符串返回当前时间
	 */
	public static String returnNowTime() {

		// A new SimpleDateFormat is built on every call, here and throughout the class.
		// SimpleDateFormat keeps mutable state and is not safe to share across threads.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * @throws ParseException
	 * @Title: returnTimeDes<br>
	 * @Description: 以字符串返回某一日期
	 */
	public static String returnTimeDes(String time) throws ParseException {
		// Like the other returnTime* helpers, the input goes through parseAsDateTime (full
		// date-time text, a millisecond count, or null for now) and is then reformatted. This one
		// uses a two-digit year with Chinese year, month and day markers plus the time.
		SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日  HH:mm");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	/**
	 * 返回记录时间
	 * 
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static String returnTimeToRecord(String time) throws ParseException {
		// Four-digit year with Chinese markers, and no time of day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	/**
	 * @throws ParseException
	 * @Title: returnTimeDesss<br>
	 * @Description: 以字符串返回某一日期2
	 */
	public static String returnTimeDesss(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	/**
	 * @throws ParseException
	 * @Title: returnTimeDess<br>
	 * @Description: 以字符串返回某一日期2
	 */
	public static String returnTimeDess(String time) throws ParseException {
		// Month and day only, with no trailing day marker, unlike returnTimeDessMonthDay.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	public static String returnTimeDessMonthDay(String time)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	public static String returnTimeDessYear(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	public static String returnTimesDess(String time) throws ParseException {
		// Keeps only hour and minute on a 24-hour clock.
		SimpleDateFormat sdf = new SimpleDateFormat("HH时mm分");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	public static String returnTimeDesStr(String times) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
		// 指定一个日期
		Date dd = parseAsDateTime(times);
		return sdf.format(dd);
	}

	public static String returnTimeDesChange(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	/**
	 * @throws ParseException
	 * 
	 * @Title: returnTimes<br>
	 * @Description: 字符串时间戳格式化
	 */
	public static String returnTimes(String time) throws ParseException {

		// Free-form text is parsed by Date(String), formatted to yyyy-MM-dd HH:mm:ss, and reparsed
		// by returnTimeDesChange. The space in that text makes parseAsDateTime take its pattern
		// branch rather than the numeric one.
		Date date = new Date(time);

		String oldTime = formatAsDateTime(date);

		return returnTimeDesChange(oldTime);
	}

	public static String returnCollectTime(String time) throws ParseException {
		Date date = new Date(time);
		String oldTime = formatAsDateTime(date);
		// Same round trip as returnTimes, ending in a plain yyyy-MM-dd date.
		return returnTime(oldTime);
	}

	public static String returnShareTime(String time) {
		Date date = new Date(time);
		// getDate is the 1-based day of the month while getMonth is 0-based, hence the +1. Days
		// under 10 get a leading zero; for example, day 5 of month 11 gives 05#十一月, since
		// translate(11) yields 十一.
		int day = date.getDate();
		int month = date.getMonth() + 1;
		return (day > 9 ? day : ("0" + day) + "") + "#" + translate(month)
				+ "月";
	}

	public static String newsTime(String time) throws ParseException {
		Date date = new Date(time);
		String oldTime = formatAsDateTime(date);
		// Same round trip as returnTimes, ending in month and day plus hour:minute.
		return changeNewsTime(oldTime);
	}

	public static String changeNewsTime(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	/**
	 * Place units indexed by digit position from the right. Positions 4 and 8 start the 万 and 亿
	 * groups, and the twelve entries cover every digit of an int.
	 */
	protected static final String[] UNITS = { "", "十", "百", "千", "万", "十",
			"百", "千", "亿", "十", "百", "千" };

	/**
	 * Chinese digit characters, indexed by digit value 0 to 9.
	 */
	protected static final String[] NUMS = { "零", "一", "二", "三", "四", "五",
			"六", "七", "八", "九" };

	public static String translate(int rawNum) {
		int p;
		int tmp;
		String ret = "";
		String numStr = String.valueOf(rawNum);
		// Each pass finds the digit at position i by dividing by 10^i and keeping the last digit,
		// then appends the digit and its place unit; 105 yields 一百零十五 before cleanup. A negative
		// input gives a negative remainder that cannot index NUMS, so the input must be
		// non-negative.
		for (int i = numStr.length() - 1; i >= 0; i--) {
			p = (int) (rawNum / Math.pow(10, i));
			tmp = p % 10;
			ret += NUMS[tmp];
			ret += UNITS[i];
		}
		// Cleanup rules: a zero drops its 十/百/千 unit, runs of zeros merge into one, a zero before
		// 万 or 亿 is removed, and an empty 万 group after 亿 disappears. For example, 105 becomes
		// 一百零五.
		ret = ret.replaceAll("零[十, 百, 千]", "零");
		ret = ret.replaceAll("零+", "零");
		ret = ret.replaceAll("零([万, 亿])", "$1");
		ret = ret.replaceAll("亿万", "亿");
		// A leading 一十 is shortened to 十, and a trailing zero is dropped. So 10 goes from 一十零 to
		// 十, and 100000 goes from 一十零万零千零百零十零 through the rules to 十万.
		if (ret.startsWith("一十")) {
			ret = ret.substring(1);
		}
		if (ret.endsWith("零")) {
			ret = ret.substring(0, ret.length() - 1);
		}
		return ret;
	}

	/**
	 * @Title: returnNowTimeDes<br>
	 * @Description: 返回距离当前时间
	 */
	public static String returnNowTimeDes(String time) {
		// Describes a time relative to now. The same day gives only a period label and clock time,
		// and the previous day in the same month adds 昨天. Two or more days earlier in the same
		// month, or any other month or year, adds month and day. A later day in the same month
		// matches no branch, so the result is null.
		String strDes = null;
		String nowTime = returnNowTime();
		try {
			Date d = parseAsDateTime(time);
			Date date = parseAsDateTime(nowTime);
			// The current time is turned into text by returnNowTime and reparsed, so both Dates
			// come from the same parser. The deprecated getters supply the year and a 0-based
			// month.
			if (d.getYear() == date.getYear() && d.getMonth() == date.getMonth()) {
				if (d.getDate() == date.getDate()) {
					// Hours map to periods: 13-18 show as 1-6 with 下午, 19-23 as 7-11 with 晚上, 0-6
					// as 凌晨, and 7-12 fall through to 上午. For example, 14:05 gives 下午 2:05 and
					// 21:30 gives 晚上 9:30.
					if (d.getHours() > 12) {
						int Hours = d.getHours() - 12;
						if (Hours > 0 && Hours <= 6) {

							// Minutes under 10 get a leading zero; hours in this method are never
							// padded.
							if (d.getMinutes() < 10) {
								strDes = "下午 " + Hours + ":0" + d.getMinutes();
							} else {
								strDes = "下午 " + Hours + ":" + d.getMinutes();
							}
						} else {
							if (d.getMinutes() < 10) {
								strDes = "晚上 " + Hours + ":0" + d.getMinutes();
							} else {
								strDes = "晚上 " + Hours + ":" + d.getMinutes();
							}
						}
					} else if (d.getHours() >= 0 && d.getHours() <= 6) {
						if (d.getMinutes() < 10) {
							strDes = "凌晨 " + d.getHours() + ":0"
									+ d.getMinutes();
						} else {
							strDes = "凌晨 " + d.getHours() + ":"
									+ d.getMinutes();
						}
					} else {
						if (d.getMinutes() < 10) {
							strDes = "上午 " + d.getHours() + ":0"
									+ d.getMinutes();
						} else {
							strDes = "上午 " + d.getHours() + ":"
									+ d.getMinutes();
						}
					}

				} else if ((date.getDate() - d.getDate()) == 1) {
					if (d.getHours() > 12) {
						int Hours = d.getHours() - 12;
						if (Hours > 0 && Hours <= 6) {
							if (d.getMinutes() < 10) {
								strDes = "昨天下午 " + Hours + ":0"
										+ d.getMinutes();
							} else {
								strDes = "昨天下午 " + Hours + ":"
										+ d.getMinutes();
							}
						} else {
							if (d.getMinutes() < 10) {
								strDes = "昨天晚上 " + Hours + ":0"
										+ d.getMinutes();
							} else {
								strDes = "昨天晚上 " + Hours + ":"
										+ d.getMinutes();
							}
						}
					} else if (d.getHours() >= 0 && d.getHours() <= 6) {
						if (d.getMinutes() < 10) {
							strDes = "昨天凌晨 " + d.getHours() + ":0"
									+ d.getMinutes();
						} else {
							strDes = "昨天凌晨 " + d.getHours() + ":"
									+ d.getMinutes();
						}
					} else {
						if (d.getMinutes() < 10) {
							strDes = "昨天上午 " + d.getHours() + ":0"
									+ d.getMinutes();
						} else {
							strDes = "昨天上午 " + d.getHours() + ":"
									+ d.getMinutes();
						}
					}
				} else if ((date.getDate() - d.getDate()) >= 2) {
					if (d.getHours() > 12) {
						int Hours = d.getHours() - 12;
						if (Hours > 0 && Hours <= 6) {
							if (d.getMinutes() < 10) {
								strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
										+ "下午" + Hours + ":0" + d.getMinutes();
							} else {
								strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
										+ "下午" + Hours + ":" + d.getMinutes();
							}
						} else {
							if (d.getMinutes() < 10) {
								strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
										+ "晚上" + Hours + ":0" + d.getMinutes();
							} else {
								strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
										+ "晚上" + Hours + ":" + d.getMinutes();
							}
						}
					} else if (d.getHours() >= 0 && d.getHours() <= 6) {
						if (d.getMinutes() < 10) {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "凌晨" + d.getHours() + ":0"
									+ d.getMinutes();
						} else {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "凌晨" + d.getHours() + ":"
									+ d.getMinutes();
						}
					} else {
						if (d.getMinutes() < 10) {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "上午" + d.getHours() + ":0"
									+ d.getMinutes();
						} else {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "上午" + d.getHours() + ":"
									+ d.getMinutes();
						}
					}
				}
			} else {
				// A different year or month always shows month and day, whatever the gap.
				if (d.getHours() > 12) {
					int Hours = d.getHours() - 12;
					if (Hours > 0 && Hours <= 6) {

						if (d.getMinutes() < 10) {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "下午" + Hours + ":0" + d.getMinutes();
						} else {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "下午" + Hours + ":" + d.getMinutes();
						}
					} else {
						if (d.getMinutes() < 10) {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "晚上" + Hours + ":0" + d.getMinutes();
						} else {
							strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
									+ "晚上" + Hours + ":" + d.getMinutes();
						}
					}
				} else if (d.getHours() >= 0 && d.getHours() <= 6) {
					if (d.getMinutes() < 10) {
						strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
								+ "凌晨" + d.getHours() + ":0" + d.getMinutes();
					} else {
						strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
								+ "凌晨" + d.getHours() + ":" + d.getMinutes();
					}
				} else {
					if (d.getMinutes() < 10) {
						strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
								+ "上午" + d.getHours() + ":0" + d.getMinutes();
					} else {
						strDes = (d.getMonth() + 1) + "月" + d.getDate() + "日  "
								+ "上午" + d.getHours() + ":" + d.getMinutes();
					}
				}
			}
			return strDes;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @Title: returnTime<br>
	 * @Description: 以字符串返回某一年月日
	 */
	public static String returnTime(String time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 指定一个日期
		Date dd = parseAsDateTime(time);
		return sdf.format(dd);
	}

	/**
	 * 获取完整的Date/Time格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsDateTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static Date parseAsDateTime(String text) throws ParseException {
		Date d;
		// Null stands for the current time.
		if (text != null) {
			// A space selects the full date-time pattern. Otherwise the text is read through
			// Double as epoch milliseconds, so 1500.9 becomes 1500 ms, and a non-numeric string
			// throws NumberFormatException.
			if (text.contains(" ")) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				d = sdf.parse(text);
			} else {
				Double num = Double.valueOf(text);
				long l = num.longValue();
				d = new java.util.Date(l);
			}
		} else {
			d = new Date();
		}

		return d;
	}

	/**
	 * 获取解析后的Date格式
	 * 
	 * @param text
	 * @return
	 * @throws ParseException
	 */
	public static Date parseAsDate(String text) throws ParseException {
		// SimpleDateFormat.parse reads from the start and ignores trailing text, so full date-time
		// text also parses here, as midnight of that day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.parse(text);
	}

	/**
	 * 获取解析后的Date格式
	 * 
	 * @param text
	 * @return
	 * @throws ParseException
	 */
	public static Date parseAsCnDate(String text) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.parse(text);
	}

	/**
	 * 获取完整的Numb格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsNumb(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		return sdf.format(date);
	}

	/**
	 * 获取简短的Numb
	 * 
	 * @return
	 */
	public static String formatAsNumbShort() {
		// Hour and minute followed by an unpadded random number from 0 to 499, so the length
		// varies: 09:30 with 7 gives 09307, and with 412 gives 0930412.
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		String hhmm = sdf.format(new Date());
		return hhmm + RandomBean.nextInt(500);
	}

	/**
	 * 获取简短的Numb
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsNumbShort(Date date) {
		// This overload takes a Date and returns year through hour, with no random part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		return sdf.format(date);
	}

	/**
	 * 获取完整的Cn格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsCnDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(date);
	}

	/**
	 * 获取完整的En格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsEnDate(Date date) {
		String result = null;
		// Null returns a fixed placeholder instead of throwing. formatAsDate, formatAsDates and
		// formatAsDateyy_MM_dd do the same in their own layouts.
		if (date == null) {
			result = "01 01,1971";
		} else {
			// Locale.ENGLISH keeps the month abbreviations in English whatever the device locale
			// is.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy",
					Locale.ENGLISH);
			result = sdf.format(date);
		}
		return result;
	}

	/**
	 * 获取完整的Date格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsDate(Date date) {
		String result = null;
		if (date == null) {
			result = "1971-01-01";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			result = sdf.format(date);
		}
		return result;
	}

	/**
	 * 获取完整的Date格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsDates(Date date) {
		String result = null;
		if (date == null) {
			result = "1971.01.01";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			result = sdf.format(date);
		}
		return result;
	}

	public static String formatAsDateyy_MM_dd(Date date) {
		String result = null;
		if (date == null) {
			result = "71-01-01";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			result = sdf.format(date);
		}
		return result;
	}

	/**
	 * 获取完整的Time格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 获取简短的Time格式
	 * 
	 * @param date
	 * @return
	 */
	public static String formatAsTimeShort(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		return sdf.format(date);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency(double value) {
		// Groups digits in threes with commas and shows exactly three decimals, rounded half-even
		// by DecimalFormat's default. For example, 1234.5 gives 1,234.500.
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency2(double value) {
		DecimalFormat df = new DecimalFormat(",##0.00");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency3(double value) {
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency3(BigDecimal value) {
		DecimalFormat df = new DecimalFormat(",##0.000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency4(double value) {
		DecimalFormat df = new DecimalFormat(",##0.0000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency4(BigDecimal value) {
		DecimalFormat df = new DecimalFormat(",##0.0000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency(BigDecimal value) {
		// Unlike the double overload, this BigDecimal one has no grouping, so 1234.5 gives
		// 1234.500.
		DecimalFormat df = new DecimalFormat("0.000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency4L(BigDecimal value) {
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency4L(double value) {
		DecimalFormat df = new DecimalFormat("0.0000");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency2(BigDecimal value) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}

	/**
	 * 格式化货币单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatCurrency1(BigDecimal value) {
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(value);
	}

	/**
	 * 格式化KG单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatAsKg(BigDecimal value) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}

	/**
	 * 格式化KG单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatAsKg(double value) {
		// Two decimals without grouping; formatDistance passes its float kilometres here, widened
		// to double.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}

	public static String formatAsKgs(double value) {
		// One decimal; formatPeoples uses it for counts in units of 万.
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(value);
	}

	/**
	 * 格式化int单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatAsInt(BigDecimal value) {
		DecimalFormat df = new DecimalFormat("0");
		return df.format(value);
	}

	/**
	 * 格式化int单位
	 * 
	 * @param value
	 * @return
	 */
	public static String formatAsInt(double value) {
		// No decimals, rounded half-even: 350.5 gives 350 and 351.5 gives 352.
		DecimalFormat df = new DecimalFormat("0");
		return df.format(value);
	}

	public static String formatDistance(Float distance) {
		String result = "";
		// Null gives an empty string. Over 1000 m shows kilometres to two decimals (1500 gives
		// 1.50公里), and up to 100 m shows the fixed 100米以内 label. Anything in between, including
		// exactly 1000, shows whole metres (350.6 gives 351米).
		if (distance != null) {
			float meters = distance.floatValue();
			if (meters > 1000) {
				result = formatAsKg(meters / 1000) + "公里";
			} else if (meters <= 100) {
				result = "100米以内";
			} else {
				result = formatAsInt(meters) + "米";
			}
		}
		return result;
	}

	public static String formatCity(String city) {
		String result = "";
		// Null or empty input returns an empty string. Otherwise the text is cut just after the
		// first 县, which is checked before 市, so XY市Z县 stays whole and XY市Z区 becomes XY市. A name
		// with neither marker returns null.
		if (city != null && city.length() > 0) {
			result = null;
			if (city.contains("县")) {
				result = city.substring(0, city.indexOf("县") + 1);
			} else if (city.contains("市")) {
				result = city.substring(0, city.indexOf("市") + 1);
			}
		}
		return result;
	}

	public static String formatPeoples(Integer peoples) {
		String text = "";
		if (peoples != null) {
			int people = peoples.intValue();
			// Above 10000, the count is shown in 万 with one decimal: 25300 gives 2.53 and then
			// 2.5万. Exactly 10000 stays 10000, and null gives an empty string.
			if (people > 10000) {
				text = formatAsKgs(people / 10000.0) + "万";
			} else {
				text = people + "";
			}
		}
		return text;
	}
}
