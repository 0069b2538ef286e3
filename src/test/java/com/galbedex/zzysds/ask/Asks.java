package com.galbedex.zzysds.ask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** What the ask tests share: screens the app started, and what other users do on the server. */
final class Asks {

	private Asks() {
	}

	/** Waits for {@code from} to start an activity of the given class (skipping others) and builds it. */
	static <T extends Activity> T started(Activity from, Class<T> cls) throws Exception {
		Intent[] found = new Intent[1];
		AppTestSupport.waitUntil(() -> {
			Intent next;
			while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** The texts of the shown TextViews under a view, e.g. a dialog's window. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(k)));
				}
			}
		}
		return texts;
	}

	/** The texts of the dialog shown last. */
	static List<String> dialogTexts() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Lets the dialog open, clicks a view of it and lets its dismissal run. */
	static void inDialog(int id) throws Exception {
		AppTestSupport.runFor(50);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppTestSupport.runFor(50);
	}

	/** Answers the camera request {@code activity} made last with a small photo at the file it asked for. */
	static void takePhoto(Activity activity) throws Exception {
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream photo = new FileOutputStream(new File(out.getPath()))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Another user posts a reward question; returns the server's reply (the new id). */
	static String post(BackendServer server, int userId, String text, int gold) throws Exception {
		return AppTestSupport.call("and_clt_smAsk.html?doAction=add_editAsk&appuserId=" + userId + "&payPoint=" + gold
				+ "&queDes=" + URLEncoder.encode(text, "UTF-8"));
	}

}
