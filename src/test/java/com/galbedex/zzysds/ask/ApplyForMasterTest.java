/*
 * A Robolectric test applies for master from the rankings tab, which refuses until the user has 10
 * replies with 5 accepted, then validates the application form before storing it on the test
 * backend. Test data is built through backend calls: user 1 posts five questions, user 4 replies
 * twice to each and user 1 accepts one reply per question. The Asks helper posts questions,
 * collects dialog texts and follows started screens; rankingsOf logs in again each time and
 * switches to the tab.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.ApplyForForecasterActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Applying to become a master from the rankings tab (needs 10 replies and 5 accepted). */
@RunWith(AppTestRunner.class)
public class ApplyForMasterTest {

	@Test
	public void thresholdThenFormChecksThenApplicationStored() throws Exception {
		BackendServer server = AppTestSupport.backend();
		Activity main = rankingsOf("13800000004");
		main.findViewById(R.id.btn_applying_for_certificate).performClick();
		// User 4 has no replies yet, so a dialog states the threshold.
		AppTestSupport.waitUntil(() -> String.join("", Asks.dialogTexts()).contains("必须同时满足回复数10，采纳数5"));

		// 测试用户在小明的 5 个问题下各回复两次，各被采纳一次
		for (int k = 1; k <= 5; k++) {
			// The returned question id is used as smAskQuestionId in the reply and accept calls.
			String q = Asks.post(server, 1, "问题" + k, 10);
			// The first reply's id is kept as the one user 1 accepts.
			String first = AppTestSupport.call("askquestion/addReply.html?appuserId=4&replyDes=a&smAskQuestionId=" + q);
			AppTestSupport.call("askquestion/addReply.html?appuserId=4&replyDes=b&smAskQuestionId=" + q);
			// Five questions with two replies and one acceptance each give exactly 10 replies and
			// 5 accepted, the threshold.
			AppTestSupport.call("and_clt_smAsk.html?doAction=acceptReplyBy30&uid=1&smAskQuestionId=" + q + "&smAskReplyId=" + first);
		}
		// Leaving the tab's screen before the reply arrives: the reply is dropped, nothing crashes.
		Activity left = rankingsOf("13800000004");
		left.findViewById(R.id.btn_applying_for_certificate).performClick();
		// Destroying the screen before the reply arrives, then running time, lets that reply
		// arrive to a destroyed screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);
		AppTestSupport.runFor(100);

		main = rankingsOf("13800000004");
		main.findViewById(R.id.btn_applying_for_certificate).performClick();
		// With the threshold now met, the button opens the application form.
		ApplyForForecasterActivity apply = Asks.started(main, ApplyForForecasterActivity.class);

		apply.findViewById(R.id.apply).performClick();
		// Fields are checked in order: name, then phone, where a 7-digit number is refused, then
		// ID number, where 3 digits are refused and 15 digits pass.
		assertEquals("请输入您的姓名！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.name, "王五");
		type(apply, R.id.phoneNumber, "1380000");
		apply.findViewById(R.id.apply).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.phoneNumber, "13900000009");
		type(apply, R.id.qq_edit, "123456");
		type(apply, R.id.idNumber, "123");
		apply.findViewById(R.id.apply).performClick();
		assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.idNumber, "110101900305123");
		type(apply, R.id.contactAddress, "北京");
		type(apply, R.id.applyReson, "擅长六爻");
		apply.findViewById(R.id.agree).performClick(); // 取消勾选协议
		apply.findViewById(R.id.apply).performClick();
		assertEquals("您还未接受申请协议", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts stored an application.
		assertTrue(server.table("masterApplies").isEmpty());

		apply.findViewById(R.id.agree).performClick();
		apply.findViewById(R.id.apply).performClick();
		// The upload is asynchronous, so the test polls until a row appears.
		AppTestSupport.waitUntil(() -> !server.table("masterApplies").isEmpty());
		List<JsonObject> applies = server.table("masterApplies");
		// The application is filed under user 4.
		assertEquals(4, applies.get(0).get("x_uid").getAsInt());
		assertEquals("王五", applies.get(0).get("masterName").getAsString());
		assertEquals("110101900305123", applies.get(0).get("IDCard").getAsString());
		AppTestSupport.waitUntil(() -> shadowOf(apply.getApplication()).getLatestPopupWindow() != null);
		// Confirming the success popup sets is_master to "2" in the result intent.
		shadowOf(apply.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_btn).performClick();
		assertEquals("2", shadowOf(apply).getResultIntent().getStringExtra("is_master"));
	}

	/** Logs in and opens the rankings tab. */
	private static Activity rankingsOf(String phone) throws Exception {
		// Logs in, launches the main screen and selects tab index 3, the rankings tab.
		Activity main = AppTestSupport.followStarted(AppTestSupport.login(phone, "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The tab's content may show up later, so the test waits until its apply button exists.
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.btn_applying_for_certificate) != null);
		return main;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
