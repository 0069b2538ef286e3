/*
 * Switches the main screen to tab index 1 and finds the information fragment under the tag
 * second_tab. The test reads page 1 straight from the server to learn the header's fortune text
 * and almanac entry. It then checks that these show beside the first page's titles, and that a
 * second-page title stays hidden until the feed is scrolled to its end, which loads three more
 * items under 往期资讯.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TabHost;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.InformationFragment;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import backend.BackendServer;

/** The information tab shows the feed under a fortune and almanac header, and loads more. */
@RunWith(AppTestRunner.class)
public class InformationTabTest {

	@Test
	public void feedWithHeaderThenMore() throws Exception {
		BackendServer server = AppTestSupport.backend();
		MainFragmentActivity main = (MainFragmentActivity) AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Runs the tab switch's queued work, so the fragment exists before it is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		InformationFragment tab = (InformationFragment) main.getSupportFragmentManager().findFragmentByTag("second_tab");
		RecyclerView feed = tab.getView().findViewById(R.id.lv_information);
		AppTestSupport.runFor(1200);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(main).contains("今日头条"));

		JsonArray first = JsonParser.parseString(AppTestSupport.call("askquestion/zixuntoutiao.html?appuserId=1&page=1")).getAsJsonArray();
		String fortune = first.get(0).getAsJsonObject().get("context").getAsString();
		// Takes the second '#'-separated field of yi, the part the header shows. A value with no
		// '#' would throw ArrayIndexOutOfBoundsException here.
		String yi = first.get(1).getAsJsonObject().get("yi").getAsString().split("#")[1];
		List<String> texts = AppTestSupport.visibleTexts(main);
		assertTrue(texts.containsAll(List.of(fortune, yi, "恋爱中最容易忽略的事", "你相信缘分吗", "属龙的人本月注意什么")));
		// A second-page title, so it must not be shown before scrolling.
		assertFalse(texts.contains("家居风水的五个小细节"));

		int rows = feed.getAdapter().getItemCount();
		feed.scrollBy(0, 5000); // to the end: the next page is asked for and added
		// The next page adds exactly three items.
		AppTestSupport.waitUntil(() -> feed.getAdapter().getItemCount() == rows + 3);
		feed.scrollBy(0, 5000);
		// The second scroll brings the new section into view.
		assertTrue(AppTestSupport.visibleTexts(main).containsAll(List.of("往期资讯", "家居风水的五个小细节", "五月星座运势总览")));
	}
}
