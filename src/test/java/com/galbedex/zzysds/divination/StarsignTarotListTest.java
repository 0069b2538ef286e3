/*
 * Checks the starsign/tarot list screen for several kinds: the tarot and mental-test lists opened
 * through a pushed message, the expert-answer list opened by kind, and the tarot divination
 * screen. pushed feeds a JSON message to the push service and builds the list from the intent that
 * service starts, so each list opens through the push path. Each list is checked for its header
 * texts, for the extras its rows pass to the detail screen, and for its buttons. The expert test
 * also checks that the follow is removed on the server.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.listeners.MyPushMessageService;
import com.galbedex.zzysds.ui.StarsignTarotDetailActivity;
import com.galbedex.zzysds.ui.StarsignTarotDetailReplyActivity;
import com.galbedex.zzysds.ui.StarsignTarotDivinationActivity;
import com.galbedex.zzysds.ui.StarsignTarotSubTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The starsign/tarot lists by kind, with the header of each kind; tarot divination. */
@RunWith(AppTestRunner.class)
public class StarsignTarotListTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
	}

	@Test
	public void tarotListHeaderOpensFirstItemAndDivination() throws Exception {
		// pageGoto 20 with smqId 21 opens the tarot list.
		Activity list = pushed(20, 21);
		AppTestSupport.waitUntil(() -> text(list, R.id.tv_tarot_divination_today).equals("今日塔罗指引"));
		assertEquals("塔罗", text(list, R.id.tv_tarot_divination_type));

		ListView rows = (ListView) list.findViewById(R.id.lv_starsign_tarot);
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(StarsignTarotDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(21, detail.getIntExtra("stId", 0));
		// The row passes its id 21 and kind 10, the kind the detail test uses for tarot.
		assertEquals(10, detail.getIntExtra("kind", 0));

		list.findViewById(R.id.ll_load_more).performClick();
		// The next page adds nothing, so the no-more row shows.
		AppTestSupport.waitUntil(() -> list.findViewById(R.id.ll_no_more).getVisibility() == View.VISIBLE);

		list.findViewById(R.id.btn_divination).performClick();
		assertEquals(StarsignTarotDivinationActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mentalTestListFromAPushedPage() throws Exception {
		// pageGoto 21 with smqId 22 opens the mental-test list; its row passes kind 11 to the
		// detail screen.
		Activity list = pushed(21, 22);
		assertEquals(list.getString(R.string.str_mental_test), text(list, R.id.tv_topbar_title));
		AppTestSupport.waitUntil(() -> text(list, R.id.tv_starsign_topic_today).equals("你的恋爱性格是哪一种"));
		((ListView) list.findViewById(R.id.lv_starsign_tarot)).performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(22, detail.getIntExtra("stId", 0));
		assertEquals(11, detail.getIntExtra("kind", 0));
	}

	@Test
	public void expertAnswersShowExpertToUnfollowAndConsult() throws Exception {
		Activity list = open(9);
		AppTestSupport.waitUntil(() -> text(list, R.id.tv_expert_name).equals("玄机大师"));
		assertEquals("专注命理二十年", text(list, R.id.tv_expert_signature));
		// The button starts as followed, so user 1 already follows expert 2 in the backend's data.
		assertEquals("已关注", text(list, R.id.btn_follow));

		// The header is not a row: the first row is the expert's answer.
		ListView rows = (ListView) list.findViewById(R.id.lv_starsign_tarot);
		rows.performItemClick(null, 1, 1);
		// Position 1 is the expert's first answer, with id 31.
		assertEquals(31, shadowOf(list).getNextStartedActivity().getIntExtra("stId", 0));

		list.findViewById(R.id.btn_follow).performClick();
		AppTestSupport.waitUntil(() -> text(list, R.id.btn_follow).equals("+关注"));
		// Unfollowing removes the row from user 1 to user 2.
		assertFalse(server.table("follows").stream().anyMatch(f -> f.get("from").getAsInt() == 1 && f.get("to").getAsInt() == 2));

		list.findViewById(R.id.btn_consult_expert).performClick();
		Intent ask = shadowOf(list).getNextStartedActivity();
		assertEquals(StarsignTarotDetailReplyActivity.class.getName(), ask.getComponent().getClassName());
		// intentType 2 together with the expert's id opens the reply screen to ask this expert.
		assertEquals(2, ask.getIntExtra("intentType", 0));
		assertEquals(2, ask.getIntExtra("expertId", 0));
	}

	@Test
	public void tarotDivinationDrawsACard() throws Exception {
		Activity a = Robolectric.buildActivity(StarsignTarotDivinationActivity.class).setup().get();
		a.findViewById(R.id.btn_divination).performClick();
		AppTestSupport.waitUntil(() -> a.findViewById(R.id.ll_tarot_result).getVisibility() == View.VISIBLE);
		String name = text(a, R.id.tv_tarot_name);
		// The name has to end with the upright or reversed marker in brackets.
		assertTrue(name, name.matches(".+（[正逆]位）"));
		assertTrue(text(a, R.id.tv_tarot_related_word).startsWith("关键词："));
		assertTrue(text(a, R.id.tv_tarot_des).length() > 0);
	}

	/** The list that a page pushed to the app opens (the only way the app opens these lists). */
	private static Activity pushed(int pageGoto, int smqId) throws Exception {
		// Clearing first keeps a start left over from earlier screens from being taken for the
		// push's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		AppTestSupport.push("{\"pageGoto\":" + pageGoto + ",\"smqId\":" + smqId + "}");
		// The push service is run so that it handles the message queued by push.
		AppTestSupport.runService(MyPushMessageService.class);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StarsignTarotSubTabActivity.class.getName(), page.getComponent().getClassName());
		// The list is built from the exact intent the service started, extras included.
		Activity list = Robolectric.buildActivity(StarsignTarotSubTabActivity.class, page).setup().get();
		AppTestSupport.runFor(200);
		return list;
	}

	private static Activity open(int kind) throws Exception {
		Activity list = Robolectric.buildActivity(StarsignTarotSubTabActivity.class, new Intent().putExtra("kind", kind))
				.setup().get();
		// Pending work runs so the list's first request can answer before the checks.
		AppTestSupport.runFor(200);
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
