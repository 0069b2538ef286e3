package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK's API factory: no WeChat client is installed, so nothing is ever paid.
 * sendReq(PayReq) starts the app's own "<package>.wxapi.WXPayEntryActivity" (found by name, as
 * WeChat finds it) marking a payment response; handleIntent reads it back and hands the handler
 * a user-cancel response (errCode -2), the only response there is.
 */
public class WXAPIFactory {
	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	/** WeChat's command type of a payment. */
	private static final int COMMAND_PAY_BY_WX = 5;
	/** WeChat's code for a request the user cancelled. */
	private static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {
		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY_BY_WX);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
				return false;
			}
			// The only response there is: whatever the intent holds, the payment was not made.
			PayResp resp = new PayResp();
			resp.errCode = ERR_USER_CANCEL;
			resp.errStr = "用户取消";
			handler.onResp(resp);
			return true;
		}
	}
}
