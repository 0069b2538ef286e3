/*
 * Receives SMS send-result broadcasts and passes each result on as a simple success flag. Results
 * for "SENT_SMS_ACTION" go out as "com.submito.resufe" with the extra isSendSuccess, and results
 * for "ASK_SENT_SMS_ACTION" go out as "com.ask.sf" with isSuccessToSend. Any other action sends
 * nothing.
 */
package com.galbedex.zzysds.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 *短信发送的广播接收类
 */
public class SMSSendBroadCast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		// This is the result code that SmsManager sets when it fires the pending send intent.
		int requestcode=getResultCode();
		if(action.equals("SENT_SMS_ACTION")){
			Intent intents=new Intent("com.submito.resufe");
			// Only Activity.RESULT_OK gives 1; each listed error code and any unknown code gives
			// 0.
			switch (requestcode) {
				case Activity.RESULT_OK:
					intents.putExtra("isSendSuccess", 1);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					intents.putExtra("isSendSuccess", 0);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					intents.putExtra("isSendSuccess", 0);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					intents.putExtra("isSendSuccess", 0);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					intents.putExtra("isSendSuccess", 0);
					break;
				default:
					intents.putExtra("isSendSuccess", 0);
				break;
			}
			context.sendBroadcast(intents);
		}else if(action.equals("ASK_SENT_SMS_ACTION")){
			Intent intents=new Intent("com.ask.sf");
			switch (requestcode) {
				case Activity.RESULT_OK:
					intents.putExtra("isSuccessToSend", 1);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					intents.putExtra("isSuccessToSend", 0);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					intents.putExtra("isSuccessToSend", 0);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					intents.putExtra("isSuccessToSend", 0);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					intents.putExtra("isSuccessToSend", 0);
					break;
				default:
					intents.putExtra("isSuccessToSend", 0);
				break;
			}
			context.sendBroadcast(intents);
		}
	}
}
