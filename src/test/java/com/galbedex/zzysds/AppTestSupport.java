package com.galbedex.zzysds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.galbedex.zzysds.listeners.LotteryService;
import com.galbedex.zzysds.net.util.HttpUtil;
import com.galbedex.zzysds.ui.AppLoginActivity;
import com.galbedex.zzysds.ui.util.AfterLoginService;
import com.igexin.sdk.PushConsts;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import cn.smssdk.SMSSDK;

/**
 * What the tests and the start share: the backend replacement, reached as the HTTP proxy of the
 * app's clients, and helpers to wait for replies and read the screen.
 */
public final class AppTestSupport {

	private static BackendServer server;
	/** The longest wait for anything, in milliseconds: only a wait that fails ever reaches it. */
	private static final long LIMIT = 60000;
	/** The app's HTTP requests and AsyncTasks queued or running. */
	private static final AtomicInteger queued = new AtomicInteger();
	private static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
	/**
	 * Where the app's HTTP requests run, and its AsyncTasks: each one after another. The requests
	 * go one at a time because the HTTP library shares one HttpContext among them, so that two at
	 * once may read each other's connection ("No wrapped connection").
	 */
	private static final ThreadPoolExecutor REQUESTS = countingPool();
	private static final ThreadPoolExecutor TASKS = countingPool();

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

	/**
	 * Runs the main looper and lets background replies arrive until the condition holds. The
	 * limit is only there for a condition that never holds.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + LIMIT;
		while (true) {
			settle();
			// Work that started while the condition was read may have changed what it read.
			if (condition.call() && !busy() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Like waitUntil, but lets the app's clock run meanwhile (a minute at most), so that delayed messages happen too. */
	public static void waitRunning(Callable<Boolean> condition) throws Exception {
		for (long ran = 0; !condition.call(); ran += 50) {
			if (ran > LIMIT) {
				throw new AssertionError("timed out waiting");
			}
			runFor(50);
		}
	}

	/** Lets the app's clock run for the given milliseconds; the replies in flight arrive at each step. */
	public static void runFor(long millis) throws Exception {
		for (long ran = 0; ran < millis; ran += 50) {
			settle();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		settle();
	}

	/** Waits for the app's background work and runs on the main looper what it posted, until none is left. */
	private static void settle() throws InterruptedException {
		do {
			awaitBackgroundWork();
			shadowOf(Looper.getMainLooper()).idle();
		} while (busy());
	}

	private static void awaitBackgroundWork() throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT;
		while (busy()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app's background work did not end");
			}
			Thread.sleep(2);
		}
	}

	/**
	 * Whether the app has background work: requests or tasks queued or running, threads in its
	 * code, or a thread of its own that has just started or is ending (only Thread's frames).
	 */
	private static boolean busy() {
		if (queued.get() > 0) {
			return true;
		}
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() != Thread.currentThread()) {
				boolean bare = thread.getKey().getName().startsWith("Thread-");
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.galbedex.") || frame.getClassName().startsWith("org.velrodor.")
							|| frame.getClassName().startsWith("cn.smssdk.")) {
						return true;
					}
					bare &= frame.getClassName().equals("java.lang.Thread");
				}
				if (bare) {
					return true;
				}
			}
		}
		return false;
	}

	/** A pool of one thread for the app's background work that counts it in {@link #queued} while queued or running. */
	private static ThreadPoolExecutor countingPool() {
		return new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public void execute(Runnable task) {
				queued.incrementAndGet();
				super.execute(task);
			}

			@Override
			protected void afterExecute(Runnable task, Throwable failure) {
				queued.decrementAndGet();
			}
		};
	}

	/** At a test's start: the app's HTTP requests and AsyncTasks run in the pools that count them. */
	static void startOfTest() {
		HttpUtil.getClient().setThreadPool(REQUESTS);
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
	}

	/**
	 * At a test's end, what the system does when the app's process ends: the screens and services
	 * of the test are destroyed (their receivers go with them), the background work ends and what
	 * it posts is dropped with the main looper's queue, and the static holders let go.
	 */
	static void endOfTest() throws Exception {
		ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
		for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.RESTARTED, Stage.STOPPED, Stage.CREATED}) {
			for (Activity activity : monitor.getActivitiesInStage(stage)) {
				if (!activity.isDestroyed()) { // a parent may have taken its children along
					destroy(activity, stage);
				}
			}
		}
		for (ServiceController<?> service : services) {
			service.destroy();
		}
		services.clear();
		awaitBackgroundWork();
		AfterLoginService.setContext(null);
		AfterLoginService.setPopupWinParent(null);
		setStatic(AfterLoginService.class, "mServiceStatu", ReflectionHelpers.getStaticField(AfterLoginService.class, "SERVICE_STATUS_NORMAL"));
		((Map<?, ?>) ReflectionHelpers.getStaticField(LotteryService.class, "observers")).clear();
		// A screen paused at the end leaves the shared image loader paused; a new process starts it unpaused.
		ImageLoader.getInstance().resume();
	}

	private static void destroy(Activity activity, Stage stage) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		if (stage == Stage.RESUMED) {
			instrumentation.callActivityOnPause(activity);
		}
		if (stage != Stage.STOPPED && stage != Stage.CREATED) {
			ReflectionHelpers.callInstanceMethod(activity, "performStop", ClassParameter.from(boolean.class, false),
					ClassParameter.from(String.class, "end of test"));
		}
		instrumentation.callActivityOnDestroy(activity);
		if (ReflectionHelpers.<Boolean>getField(activity, "mWindowAdded")) {
			activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
		}
	}

	/** Builds a service as the system would run it; it is destroyed at the test's end. */
	public static <T extends Service> ServiceController<T> buildService(Class<T> cls, Intent intent) {
		ServiceController<T> service = Robolectric.buildService(cls, intent);
		services.add(service);
		return service;
	}

	/** Waits for the app to start a service of the given class (skipping others) and runs it, as the system would. */
	public static <T extends Service> T runService(Class<T> cls) throws Exception {
		Intent[] found = new Intent[1];
		waitRunning(() -> {
			Intent next;
			while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (cls.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return buildService(cls, found[0]).create().startCommand(0, 1).get();
	}

	/** What the push server does: it sends a payload to the app as the push SDK's broadcast. */
	public static void push(String payload) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushConsts.ACTION)
				.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
				.putExtra(PushConsts.KEY_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8)));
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
