/*
 * The constructor converts one Gregorian date into a lunar month, day and leap flag, and toString
 * renders those fields. It counts days from the base date, subtracts whole lunar years, then walks
 * the months of the found year, with a leap month right after the regular month of the same
 * number. All lengths come from one packed int per year.
 */
package com.galbedex.zzysds.util.chinesealmanac;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 公历日期转农历(1900-2100),toString 给出日历格子里的农历文字:初一显示月份,其它显示日
 */
public class CalendarUtil {

	/**
	 * 1900-2100 每个农历年一个数:
	 * 第0-11位 1到12月是否为大月(30天),第12-15位 闰几月(0 无闰月),第16位 闰月是否为大月
	 */
	private static final int[] LUNAR_INFO = {
			0x08bd2,0x00752,0x00ea5,0x05b2a,0x0064b,0x00a9b,0x14aa6,0x0056a,0x00b59,0x02baa,
			0x00752,0x06da5,0x00b25,0x00a4b,0x15a4b,0x002ad,0x0056b,0x135b1,0x00da9,0x17e92,
			0x00e92,0x00d25,0x16d0d,0x00a56,0x002b6,0x14ad5,0x006d4,0x00ea9,0x02f4a,0x00e92,
			0x066a6,0x0052b,0x00a57,0x15956,0x00b5a,0x006d4,0x13761,0x00749,0x17b13,0x00a93,
			0x0052b,0x1651b,0x00aad,0x0056a,0x14da5,0x00ba4,0x00b49,0x02d4b,0x00a95,0x07aad,
			0x00536,0x00aad,0x15aca,0x00db2,0x00da4,0x13ea1,0x00d4a,0x08595,0x00a97,0x00556,
			0x06575,0x00ad5,0x006d2,0x04755,0x00ea5,0x0064a,0x0364f,0x00a9b,0x07ada,0x0056a,
			0x00b69,0x05bb2,0x00b52,0x00b25,0x04b2b,0x00a4b,0x08aab,0x002ad,0x0056d,0x165a9,
			0x00da9,0x00d92,0x04e95,0x00d25,0x0ae4d,0x00a56,0x002b6,0x172b5,0x006d5,0x00ea9,
			0x05f52,0x00e92,0x00d26,0x0352e,0x00a57,0x08ad6,0x0035a,0x006d5,0x05769,0x00749,
			0x00693,0x04a9b,0x0052b,0x00a5b,0x02aae,0x0056a,0x07dd5,0x00ba4,0x00b49,0x05d53,
			0x00a95,0x0052d,0x0453d,0x00ab5,0x09baa,0x005d2,0x00da5,0x16e8a,0x00e4a,0x00c95,
			0x04a9e,0x00556,0x00ab5,0x02ada,0x006d2,0x06765,0x00f25,0x0064a,0x05657,0x004ab,
			0x0055b,0x0356e,0x00b69,0x0bf52,0x00b52,0x00b25,0x16d0b,0x00a4b,0x004ab,0x052bb,
			0x005ad,0x00b6a,0x02daa,0x00d92,0x07ea5,0x00d25,0x00a55,0x15a4d,0x004b6,0x005b5,
			0x136d2,0x00ec9,0x08f92,0x00e92,0x00d26,0x16516,0x00a57,0x004d6,0x14365,0x00755,
			0x00749,0x0374b,0x00693,0x07aab,0x0052b,0x00a5b,0x05aba,0x0056a,0x00b65,0x04baa,
			0x00b49,0x08d95,0x00a95,0x0052d,0x0656d,0x00ab5,0x005aa,0x045d5,0x00da5,0x00d4a,
			0x03e4d,0x00c96,0x07cce,0x00556,0x00ab5,0x15ad2,0x006d2,0x00ea5,0x0472a,0x0068b,
			0x08697,0x004ab,0x0055b,0x16556,0x00b6a,0x00752,0x04b95,0x00b45,0x00a8b,0x02a4f,
			0x004ab
	};
	/**
	 * Index 0 of LUNAR_INFO belongs to this year, so every lookup subtracts it.
	 */
	private static final int MIN_YEAR = 1900;
	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * All three stay zero or false when the date is before the base or past the table, which
	 * toString shows as "".
	 */
	private int lunarMonth;
	private int lunarDay;
	private boolean leap;

	public CalendarUtil(Calendar calendar) {
		// 1900-01-31 是农历1900年正月初一
		long offset = daysFromBase(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		if (offset < 0) {
			return;
		}
		int year = MIN_YEAR;
		// The bound check comes first, so yearDays is never read past the table's last entry.
		while (year - MIN_YEAR < LUNAR_INFO.length && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		// Running off the table means the date lies beyond the last covered year.
		if (year - MIN_YEAR >= LUNAR_INFO.length) {
			return;
		}
		int leapMonth = leapMonth(year);
		for (int month = 1; month <= 12; month++) {
			int days = monthDays(year, month);
			// offset counts days into the month from 0, hence the +1: offset 0 is day 1.
			if (offset < days) {
				set(month, false, (int) offset + 1);
				return;
			}
			offset -= days;
			// With leap month 4 the order is month 4, leap 4, then month 5.
			if (month == leapMonth) {
				days = leapDays(year);
				if (offset < days) {
					set(month, true, (int) offset + 1);
					return;
				}
				offset -= days;
			}
		}
	}

	private void set(int month, boolean isLeap, int day) {
		lunarMonth = month;
		leap = isLeap;
		lunarDay = day;
	}

	private static long daysFromBase(int year, int month, int day) {
		// Both instants are built in UTC so daylight saving cannot shift the difference off a
		// whole day; month is zero-based as Calendar expects.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(MIN_YEAR, Calendar.JANUARY, 31);
		long base = utc.getTimeInMillis();
		utc.clear();
		utc.set(year, month, day);
		return (utc.getTimeInMillis() - base) / (24L * 60 * 60 * 1000);
	}

	private static int leapMonth(int year) {
		return (LUNAR_INFO[year - MIN_YEAR] >> 12) & 0xf;
	}

	private static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int year, int month) {
		// Bit month - 1 decides 30 or 29 days, so month 1 reads bit 0 and month 12 reads bit 11.
		return (LUNAR_INFO[year - MIN_YEAR] & (1 << (month - 1))) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		int sum = 0;
		for (int month = 1; month <= 12; month++) {
			sum += monthDays(year, month);
		}
		// For example, seven 30-day and five 29-day months give 355, and a 29-day leap month makes
		// 384.
		return sum + leapDays(year);
	}

	/**
	 * 两个日期是否同一天
	 */
	public static boolean compareEquals(Date date1, Date date2) {
		// Both dates are read in the default time zone and compared by year and day of year.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 初一显示月份(闰月前加"闰"),其它显示日,如 "初五"、"廿三";超出1900-2100时为空
	 */
	@Override
	public String toString() {
		if (lunarDay == 0) {
			return "";
		}
		if (lunarDay == 1) {
			return (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1];
		}
		// Days 10, 20 and 30 are spelled out because the general rule would turn 20 into "廿十".
		if (lunarDay == 10) {
			return "初十";
		}
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay == 30) {
			return "三十";
		}
		// Day 23: 23 / 10 = 2 gives "廿" and (23 - 1) % 10 = 2 gives "三", so "廿三".
		return DAY_TENS[lunarDay / 10] + DAY_UNITS[(lunarDay - 1) % 10];
	}
}
