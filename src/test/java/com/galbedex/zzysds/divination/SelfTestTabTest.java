/*
 * Logs in, opens tab 0 of the main screen and checks that its classic grid, fun-test list and more
 * buttons start the expected screens with the expected extras. setUp is shared: login, a settling
 * run, clearing the recorded starts, switching the tab and waiting for the fun-test list. The
 * second test moves on to the classic test screen and reads its weekly ranking grid; the first two
 * entries of that grid open a native screen and a web page. Each click is checked through the next
 * started intent, so clicks and reads must alternate.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.AvalokitesvaraActivityTwo;
import com.galbedex.zzysds.ui.ClassicTestActivity;
import com.galbedex.zzysds.ui.FunTestActivity;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.galbedex.zzysds.ui.StarsignTarotDetailActivity;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The self-test tab (classic grid, fun tests) and the classic tests with the weekly ranking. */
@RunWith(AppTestRunner.class)
public class SelfTestTabTest {

	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.backend();
		main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		AppTestSupport.runFor(700);
		// This drops the starts made during login, so getNextStartedActivity returns only the
		// starts caused by the clicks below.
		shadowOf(main).clearNextStartedActivities();
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.lv_fun_test) != null);
	}

	@Test
	public void tabShowsFunTestsAndOpensTests() throws Exception {
		ListView funTests = (ListView) main.findViewById(R.id.lv_fun_test);
		AppTestSupport.runFor(200);
		// The count is polled until the two fun tests from the backend are in the list.
		AppTestSupport.waitUntil(() -> funTests.getAdapter().getCount() == 2);
		assertTrue(AppTestSupport.visibleTexts(main).toString().contains("你的恋爱性格是哪一种"));

		GridView grid = (GridView) main.findViewById(R.id.gv_classic_testing);
		// Grid position 2 starts the Guanyin draw with id 24, while position 0 opens a web page in
		// FinestWebViewActivity with its address in finest_url.
		grid.performItemClick(null, 2, 2);
		Intent draw = shadowOf(main).getNextStartedActivity();
		assertEquals(AvalokitesvaraActivityTwo.class.getName(), draw.getComponent().getClassName());
		assertEquals(24, draw.getIntExtra("smSelfTestingId", -1));
		grid.performItemClick(null, 0, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(FinestWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example:9183/sm/selfhtml/fortune.html", web.getStringExtra("finest_url"));

		// A fun-test row opens the starsign/tarot detail screen.
		funTests.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(StarsignTarotDetailActivity.class.getName(), detail.getComponent().getClassName());

		// The more button opens the full fun-test screen.
		main.findViewById(R.id.rl_more_fun_test).performClick();
		assertEquals(FunTestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void classicTestsShowWeeklyRankingAndOpenPages() throws Exception {
		main.findViewById(R.id.rl_more_classic_testing).performClick();
		Activity classic = AppTestSupport.followStarted(main);
		assertEquals(ClassicTestActivity.class, classic.getClass());
		GridView week = (GridView) classic.findViewById(R.id.week_selftesting_grid);
		// The weekly ranking has six entries once loaded.
		AppTestSupport.waitUntil(() -> week.getAdapter().getCount() == 6);
		String texts = AppTestSupport.visibleTexts(classic).toString();
		// The texts must include both a test name and its 人气 count.
		assertTrue(texts, texts.contains("观音灵签") && texts.contains("人气: 1500"));

		// The first is the most drawn (观音灵签, a screen of its own), then 称骨算命 (a page).
		week.performItemClick(null, 0, 0);
		assertEquals(24, shadowOf(classic).getNextStartedActivity().getIntExtra("smSelfTestingId", -1));
		week.performItemClick(null, 1, 1);
		// The page entry carries its address in finest_url, as the grid on the tab does.
		assertEquals("http://server.example:9183/sm/selfhtml/fortune.html",
				shadowOf(classic).getNextStartedActivity().getStringExtra("finest_url"));
	}
}
