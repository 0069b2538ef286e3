/*
 * Logs in as user 1, follows into the main screen and checks the question feed. It covers the
 * feed's order, the sort and adoption filters chosen from popup menus, and paging after other
 * users post through the server. Row texts come from the RecyclerView's laid-out children, so only
 * rows on screen count; the tall h2000dp qualifier gives room for them. Counts beyond what the
 * screen shows use the adapter instead.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.Configuration;
import com.galbedex.zzysds.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The reward-question feed on the main tabs. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.backend();
	}

	@Test
	public void feedSortsFiltersRefreshesAndLoadsMore() throws Exception {
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		RecyclerView list = (RecyclerView) main.findViewById(R.id.listView);
		AppTestSupport.waitUntil(() -> rows(list).size() == 3);
		// The pinned question is expected first in the default order.
		assertEquals("今年想换工作，事业运势如何？什么时候合适？", rows(list).get(0)); // 置顶的在前
		assertEquals("activity/banner.png", Configuration.ac_url);
		assertEquals(View.VISIBLE, main.findViewById(R.id.top_mess_linear).getVisibility());

		pick(main, R.id.sub_sort_linear, 1); // 金额从高到低
		// Highest reward first puts the 最近感情 question on top.
		AppTestSupport.waitUntil(() -> rows(list).size() == 3 && rows(list).get(0).startsWith("最近感情"));
		assertEquals("下半年适合投资吗？财运怎么样？", rows(list).get(2));

		pick(main, R.id.sub_adopt_linear, 1); // 已采纳
		AppTestSupport.waitUntil(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).startsWith("最近感情")); // 只有它的回复被采纳了
		pick(main, R.id.sub_adopt_linear, 0);
		AppTestSupport.waitUntil(() -> rows(list).size() == 3);

		// 别人发了 10 个问题：刷新广播后第一页是 10 条，滚到底再加载出其余的
		for (int k = 1; k <= 10; k++) {
			Asks.post(server, 2, "新问题" + k, 5);
		}
		main.sendBroadcast(new Intent("com.refresh.fragment").putExtra("is_refresh", "1"));
		// Ten new questions fill the first page, so an adapterSize of 10 means getItemCount is 12.
		AppTestSupport.waitUntil(() -> adapterSize(list) == 10);
		assertTrue(rows(list).get(3).startsWith("新问题"));
		list.scrollBy(0, 5000);
		// Scrolling to the end loads the rest: 10 new plus 3 seeded questions give 13.
		AppTestSupport.waitUntil(() -> adapterSize(list) == 13);

		// 加载过更多之后再来一个新问题：刷新从第一页起
		Asks.post(server, 3, "最高悬赏的问题", 100);
		main.sendBroadcast(new Intent("com.refresh.fragment").putExtra("is_refresh", "1"));
		list.scrollToPosition(0);
		// The refresh reloads from page one, 10 rows; the amount sort is still set, so the
		// 100-gold question is expected first.
		AppTestSupport.waitUntil(() -> adapterSize(list) == 10 && rows(list).get(0).equals("最高悬赏的问题"));
	}

	private static int adapterSize(RecyclerView list) {
		// Two of the adapter's items are not counted; a missing adapter counts as 0 so waitUntil
		// can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
	}

	/** 打开排序或状态的弹出菜单，点第 position 项 */
	private static void pick(Activity main, int menu, int position) throws Exception {
		main.findViewById(menu).performClick();
		ListView terms = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ques_term_list);
		terms.performItemClick(null, position, position);
		AppTestSupport.runFor(200);
	}

	private static List<String> rows(RecyclerView list) {
		List<String> texts = new ArrayList<String>();
		for (int k = 0; k < list.getChildCount(); k++) {
			// A child without the content view is skipped rather than failing the cast.
			TextView t = (TextView) list.getChildAt(k).findViewById(R.id.item_question_content_txt);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}
}
