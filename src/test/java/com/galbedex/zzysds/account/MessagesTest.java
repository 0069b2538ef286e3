/*
 * Covers messages that reach the user: the push service binding its client id to the logged-in
 * user, a pushed notice shown as a notification, a letter fetched by the background service, and
 * both listed on the news screen; a pushed page jump to a question; and the chat screen sending
 * text and a voice file. Payloads go in through AppTestSupport.push and are handled when
 * MyPushMessageService is run. Server-side actions are made with AppTestSupport.call, and results
 * are read from the backend's tables.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.SmBackService;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.listeners.MyPushMessageService;
import com.galbedex.zzysds.ui.FriendChatActivity;
import com.galbedex.zzysds.ui.MainNewsActivity;
import com.galbedex.zzysds.ui.QuestionDetailActivity;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

/** Notices and letters from push and the background service; private chat. */
@RunWith(AppTestRunner.class)
public class MessagesTest {

	/**
	 * Backend whose tables record bound push ids and sent chats.
	 */
	private BackendServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
	}

	@Test
	public void noticesFromPushAndLettersFromTheServerAreListed() throws Exception {
		AppTestSupport.followStarted(AppTestSupport.login("13800000002", "123456"));
		// The push SDK, started with the main tabs, hands the app its client id; the app binds it to the user.
		AppTestSupport.runService(MyPushMessageService.class);
		// Binding happens asynchronously, so the test polls until the pushIds table has its one
		// row.
		AppTestSupport.waitUntil(() -> server.table("pushIds").size() == 1);
		// The bound gtid must equal the client id that the push SDK broadcast, and x_uid must be
		// user 2, who is logged in.
		String clientId = shadowOf(app).getBroadcastIntents().stream().filter(b -> PushConsts.ACTION.equals(b.getAction()))
				.findFirst().get().getStringExtra(PushConsts.KEY_CLIENT_ID);
		assertEquals(clientId, server.table("pushIds").get(0).get("gtid").getAsString());
		assertEquals(2, server.table("pushIds").get(0).get("x_uid").getAsInt());

		// A notice payload: the nested messgeType is "1", and json holds the message fields
		// addressed to myUserId 2.
		String notice = "{\"messgeType\":{\"messgeType\":\"1\"},\"json\":{\"mediaType\":3,\"_id\":0,\"kind\":15,"
				+ "\"subType\":0,\"userId\":8,\"userName\":\"系统消息\",\"userSex\":1,\"loginName\":\"system\",\"msgType\":2,"
				+ "\"mrVideoId\":0,\"status\":0,\"isRead\":0,\"doTime\":\"2024-05-06 09:00:00\",\"message\":\"您的提问有了新回复\",\"myUserId\":2}}";
		AppTestSupport.push(notice);
		// Running the service again handles the pushed payload.
		AppTestSupport.runService(MyPushMessageService.class);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		// The ticker is the sender's userName from the payload followed by a fixed phrase.
		assertEquals("系统消息发来一条私信!", shown.tickerText.toString());

		// A letter from user 1 reaches the server; the background service fetches it.
		assertEquals("1", AppTestSupport.call("mrkj_privateChat.html?doAction=privateChat&doUid=1&uid=2&doTime=2024-05-06+10:00:00&msg="
				+ URLEncoder.encode("大师您好", "UTF-8")));
		SmBackService service = AppTestSupport.buildService(SmBackService.class, null).create().get();
		// Sets the service to fetch chats; the test then polls until the local message query used
		// here returns one message.
		service.setChatNeedFlash();
		AppTestSupport.waitUntil(() -> FactoryManager.getMessagesDao(app)
				.getMessagesMsg(FloatDeskApplication.getHelper().getMessagesDao(), 0, 10, 0, 2).size() == 1);
		// Stopping the service keeps its background work from running on into later steps.
		service.onDestroy();

		MainNewsActivity news = Robolectric.buildActivity(MainNewsActivity.class).setup().get();
		AppTestSupport.runFor(300);
		// The news list shows the notice text, the sender's user name and the letter text.
		List<String> texts = AppTestSupport.visibleTexts(news);
		assertTrue(texts.toString(), texts.contains("您的提问有了新回复"));
		assertTrue(texts.toString(), texts.contains("小明"));
		assertTrue(texts.toString(), texts.contains("大师您好"));
	}

	@Test
	public void pushedPageOpensItsQuestionAndNothingWithoutAnId() throws Exception {
		AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		// The first run handles the bind, so the payloads below are handled on their own.
		AppTestSupport.runService(MyPushMessageService.class); // the client id's bind
		shadowOf(app).clearNextStartedActivities();
		// pageGoto 2 with smqId 11 opens the question detail with 11 passed as smAskQuestionId.
		AppTestSupport.push("{\"pageGoto\":2,\"smqId\":11}");
		AppTestSupport.runService(MyPushMessageService.class);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(11, detail.getIntExtra("smAskQuestionId", 0));

		// Without smqId, the service stops itself and starts nothing.
		AppTestSupport.push("{\"pageGoto\":2}");
		MyPushMessageService service = AppTestSupport.runService(MyPushMessageService.class);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void chatSendsTextAndShowsAnUploadedVoiceMessage() throws Exception {
		AppTestSupport.login("13800000001", "123456");
		UserSystem me = FactoryManager.getUserManager().getLoginUserInfo();
		FriendChatActivity chat = Robolectric.buildActivity(FriendChatActivity.class,
				new Intent().putExtra("userId", 2)).setup().get();
		// The chat loads user 2's name from the server asynchronously, so the test waits for the
		// title.
		AppTestSupport.waitUntil(() -> "玄机大师".equals(((TextView) chat.findViewById(R.id.titlename_text)).getText().toString()));

		((EditText) chat.findViewById(R.id.friuser_text)).setText("请帮我看看事业");
		chat.findViewById(R.id.frichatsend_button).performClick();
		// The sent text is stored as one chats row with its from, to and msg fields.
		AppTestSupport.waitUntil(() -> server.table("chats").size() == 1);
		JsonObject sent = server.table("chats").get(0);
		assertEquals(1, sent.get("from").getAsInt());
		assertEquals(2, sent.get("to").getAsInt());
		assertEquals("请帮我看看事业", sent.get("msg").getAsString());
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(chat).contains("请帮我看看事业"));

		// The first commit never starts a recording (the record button has no listener and the
		// recorder has no sample), so the voice is sent as the chat's sendMedia would send a sample.
		File sample = new File(chat.getCacheDir(), "voice.amr");
		// The file's bytes only need to match byte for byte after upload, so any content works.
		Files.write(sample.toPath(), "#!AMR\n0123456789".getBytes());
		UserSystem partner = new UserSystem();
		partner.setUserId(2);
		partner.setUserName("玄机大师");
		FactoryManager.getMessagesManager().sendMpYy(chat, FloatDeskApplication.getHelper().getMessagesDao(),
				FloatDeskApplication.getHelper().getUserFriendsDao(), partner, sample.getPath(), "3", "3sf109", me);
		// After handler message 6, the test waits for a second chats row whose fileUrl names the
		// upload.
		chat.hand.sendEmptyMessage(6);
		AppTestSupport.waitUntil(() -> server.table("chats").size() == 2);
		String fileUrl = server.table("chats").get(1).get("fileUrl").getAsString();
		// The upload stored on the backend equals the sample file exactly.
		assertArrayEquals(Files.readAllBytes(sample.toPath()), server.upload(fileUrl));
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(chat).contains("3s"));
		ListView rows = chat.findViewById(R.id.frichat_list);
		// The list holds two rows: the text message and the voice message.
		assertEquals(2, rows.getAdapter().getCount());
	}
}
