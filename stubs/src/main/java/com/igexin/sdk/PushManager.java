package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK: no push service is started; nothing is ever pushed.
 */
public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
