/*
 * Covers the paged fun-test list and the dream page. The list test loads the first page and taps
 * the footer to find that the second page is empty. It then checks that a tapped row starts the
 * tarot detail screen with the row's ids. The dream test first starts the page without a login,
 * which brings up a login-required dialog. It then logs in and expects the page's WebView to load
 * the dream page from the backend.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.FunTestActivity;
import com.galbedex.zzysds.ui.PalmistryActivity;
import com.galbedex.zzysds.ui.StarsignTarotDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The fun-test list, paged, opening a test; dream interpretation. */
@RunWith(AppTestRunner.class)
public class FunTestAndDreamTest {

	@Before
	public void setUp() {
		// Each test gets a fresh backend; the login happens inside each test, because the dream
		// test needs the logged-out case first.
		AppTestSupport.backend();
	}

	@Test
	public void funTestsPageAndOpen() throws Exception {
		AppTestSupport.login("13800000001", "123456");
		Activity list = Robolectric.buildActivity(FunTestActivity.class).setup().get();
		AppTestSupport.runFor(200);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(list).contains("塔罗：今日塔罗指引"));
		assertEquals(true, AppTestSupport.visibleTexts(list).contains("心理测试：你的恋爱性格是哪一种"));

		// The second page is empty: the footer says so.
		list.findViewById(R.id.tv_footer_load_status).performClick();
		// Loading the second page finds nothing, and the footer says there is no more.
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(list).contains("没有更多了"));

		RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_fun_test_list);
		// Child 1 is the tapped row; its detail intent carries the row's ids, stId 22 and kind 11.
		rows.getChildAt(1).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(StarsignTarotDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(22, detail.getIntExtra("stId", 0));
		assertEquals(11, detail.getIntExtra("kind", 0));
	}

	@Test
	public void dreamPageLoadsForLoggedInUserOnly() throws Exception {
		Intent intent = new Intent().putExtra("smSelfTestingId", 7);
		// Without a login, the page only shows a dialog asking the user to log in.
		Robolectric.buildActivity(PalmistryActivity.class, intent).setup();
		assertEquals("您还没有登录，请先登录",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		AppTestSupport.login("13800000001", "123456");
		// Started again with the same intent after logging in, the page loads its WebView.
		Activity dream = Robolectric.buildActivity(PalmistryActivity.class, intent).setup().get();
		WebView web = (WebView) dream.findViewById(R.id.palmistry_web);
		AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://app.example:9183/sm/selfhtml/dream.html", shadowOf(web).getLastLoadedUrl());
	}
}
