package com.galbedex.zzysds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galbedex.zzysds.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): launches the manifest's launcher activity with the backend replacement
 * running, follows the app's route (splash, guide on a first run, login), prints each screen's
 * texts and writes a PNG of it under target/screens. With -Dstart.login=phone/password it logs
 * in on the login screen and goes on to the main tabs.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int shot;

	@Test
	public void start() throws Exception {
		AppTestSupport.backend();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(screen);
		for (int step = 0; step < 12 && screen != null; step++) {
			AppTestSupport.runFor(2100);
			Activity next = AppTestSupport.followStarted(screen);
			if (next == null) {
				next = act(screen);
			}
			if (next != null) {
				screen = next;
				show(screen);
			} else if (screen.isFinishing()) {
				break;
			}
		}
	}

	/** What a user does on a screen that waits for them; returns the screen it opens. */
	private Activity act(Activity screen) throws Exception {
		String name = screen.getClass().getSimpleName();
		if (name.equals("AppLaunchGuidePageActivity")) {
			long t = SystemClock.uptimeMillis();
			screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
			screen.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 400, 0));
			AppTestSupport.runFor(300);
			return AppTestSupport.followStarted(screen);
		}
		String login = System.getProperty("start.login");
		if (name.equals("AppLoginActivity") && login != null && login.contains("/")) {
			((EditText) screen.findViewById(R.id.et_write_phone)).setText(login.split("/")[0]);
			((EditText) screen.findViewById(R.id.et_write_password)).setText(login.split("/")[1]);
			screen.findViewById(R.id.btn_login).performClick();
			System.setProperty("start.login", "");
			AppTestSupport.runFor(3000);
			return AppTestSupport.followStarted(screen);
		}
		return null;
	}

	private void show(Activity screen) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : AppTestSupport.visibleTexts(screen)) {
			System.out.println("   " + text);
		}
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, (++shot) + "-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (screen written to " + file + ")");
	}
}
