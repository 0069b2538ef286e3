/*
 * Scans incoming SMS bodies for a standalone run of four to six digits and hands the first one
 * found to the SMSSDK listener given at construction.
 */
package com.galbedex.zzysds.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.smssdk.SMSSDK;

/**
 * 读短信里的验证码，交给注册界面的监听
 */
public class SMSReceiver extends BroadcastReceiver {

	/**
	 * The lookarounds reject runs that touch other digits: "Code 12345." captures 12345, while a
	 * seven-digit number yields no match from that run.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private SMSSDK.VerifyCodeReadListener listener;

	public SMSReceiver(SMSSDK.VerifyCodeReadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		// Without messages or a listener there is nothing to report.
		if (messages == null || listener == null) {
			return;
		}
		for (SmsMessage message : messages) {
			if (message == null || message.getMessageBody() == null) {
				continue;
			}
			Matcher matcher = CODE.matcher(message.getMessageBody());
			// Stops at the first match across all parts, so the listener is called at most once
			// per broadcast.
			if (matcher.find()) {
				listener.onReadVerifyCode(matcher.group(1));
				return;
			}
		}
	}
}
