/*
 * Robolectric tests drive the profile editor, logout and the personal-data form by clicking their
 * views, then check the test backend's user records and the locally logged-in user. Each test logs
 * in through AppTestSupport, builds the screen and waits on a toast or on the screen finishing,
 * because saves complete asynchronously. The server field is set before every test and read
 * afterwards to prove what reached the backend. Dialog steps read ShadowDialog.getLatestDialog, so
 * the click that opens a dialog must come right before that lookup.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.Messages;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.AppLoginActivity;
import com.galbedex.zzysds.ui.CropImageActivity;
import com.galbedex.zzysds.ui.ImprovePersonalData;
import com.galbedex.zzysds.ui.InitDataActivity;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Edit profile and avatar, log out, complete personal data. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

	/**
	 * Handle from AppTestSupport.backend(), fetched again before every test; assertions read user
	 * records and uploads from it.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
	}

	/**
	 * Casting to TextView also covers EditText fields, since EditText extends TextView.
	 */
	private static void set(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	/** Save, confirm, then wait for the toast. */
	private static void save(InitDataActivity edit, String toast) throws Exception {
		// Clearing the last toast first keeps the wait below from being met by a toast left over
		// from an earlier save with the same text.
		ShadowToast.reset();
		edit.findViewById(R.id.btn_save).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The result comes back asynchronously, so the test polls until the expected toast text
		// shows.
		AppTestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editProfileRefusesATakenNicknameAndSavesNameAndAvatar() throws Exception {
		// User 1's account, whose nickname the form prefills.
		AppTestSupport.login("13800000001", "123456");
		InitDataActivity edit = Robolectric.buildActivity(InitDataActivity.class).setup().get();
		assertEquals("小明", ((EditText) edit.findViewById(R.id.username)).getText().toString());
		set(edit, R.id.username, "玄机大师");
		// The backend holds this nickname for user 2, so the save is refused with the
		// nickname-taken toast.
		save(edit, "该昵称已被使用！");
		// Neither record changes after the refusal: user 2 keeps the name and user 1 keeps its
		// own.
		assertEquals("玄机大师", server.user(2).get("userName").getAsString());
		assertEquals("小明", server.user(1).get("userName").getAsString());

		// A new avatar: gallery, then the crop screen.
		File picture = new File(edit.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a real 80x60 PNG so the Uri handed back from the gallery points at a
			// decodable image.
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		edit.findViewById(R.id.user_head_img).performClick();
		// The first item of the avatar dialog starts the gallery pick, as the ACTION_PICK
		// assertion confirms.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the file Uri as the gallery result makes the edit screen start the crop screen
		// for a result.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Peeking leaves the crop request queued, so followStarted can still launch it, while its
		// intent is kept to route the crop result back.
		Intent cropAsked = shadowOf(edit).peekNextStartedActivityForResult().intent;
		CropImageActivity crop = (CropImageActivity) AppTestSupport.followStarted(edit);
		crop.findViewById(R.id.photo_use_btn).performClick();
		// The crop screen finishes with result code 5, and that same code is fed back to the edit
		// screen.
		assertEquals(5, shadowOf(crop).getResultCode());
		shadowOf(edit).receiveResult(cropAsked, 5, shadowOf(crop).getResultIntent());

		set(edit, R.id.username, "小明同学");
		set(edit, R.id.user_mood, "新的一天");
		((RadioButton) edit.findViewById(R.id.setuser_girl)).setChecked(true);
		// This save carries the new name, mood, sex and the cropped avatar together.
		save(edit, "保存成功");

		JsonObject saved = server.user(1);
		assertEquals("小明同学", saved.get("userName").getAsString());
		assertEquals("新的一天", saved.get("frameOfMind").getAsString());
		// Checking setuser_girl is stored as sex 2.
		assertEquals(2, saved.get("sex").getAsInt());
		String head = saved.get("userHeadUrl").getAsString();
		// The remainder of the avatar URL after the media prefix is the key of the uploaded file
		// on the test server, so a non-null lookup proves the upload happened.
		assertTrue(head.startsWith("http://media.example/sm/media/"));
		assertNotNull(server.upload(head.substring("http://media.example/sm/media/".length())));
		// The locally stored login user must match the backend after the save.
		UserSystem local = FactoryManager.getUserManager().getLoginUserInfo();
		assertEquals("小明同学", local.getUserName());
		assertEquals(head, local.getUserHeadUrl());
		// A successful save finishes the editor with result code 88.
		assertEquals(88, shadowOf(edit).getResultCode());
	}

	@Test
	public void logoutForgetsTheUserAndOpensTheLoginScreen() throws Exception {
		// login returns the screen that started the main screen; followStarted launches it so that
		// its finishing can be checked after logout.
		MainFragmentActivity main = (MainFragmentActivity) AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		// A private letter to this user and a notice: logout drops the notice, the letter stays.
		Dao<Messages, Integer> messDao = FloatDeskApplication.getHelper().getMessagesDao();
		// Kind 0 stands for the private letter and kind 11 for the notice, both owned by user 1.
		for (int kind : new int[] { 0, 11 }) {
			Messages mess = new Messages();
			mess.setKind(kind);
			mess.setMyUserId(1);
			messDao.create(mess);
		}
		InitDataActivity edit = Robolectric.buildActivity(InitDataActivity.class).setup().get();
		edit.findViewById(R.id.commit_btn).performClick();
		// Logout runs only after the positive button of the confirmation dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_inside_positive).performClick();
		// Idling the main looper runs the logout work posted to it before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(FactoryManager.getUserManager().getLoginUserInfo());
		assertEquals(1, messDao.queryForAll().size());
		assertEquals(0, messDao.queryForAll().get(0).getKind());
		// Logout closes the main screen as well as the editor.
		assertTrue(main.isFinishing());
		assertTrue(edit.isFinishing());
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void completingPersonalDataReturnsTheSignOfTheBirthDate() throws Exception {
		// User 4, whose stored birth date prefills the form as 1995-6-1.
		AppTestSupport.login("13800000004", "123456");
		ImprovePersonalData form = Robolectric.buildActivity(ImprovePersonalData.class).setup().get();
		assertEquals("1995-6-1", ((TextView) form.findViewById(R.id.tv_date)).getText().toString());
		form.findViewById(R.id.btn_saves).performClick();
		// An empty place is refused with the enter-a-place toast, checked without waiting.
		assertEquals("请输入地点", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.tv_address).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirming without scrolling accepts the picker's default place; only its being
		// non-empty and matching the backend is checked.
		picker.findViewById(R.id.dearcount_confirm_txt).performClick();
		String place = ((TextView) form.findViewById(R.id.tv_address)).getText().toString();
		assertTrue(place.length() > 0);

		set(form, R.id.et_name, "小明");
		form.findViewById(R.id.btn_saves).performClick();
		// This nickname belongs to user 1, so the save is refused.
		AppTestSupport.waitUntil(() -> "该昵称已被使用！".equals(ShadowToast.getTextOfLatestToast()));

		set(form, R.id.et_name, "小花");
		form.findViewById(R.id.btn_saves).performClick();
		AppTestSupport.waitUntil(form::isFinishing);
		assertEquals(88, shadowOf(form).getResultCode());
		// 1 June falls in Gemini, which comes back in the constellation extra along with result
		// code 88.
		assertEquals("双子座", shadowOf(form).getResultIntent().getStringExtra("constellation"));
		JsonObject saved = server.user(4);
		assertEquals("小花", saved.get("userName").getAsString());
		// The city on the backend is exactly the text the picker put in the form.
		assertEquals(place, saved.get("city").getAsString());
		assertEquals("小花", FactoryManager.getUserManager().getLoginUserInfo().getUserName());
	}
}
