/*
 * Covers two screens reached from the main screen. From the fifth tab, the 我的活动 news screen opens;
 * tapping the first item marks it read on the server and hides its badge, and tapping the footer
 * reports that there are no more pages. The activity list screen then switches to its third status
 * tab, which holds only the ended activity, while the first tab holds every activity. The server
 * records readers in the activityNews row's x_read field.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.AppActivityJson;
import com.galbedex.zzysds.ui.ActivitiesNewsActivity;
import com.galbedex.zzysds.ui.ActivityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendServer;

/** Activity news from 我的活动 (read on tap, no more pages) and the activity list by status tab. */
@RunWith(AppTestRunner.class)
public class ActivitiesTest {

	@Test
	public void newsAndActivities() throws Exception {
		BackendServer server = AppTestSupport.backend();
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.tv_wodehuodong) != null);
		// Drops the screens started by login and the tab switch, so followStarted picks up the
		// news screen.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.tv_wodehuodong).performClick();
		Activity news = AppTestSupport.followStarted(main);
		assertEquals(ActivitiesNewsActivity.class, news.getClass());
		AppTestSupport.runFor(200);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(news).contains("新用户福利：首次签到得双倍金币"));
		RecyclerView rows = news.findViewById(R.id.rv_activities_news);
		// A visible badge marks the item as unread before the tap.
		View badge = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bv_activities_news);
		assertEquals(View.VISIBLE, badge.getVisibility());
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
		AppTestSupport.waitUntil(() -> server.table("activityNews").get(0).has("x_read"));
		// x_read is a JSON array of the ids of users who read the item; here it holds only the
		// logged-in user, 1.
		assertEquals("[1]", server.table("activityNews").get(0).get("x_read").toString());
		AppTestSupport.waitUntil(() -> rows.findViewHolderForAdapterPosition(0).itemView
				.findViewById(R.id.bv_activities_news).getVisibility() == View.GONE);
		// Adapter position 1 is the footer, so the first page holds a single item. Tapping its
		// status asks for the next page.
		rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_footer_load_status).performClick();
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(news).contains("没有更多了"));

		ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
		AppTestSupport.runFor(200);
		((RadioButton) list.findViewById(R.id.rb_activity3)).setChecked(true);
		assertEquals(2, ((ViewPager) list.findViewById(R.id.vp_activity)).getCurrentItem());
		// This relies on the fragment manager listing the pager's fragments in page order.
		ListView ended = list.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.lv_activity);
		AppTestSupport.waitUntil(() -> ended.getAdapter() != null && ended.getAdapter().getCount() == 2); // one row and the footer
		assertEquals("五一充值返利", ((AppActivityJson) ended.getAdapter().getItem(0)).getTitle());
		ListView all = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_activity);
		// Three entries: two activities and the footer.
		assertEquals(3, all.getAdapter().getCount());
		// An ended activity's title is shown with the prefix (已结束).
		assertTrue(AppTestSupport.visibleTexts(list).contains("(已结束)五一充值返利"));
	}
}
