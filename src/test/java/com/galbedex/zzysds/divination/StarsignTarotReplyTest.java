/*
 * Drives the reply screen under Robolectric against the backend that AppTestSupport starts, and
 * reads the results back from the server's stored tables. First an empty reply is refused by
 * toast. Then a camera photo is attached and a reply is saved with its image uploaded. Last, the
 * same screen opens in ask mode (intentType 2) and sends a question to an expert. setUp starts the
 * backend and logs in before each test, and last picks the row written most recently.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.StarsignTarotDetailReplyActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Replying with a photo, then asking an expert (whose question must not carry that photo). */
@RunWith(AppTestRunner.class)
public class StarsignTarotReplyTest {

	/**
	 * Set in setUp before each test, so that the test can read the rows the app wrote.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
	}

	@Test
	public void replyWithPhotoThenAskExpert() throws Exception {
		Activity reply = Robolectric.buildActivity(StarsignTarotDetailReplyActivity.class, new Intent()
				.putExtra("parentsId", 0).putExtra("appUserId", 1).putExtra("userName", "星月大师").putExtra("stId", 14))
				.setup().get();
		reply.findViewById(R.id.btn_reply).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// A photo from the camera.
		reply.findViewById(R.id.ib_img_picker).performClick();
		// Item 1 of the picker dialog is the camera choice, which the next lines confirm by
		// checking that the started intent's action is ACTION_IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(reply).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen chooses the output file through EXTRA_OUTPUT. A real 16x16 JPEG is written
		// there because no camera runs, so the upload has an actual file to send.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The data intent is null, so the screen has to find the photo in the file it named rather
		// than in the result.
		shadowOf(reply).receiveResult(camera, Activity.RESULT_OK, null);

		((EditText) reply.findViewById(R.id.et_reply)).setText("看图回复");
		reply.findViewById(R.id.btn_reply).performClick();
		AppTestSupport.waitUntil(reply::isFinishing);
		// The test expects result code 22 from a successful reply, the same code ArticleTest hands
		// back to the detail screen.
		assertEquals(22, shadowOf(reply).getResultCode());
		JsonObject saved = last(server.table("replies"));
		assertEquals("看图回复", saved.get("replyDes").getAsString());
		assertEquals(14, saved.get("smAskQuestionId").getAsInt());
		String path = saved.get("imgUrl").getAsString();
		// The path is passed as the assertion message, so a failure shows the stored value; it
		// must be non-empty and contain no '#'.
		assertTrue(path, path.length() > 0 && !path.contains("#"));
		// The stored path must name an upload the server actually holds, not just any string.
		assertNotNull(server.upload(path));

		// Asking the expert without a photo.
		Activity ask = Robolectric.buildActivity(StarsignTarotDetailReplyActivity.class, new Intent().putExtra("intentType", 2)
				.putExtra("appUserId", 1).putExtra("userName", "玄机大师").putExtra("expertId", 2)).setup().get();
		((EditText) ask.findViewById(R.id.et_reply)).setText("请看看我的手相");
		ask.findViewById(R.id.btn_reply).performClick();
		AppTestSupport.waitUntil(ask::isFinishing);
		JsonObject question = last(server.table("questions"));
		assertEquals("请看看我的手相", question.get("queDes").getAsString());
		assertEquals(9, question.get("kind").getAsInt());
		assertEquals(2, question.get("touser").getAsInt());
		// An empty photoUrls proves that the photo attached on the first screen did not carry over
		// into this new question.
		assertEquals("", question.get("photoUrls").getAsString());
	}

	/**
	 * Takes the final row as the newest one. An empty list makes get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	private static JsonObject last(List<JsonObject> rows) {
		return rows.get(rows.size() - 1);
	}
}
