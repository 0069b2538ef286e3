/*
 * Robolectric tests log in as user 1 before each test, then exercise the other-settings screen,
 * the about list and feedback. Settings checks cover local storage of the mute flag and the
 * intents started for rating, dialing and about; the feedback test checks its field validation
 * order and the row stored on the test backend.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.AboutUsActivity;
import com.galbedex.zzysds.ui.FeedbackActivity;
import com.galbedex.zzysds.ui.OtherSettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Other settings, about us and feedback. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// The backend handle is taken before logging in; the feedback test reads its table.
		server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
	}

	@Test
	public void settingsMuteRateContactAndUpdateCheck() throws Exception {
		OtherSettingsActivity settings = Robolectric.buildActivity(OtherSettingsActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.cb_silent)).setChecked(true);
		assertEquals("已关闭铃声", ShadowToast.getTextOfLatestToast());
		assertTrue(FactoryManager.getSyhcDao(settings).isCloseLing(FloatDeskApplication.getHelper().getSyhcDao()));

		settings.findViewById(R.id.ll_rating).performClick();
		// Rating opens a market URI for this package, pinned to the Play Store package.
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals("market://details?id=com.galbedex.zzysds", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());

		settings.findViewById(R.id.ll_about).performClick();
		AboutUsActivity about = (AboutUsActivity) AppTestSupport.followStarted(settings);
		ListView rows = about.findViewById(R.id.about_list);
		// The second about row opens the contact dialog.
		shadowOf(rows).performItemClick(1);
		Dialog contact = ShadowDialog.getLatestDialog();
		TextView phone = contact.findViewById(R.id.tv_service_phone);
		assertEquals("客服电话：4000000000", phone.getText().toString());
		phone.performClick();
		// Tapping the service number starts an intent with a tel: URI for it.
		assertEquals("tel:4000000000", shadowOf(about).getNextStartedActivity().getDataString());

		shadowOf(rows).performItemClick(0);
		// The first row shows only a feedback-unavailable toast.
		assertEquals("意见反馈服务不可用", ShadowToast.getTextOfLatestToast());
		shadowOf(rows).performItemClick(2);
		// The third row checks for updates asynchronously, so the test waits for the
		// already-latest toast.
		AppTestSupport.waitUntil(() -> "这已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackNeedsContactAndTextThenReachesTheServer() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.comit_feed_btn).performClick();
		// Contact is checked before content: with both empty, the contact toast shows.
		assertEquals("请输入联系方式！", ShadowToast.getTextOfLatestToast());
		((TextView) feedback.findViewById(R.id.contact_edit)).setText("13800000001");
		feedback.findViewById(R.id.comit_feed_btn).performClick();
		assertEquals("请输入要反馈的内容！", ShadowToast.getTextOfLatestToast());

		((TextView) feedback.findViewById(R.id.inputcontent_edit)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.comit_feed_btn).performClick();
		// The screen finishes once the backend accepts the feedback.
		AppTestSupport.waitUntil(feedback::isFinishing);
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		List<JsonObject> sent = server.table("feedback");
		assertEquals(1, sent.size());
		// Feedback is filed under the logged-in user 1 as x_uid.
		assertEquals(1, sent.get(0).get("x_uid").getAsInt());
		assertEquals("希望增加夜间模式", sent.get(0).get("msg").getAsString());
	}
}
