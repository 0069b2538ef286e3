/*
 * Turns a payment result string into a message for the user. The constructor splits the string on
 * semicolons and keeps the values of resultStatus and memo. getResult then maps known status codes
 * to fixed text and otherwise falls back to memo.
 */
package com.galbedex.zzysds.net.alipy;

/**
 * 解析支付宝返回的 resultStatus={...};memo={...};result={...}，给出提示文字
 */
public class Result {

	private String resultStatus;
	private String memo;

	public Result(String rawResult) {
		// With null input both fields stay null, so getResult gives 支付失败.
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part);
			} else if (part.startsWith("memo")) {
				memo = valueOf(part);
			}
		}
	}

	private static String valueOf(String part) {
		// Takes the text between the first "={" and the last "}": "resultStatus={9000}" yields
		// "9000". When a mark is missing or out of order, the result is an empty string.
		int start = part.indexOf("={");
		int end = part.lastIndexOf("}");
		if (start < 0 || end < start) {
			return "";
		}
		return part.substring(start + 2, end);
	}

	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		} else if ("4000".equals(resultStatus)) {
			return "支付失败";
		}
		// An unknown or missing status shows the server's memo when it is not empty.
		if (memo != null && memo.length() > 0) {
			return memo;
		}
		return "支付失败";
	}
}
