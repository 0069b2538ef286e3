/*
 * Drives the search screen opened from the main feed's search icon. pick() selects a kind in the
 * condition popup, and find() picks a kind, searches a keyword and returns every visible text. One
 * test checks the empty-keyword refusal and each of the five kinds. It then checks that a master
 * result's order button opens the ordering screen with that master and a price. The other test
 * shows that changing the kind after a search searches again, and that a user row opens that
 * user's profile.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.MasterProCountActivity;
import com.galbedex.zzysds.ui.OtherUserInfoActivity;
import com.galbedex.zzysds.ui.PublicSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The search screen, opened from the feed's search icon. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

	/**
	 * Set in setUp() to the search screen started from the main screen.
	 */
	private PublicSearchActivity search;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.backend();
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		main.findViewById(R.id.home_ib_search).performClick();
		search = Asks.started(main, PublicSearchActivity.class);
	}

	@Test
	public void searchEachKind() throws Exception {
		search.findViewById(R.id.terms_search_img).performClick();
		// Searching with no keyword is refused with a toast.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		// 同一类再搜一次，显示的是新结果
		assertTrue(find(1, "小").contains("小明"));
		// A second user search replaces the first search's results: the earlier match no longer
		// appears.
		List<String> users = find(1, "大师");
		assertTrue(users.containsAll(Arrays.asList("玄机大师", "星月大师")));
		assertFalse(users.contains("小明"));
		List<String> masters = find(2, "大师");
		// The master results carry rank labels next to the names.
		assertTrue(masters.containsAll(Arrays.asList("玄机大师", "NO.1", "星月大师", "NO.2")));
		assertTrue(find(3, "运势").contains("五月星座运势总览"));
		assertTrue(find(4, "塔罗").contains("今日塔罗指引"));
		assertTrue(find(5, "财运").contains("下半年适合投资吗？财运怎么样？"));
		find(5, "买房");
		// Kind 5 searches reward questions; with no match, the screen says so and includes the
		// keyword.
		assertEquals("没有查询到与\"买房\"相关的悬赏", ((TextView) search.findViewById(R.id.no_msg_txt)).getText().toString());

		// 大师一栏的“亲算”带着这位大师和价钱打开亲算页
		find(2, "玄机");
		// After a search for one master, the order button starts MasterProCountActivity; the
		// assertions expect user id 2 and a price of 100.0.
		search.findViewById(R.id.dear_count_btn).performClick();
		Intent order = shadowOf(search).getNextStartedActivity();
		assertEquals(MasterProCountActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("userId", 0));
		assertEquals(100.0, order.getDoubleExtra("price", 0), 0);
	}

	@Test
	public void kindPickedAfterASearchSearchesAgain() throws Exception {
		find(2, "大师");
		// Picking kind 1 after a master search runs the same keyword again as a user search.
		pick(1);
		AppTestSupport.runFor(1500);
		// The master rank labels are gone, so the list now shows user results.
		assertFalse(AppTestSupport.visibleTexts(search).contains("NO.1"));
		RecyclerView rows = search.findViewById(R.id.listView);
		// Clears intents from earlier steps so that the next call returns only the one started by
		// this click.
		shadowOf(search).clearNextStartedActivities();
		rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_user_linear).performClick();
		Intent user = shadowOf(search).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), user.getComponent().getClassName());
		// The profile screen is told it was opened from user search results.
		assertTrue(user.getBooleanExtra("isFromUSR", false));
	}

	/** Picks the kind in the condition popup. */
	private void pick(int kind) throws Exception {
		// The condition bar opens a popup window, and its list position equals the kind.
		search.findViewById(R.id.public_search_term_linear).performClick();
		ListView terms = (ListView) shadowOf(search.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.term_list);
		terms.performItemClick(null, kind, kind);
		// Gives the popup's choice time to take effect before typing.
		AppTestSupport.runFor(200);
	}

	/** Picks the kind, searches the keyword and returns the screen's texts. */
	private List<String> find(int kind, String keyword) throws Exception {
		pick(kind);
		((EditText) search.findViewById(R.id.terms_search_edit)).setText(keyword);
		search.findViewById(R.id.terms_search_img).performClick();
		// Leaves time for the results to load and lay out before the texts are read.
		AppTestSupport.runFor(1500);
		return AppTestSupport.visibleTexts(search);
	}
}
