package com.galbedex.zzysds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.AppLoginActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.smssdk.SMSSDK;

/**
 * What the tests and the start share: the backend replacement, reached as the HTTP proxy of the
 * app's clients, and helpers to wait for replies and read the screen.
 */
public final class AppTestSupport {

	private static BackendServer server;

	private AppTestSupport() {
	}

	/**
	 * Starts the backend once (later calls bring its data back to the seed), gives the app a new
	 * database, and points the app's HTTP clients at the backend.
	 */
	public static synchronized BackendServer backend() {
		if (server == null) {
			server = BackendServer.start(0);
		} else {
			server.reset();
		}
		// Robolectric's ActivityThread has no system context for the SDK-sandbox check that
		// LocalActivityManager (MainEvaluationActivity's pages) runs into: turn that check off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		FactoryManager.destroyObject();
		OpenHelperManager.setHelper(null);
		setStatic(FloatDeskApplication.class, "helper", null);
		setStatic(HttpUtil.class, "us", null);
		// A new start of the app: no background service yet, no SMS forms of earlier tests.
		SmBackService.isStartService = false;
		SMSSDK.unregisterAllEventHandler();
		SMSSDK.sentCodes.clear();
		String port = String.valueOf(server.port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		HttpUtil.getClient().setProxy("127.0.0.1", server.port());
		HttpUtil.getSyncHttpClient().setProxy("127.0.0.1", server.port());
		return server;
	}

	/** Logs in with phone and password on the login screen, as a user does; returns that screen. */
	public static AppLoginActivity login(String phone, String password) throws Exception {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_write_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_write_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> FactoryManager.getUserManager().getLoginUserInfo() != null);
		return login;
	}

	private static void setStatic(Class<?> cls, String field, Object value) {
		try {
			Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** What another client does on the server meanwhile: a GET straight to it, e.g. "appusersignin/signIn.html?appuserId=1". */
	public static String call(String pathAndQuery) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.port() + "/sm/" + pathAndQuery);
		HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper and lets background replies arrive until the condition holds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Like waitUntil, but lets the clock run meanwhile, so that delayed messages happen too. */
	public static void waitRunning(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			runFor(50);
		}
	}

	/** Lets the app's timers and replies run for the given milliseconds. */
	public static void runFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** Starts the activity that the given one started last, or returns null. */
	public static Activity followStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown TextViews (buttons included), in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
