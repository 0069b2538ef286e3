package cn.smssdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the MobTech SMS verification SDK: no SMS is sent. getVerificationCode makes a random
 * 4-digit code for the phone, logs it (tag "SMSSDK") and keeps it in {@link #sentCodes};
 * submitVerificationCode checks a code against it. Both report to the registered EventHandlers on a
 * background thread, as the SDK does: RESULT_COMPLETE, or RESULT_ERROR with a Throwable whose
 * message is JSON {"status":..,"detail":..}.
 */
public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";

	/** The last code made for each "country phone", e.g. "86 13800000000". */
	public static final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Random random = new Random();

	/** Reads a code out of an incoming SMS (the app's SMSReceiver calls it). */
	public interface VerifyCodeReadListener {
		void onReadVerifyCode(String verifyCode);
	}

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	public static void getVerificationCode(final String country, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (phone == null || phone.trim().length() == 0) {
					report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "请填写正确的手机号码"));
					return;
				}
				String code = String.format("%04d", random.nextInt(10000));
				sentCodes.put(country + " " + phone, code);
				Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
				report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
			}
		}).start();
	}

	public static void submitVerificationCode(final String country, final String phone, final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sent = sentCodes.get(country + " " + phone);
				if (sent == null || !sent.equals(code)) {
					report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
					return;
				}
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("country", country);
				data.put("phone", phone);
				report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
			}
		}).start();
	}

	private static Throwable error(int status, String detail) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			json.put("detail", detail);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Throwable(json.toString());
	}

	private static void report(int event, int result, Object data) {
		List<EventHandler> current;
		synchronized (handlers) {
			current = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : current) {
			handler.afterEvent(event, result, data);
		}
	}
}
