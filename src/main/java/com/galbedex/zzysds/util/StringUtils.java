/*
 * Holds independent string helpers: hashing, phone and ID number checks, name validation, random
 * strings, platform names, HTML stripping and relative time text.
 */
package com.galbedex.zzysds.util;

import com.galbedex.zzysds.MD5;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * MD5,32位小写十六进制
	 */
	public static String md5(String str) {
		return MD5.getMD5(str);
	}

	/**
	 * 11位手机号,1开头,第二位3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		// Pattern.matches needs the whole string to match, so spaces or a country prefix make the
		// check fail.
		return mobiles != null && Pattern.matches("1[3-9]\\d{9}", mobiles);
	}

	/**
	 * 身份证号: 15位数字,或18位(前17位数字,最后一位校验码 0-9/X)且校验码正确
	 */
	public static boolean isIDNum(String id) {
		if (id == null) {
			return false;
		}
		// The 15-digit form is accepted on its digit and date ranges alone, with no check digit.
		if (Pattern.matches("[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}", id)) {
			return true;
		}
		if (!Pattern.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]", id)) {
			return false;
		}
		// Each of the first 17 digits is multiplied by its weight. The sum modulo 11 indexes the
		// check code table, so remainder 0 expects 1 and remainder 2 expects X.
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		String checkCodes = "10X98765432";
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		// Upper-casing lets a lowercase x pass.
		return checkCodes.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/**
	 * 昵称/姓名: 汉字、字母、数字、下划线,长度在 min 与 max 之间(含)
	 */
	public static boolean nickNameRegExMatches(String name, int min, int max) {
		return name != null
				&& Pattern.matches("[\u4E00-\u9FA5a-zA-Z0-9_]{" + min + "," + max + "}", name);
	}

	/**
	 * 由字母和数字组成的随机串
	 */
	public static String randomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is picked uniformly from 62 letters and digits. A length of 0 or less
			// gives an empty string.
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * 分享平台的中文名
	 */
	public static String convertPlateformToStr(SHARE_MEDIA platform) {
		if (platform == SHARE_MEDIA.WEIXIN) {
			return "微信";
		} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			return "微信朋友圈";
		} else if (platform == SHARE_MEDIA.SINA) {
			return "新浪微博";
		} else if (platform == SHARE_MEDIA.QQ) {
			return "QQ";
		}
		// Any other platform, or null, gives an empty string.
		return "";
	}

	/**
	 * 去掉HTML标签和 &nbsp;
	 */
	public static String replaceAllHtml(String str) {
		if (str == null) {
			return "";
		}
		// Removes everything from < to the next >, so a stray < with no closing > is kept.
		return str.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ");
	}

	/**
	 * 发布时间(yyyy-MM-dd HH:mm:ss)离现在多久: 刚刚 / N分钟前 / N小时前 / N天前,超过30天显示日期;
	 * 无法解析时原样返回
	 */
	public static String timeDescription(String askTime) {
		long time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(askTime).getTime();
		} catch (Exception e) {
			// A null time also fails to parse and gives an empty string.
			return askTime == null ? "" : askTime;
		}
		long diff = System.currentTimeMillis() - time;
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		// A time in the future gives a negative difference and so reads 刚刚.
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			// Integer division truncates, so 90 minutes gives 1小时前.
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		// After 30 days, shows the first 10 characters, which are the yyyy-MM-dd date part.
		return askTime.substring(0, 10);
	}
}
