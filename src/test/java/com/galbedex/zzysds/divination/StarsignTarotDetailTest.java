/*
 * Opens the starsign/tarot detail screen with different kind and stId extras and checks each panel
 * against the test backend: the fortune grid, a tarot draw read against seed.json, a branching
 * mental test, a gift-bag layout, and paged replies with praise and favourite. setUp starts the
 * backend and logs in before any screen is built. open builds the screen and runs it briefly.
 * loaded also waits for the content WebView's data and fires onPageFinished by hand. Server state
 * is set up with post and checked through server.table.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskReplyJson;
import com.galbedex.zzysds.ui.StarsignTarotDetailActivity;
import com.galbedex.zzysds.ui.util.twowaygridview.TwoWayGridView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import backend.BackendServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The starsign/tarot detail — fortune grid, tarot cards, mental test, replies, praise, favourite. */
@RunWith(AppTestRunner.class)
public class StarsignTarotDetailTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
	}

	@Test
	public void fortuneGridSwitchesSign() throws Exception {
		// Kind 8 with time type 1 and fortune type 1 shows one sign's fortune for today, starting
		// on 白羊座.
		Activity a = open(new Intent().putExtra("kind", 8).putExtra("fortuneTimeType", 1).putExtra("fortuneType", 1));
		AppTestSupport.waitUntil(() -> text(a, R.id.tv_title).equals("白羊座今日运势"));
		((TwoWayGridView) a.findViewById(R.id.twgv_starsign_or_zodiac)).performItemClick(null, 4, 4);
		AppTestSupport.waitUntil(() -> text(a, R.id.tv_title).equals("狮子座今日运势"));
	}

	@Test
	public void tarotCardShowsItsReading() throws Exception {
		Activity a = loaded(new Intent().putExtra("kind", 10).putExtra("stId", 21));
		a.findViewById(R.id.rtiv_second).performClick();
		// Pending work runs for 1500 before the result panel is checked.
		AppTestSupport.runFor(1500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tarot_result).getVisibility());
		String name = text(a, R.id.tv_tarot_name);
		// The card may come upright or reversed, so only the suffix is fixed.
		assertTrue(name, name.endsWith("（正位）") || name.endsWith("（逆位）"));
		JsonObject card = null;
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("tarots")) {
			// The name is matched up to the bracket that opens the position. The loop does not
			// stop at a match, so a later match replaces an earlier one.
			if (name.startsWith(e.getAsJsonObject().get("tarotname").getAsString() + "（")) {
				card = e.getAsJsonObject();
			}
		}
		// The screen shows the card's related words after a fixed prefix, and its moral as the
		// description.
		assertEquals("关键词：" + card.get("relatedwords").getAsString(), text(a, R.id.tv_tarot_related_word));
		assertEquals(card.get("moral").getAsString(), text(a, R.id.tv_tarot_des));

		// Again: the cards come back and the reading goes away until a card is chosen.
		a.findViewById(R.id.btn_again).performClick();
		AppTestSupport.runFor(1500);
		assertEquals(View.GONE, a.findViewById(R.id.ll_tarot_result).getVisibility());
	}

	@Test
	public void mentalTestFollowsJumpsToResult() throws Exception {
		Activity a = loaded(new Intent().putExtra("kind", 11).putExtra("stId", 22));
		// Test 22 has three questions.
		assertEquals("共3题", text(a, R.id.tv_topic_count));
		choose(a, "第1题", 1); // B jumps to the third question
		choose(a, "第3题", 0);
		// B (3 points) + A (1 point) = 4.
		AppTestSupport.waitUntil(() -> text(a, R.id.tv_exam_result_content).equals("你是温暖守护型，愿意为爱付出也懂得沟通。"));
		a.findViewById(R.id.btn_again).performClick();
		// Again returns to question 1.
		assertEquals("第1题", text(a, R.id.tv_topic_num));
	}

	@Test
	public void giftBagDetailShowsItsPanel() throws Exception {
		Activity a = loaded(new Intent().putExtra("kind", 4).putExtra("stId", 14));
		// Kind 4 with stId 14 shows the gift-bag panel in place of the normal share row.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_activity_giftbag).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_normal_share).getVisibility());
	}

	@Test
	public void repliesPagePraiseAndFavourite() throws Exception {
		for (int n = 1; n <= 11; n++) {
			// n % 2 + 2 alternates the author: reply 1 is by user 3, reply 2 by user 2, and so on,
			// all top-level replies on question 14.
			post("askquestion/addReply.html", "appuserId=" + (n % 2 + 2) + "&smAskQuestionId=14&parentsId=0&replyDes=" + URLEncoder.encode("回复" + n, "UTF-8"));
		}
		Activity a = loaded(new Intent().putExtra("kind", 5).putExtra("stId", 14));
		// The first page holds ten of the eleven replies.
		assertEquals(10, replies(a));
		a.findViewById(R.id.ll_load_more).performClick();
		AppTestSupport.waitUntil(() -> replies(a) == 11);
		ListView list = (ListView) a.findViewById(R.id.lv_starsign_tarot_detail);
		// getItem goes through the list adapter, which counts header rows ahead of the replies, so
		// index 11 here is the last reply.
		assertEquals("回复11", ((SmAskReplyJson) list.getAdapter().getItem(11)).getReplyDes());
		a.findViewById(R.id.ll_load_more).performClick();
		// A further load finds nothing and shows the no-more row.
		AppTestSupport.waitUntil(() -> a.findViewById(R.id.ll_no_more).getVisibility() == View.VISIBLE);

		// Praise the first reply (by user 3).
		list.setSelection(0);
		AppTestSupport.runFor(100);
		// row searches only the children currently attached, which is why the list is scrolled to
		// the top and run first.
		row(list, "回复1").findViewById(R.id.cb_praise).performClick();
		// The praise is recorded on the server as a one-entry x_cz array on that reply.
		AppTestSupport.waitUntil(() -> server.table("replies").stream().anyMatch(x -> x.get("replyDes").getAsString().equals("回复1")
				&& x.has("x_cz") && x.getAsJsonArray("x_cz").size() == 1));

		CheckBox favourite = (CheckBox) a.findViewById(R.id.cb_favorite);
		favourite.performClick();
		AppTestSupport.waitUntil(favourite::isChecked);
		// The favourite row links the logged-in user 1 to question 14.
		assertTrue(server.table("favorites").stream().anyMatch(f -> f.get("x_uid").getAsInt() == 1 && f.get("qId").getAsInt() == 14));
		favourite.performClick();
		AppTestSupport.waitUntil(() -> !favourite.isChecked());
		// A second click removes the favourite again.
		assertFalse(server.table("favorites").stream().anyMatch(f -> f.get("x_uid").getAsInt() == 1 && f.get("qId").getAsInt() == 14));
	}

	private static Activity open(Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity(StarsignTarotDetailActivity.class, intent).setup().get();
		AppTestSupport.runFor(200);
		return a;
	}

	/** Opens the detail and lets its text page finish loading. */
	private static Activity loaded(Intent intent) throws Exception {
		Activity a = open(intent);
		WebView content = (WebView) a.findViewById(R.id.wv_content);
		AppTestSupport.waitRunning(() -> Shadows.shadowOf(content).getLastLoadDataWithBaseURL() != null);
		// The shadow WebView keeps the data but never reports the page as finished, so the test
		// calls the screen's own client.
		Shadows.shadowOf(content).getWebViewClient().onPageFinished(content, "about:blank");
		return a;
	}

	/** Checks an option of the question shown. */
	private static void choose(Activity a, String question, int option) throws Exception {
		AppTestSupport.waitUntil(() -> text(a, R.id.tv_topic_num).equals(question));
		ViewGroup options = (RadioGroup) a.findViewById(R.id.rg_topic_option);
		options.getChildAt(option).performClick();
		// Pending work runs so that the next question or the result is shown before the next
		// choose waits for it.
		AppTestSupport.runFor(400);
	}

	private static View row(ListView list, String content) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView reply = (TextView) list.getChildAt(i).findViewById(R.id.tv_reply_content);
			// The null check skips rows that have no reply content view.
			if (reply != null && reply.getText().toString().equals(content)) {
				return list.getChildAt(i);
			}
		}
		// A row scrolled out of the attached children fails here.
		throw new AssertionError("no row " + content);
	}

	private static int replies(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_starsign_tarot_detail);
		// Returns -1 until an adapter is set. The count comes from the wrapped adapter, so header
		// and footer rows are left out.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private void post(String path, String form) throws Exception {
		// NO_PROXY sends the request straight to the local backend's port, under the same /sm/
		// prefix the app uses.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/sm/" + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			// The form is sent as UTF-8 bytes, to match the URL-encoded reply text.
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code completes the request; any code other than 200 fails before
		// the screen opens.
		assertEquals(200, c.getResponseCode());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
