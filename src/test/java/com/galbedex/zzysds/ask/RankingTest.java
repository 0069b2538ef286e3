/*
 * Checks the masters' ranking tab: the all-time and weekly lists show the two masters in different
 * orders. Before logging in, the test makes a direct call that gives one master an acceptance this
 * week. It then opens the fourth tab and reads each pager page's RecyclerView through list(),
 * which waits for the page's fragment view. names() collects the names in display order. Switching
 * away and back must build a new pager that loads the lists again.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The masters' rankings, the fourth tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RankingTest {

	@Test
	public void allTimeAndWeeklyRankings() throws Exception {
		BackendServer server = AppTestSupport.backend();
		// 这周小明采纳了星月大师的回复（玄机大师的那次采纳在很久以前）
		assertEquals("1", AppTestSupport.call("and_clt_smAsk.html?doAction=acceptReplyBy30&uid=1&smAskQuestionId=1&smAskReplyId=2"));
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Selecting the tab builds the pager asynchronously, so the test waits for it to exist.
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.viewPager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// Page 0 holds the all-time list.
		RecyclerView all = list(pager, 0);
		AppTestSupport.waitUntil(() -> names(all).size() == 2);
		assertEquals(Arrays.asList("玄机大师", "星月大师"), names(all));
		// Child 1 is the first ranked row; child 0 is not checked. It shows the rank "1" with the
		// first-place background.
		TextView first = (TextView) all.getChildAt(1).findViewById(R.id.ttv_ranking_no);
		assertEquals("1", first.getText().toString());
		assertEquals(R.drawable.ranking_number_first_2, shadowOf(first.getBackground()).getCreatedFromResId());

		main.findViewById(R.id.week_btn).performClick();
		// The week button shows page 1, the weekly list.
		RecyclerView week = list(pager, 1);
		AppTestSupport.waitUntil(() -> names(week).size() == 2);
		// The acceptance made this week reverses the all-time order.
		assertEquals(Arrays.asList("星月大师", "玄机大师"), names(week));

		// Back from another tab, the new pager shows the lists again.
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Reopening the tab creates a new pager view, so the wait also requires a different
		// instance from the old one.
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.viewPager) != null && main.findViewById(R.id.viewPager) != pager);
		View again = main.findViewById(R.id.viewPager);
		AppTestSupport.waitUntil(() -> again.findViewById(R.id.rv_ranking_list) != null
				&& names((RecyclerView) again.findViewById(R.id.rv_ranking_list)).size() == 2);
	}

	private static RecyclerView list(ViewPager pager, int page) throws Exception {
		// The wait ends only once the fragment returned by getItem has a view to search.
		AppTestSupport.waitUntil(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView() != null);
		return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_ranking_list);
	}

	private static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<String>();
		// Rows without a tv_name view are skipped, so the list holds only the masters' names, in
		// display order.
		for (int k = 0; k < list.getChildCount(); k++) {
			TextView name = (TextView) list.getChildAt(k).findViewById(R.id.tv_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
