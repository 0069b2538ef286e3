package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Alibaba Baichuan feedback SDK: there is no feedback service, so
 * openFeedbackActivity opens nothing and returns the error text the caller shows.
 */
public class FeedbackAPI {
	public static void initAnnoy(Application application, String appKey) {
	}

	/** The error message, or null when the feedback screen opened (never, here). */
	public static String openFeedbackActivity(Context context) {
		return "意见反馈服务不可用";
	}
}
