/*
 * Robolectric tests check following from another user's profile and from the fans and following
 * tabs, reading the fssl and hssl counts straight from the backend's user records instead of the
 * UI. Actions run asynchronously, so each step runs the scheduler for a while and then waits for a
 * toast, the list rows or the screen finishing. List rows are read from laid-out child views, so
 * the list helper waits until enough rows exist.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.MainTabActivity;
import com.galbedex.zzysds.ui.OtherUserInfoActivity;
import com.galbedex.zzysds.ui.ReportActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Another user's profile (follow, unfollow, report); following and fans lists. */
@RunWith(AppTestRunner.class)
public class SocialTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
	}

	/**
	 * Reads an integer field of a backend user record, so counts reflect the server and not screen
	 * text.
	 */
	private int count(int userId, String key) {
		return server.user(userId).get(key).getAsInt();
	}

	/**
	 * Activity is written in full because it is not imported in this file.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitToast(String toast) throws Exception {
		AppTestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followAndUnfollowChangeBothCountsAndAUserCanBeReported() throws Exception {
		AppTestSupport.login("13800000004", "123456");
		Intent in = new Intent().putExtra(OtherUserInfoActivity.OTHER_USER_ID_EXTRA_NAME, 3);
		OtherUserInfoActivity profile = Robolectric.buildActivity(OtherUserInfoActivity.class, in).setup().get();
		// Time is run forward first so the profile load can finish before polling for the name.
		AppTestSupport.runFor(600);
		AppTestSupport.waitUntil(() -> "星月大师".equals(text(profile, R.id.userName)));
		// User 3 shows 1 on the fans button before the follow.
		assertEquals("1", text(profile, R.id.btn_my_info_fans));

		profile.findViewById(R.id.followBtn).performClick();
		// Time is run forward before the toast can show.
		AppTestSupport.runFor(1100);
		awaitToast("关注成功");
		// User 4 following user 3 raises user 3's fssl and user 4's hssl from 1 to 2.
		assertEquals(2, count(3, "fssl"));
		assertEquals(2, count(4, "hssl"));

		// The same button undoes the follow, bringing both counts back to 1.
		profile.findViewById(R.id.followBtn).performClick();
		awaitToast("已取消关注");
		assertEquals(1, count(3, "fssl"));
		assertEquals(1, count(4, "hssl"));

		profile.findViewById(R.id.reportBtn).performClick();
		ReportActivity report = (ReportActivity) AppTestSupport.followStarted(profile);
		assertEquals("举报星月大师", text(report, R.id.report_title_txt));
		report.findViewById(R.id.report_commit_btn).performClick();
		// An empty report is refused with a toast, checked without waiting.
		assertEquals("请输入您要举报的用户的问题内容！", ShadowToast.getTextOfLatestToast());
		((TextView) report.findViewById(R.id.report_content_edit)).setText("发布广告");
		((TextView) report.findViewById(R.id.qq_phone_edit)).setText("13800000004");
		report.findViewById(R.id.report_commit_btn).performClick();
		AppTestSupport.waitUntil(report::isFinishing);
		List<JsonObject> reports = server.table("feedback");
		assertEquals("发布广告", reports.get(0).get("msg").getAsString());
		// The report is filed under the reported user.
		assertEquals(3, reports.get(0).get("x_uid").getAsInt());
	}

	/**
	 * The list is looked up again on every poll because it may not exist yet; after the wait it
	 * holds at least the given number of laid-out rows.
	 */
	private static ListView list(MainTabActivity tab, int rows) throws Exception {
		AppTestSupport.runFor(300);
		AppTestSupport.waitUntil(() -> {
			ListView l = tab.findViewById(R.id.news_list);
			return l != null && l.getChildCount() >= rows;
		});
		return tab.findViewById(R.id.news_list);
	}

	private static String row(ListView list, int k, int id) {
		// getChildAt indexes laid-out child views, so k must be below the number of rows on
		// screen.
		return ((TextView) list.getChildAt(k).findViewById(id)).getText().toString();
	}

	@Test
	public void fansCanBeFollowedBackAndFollowedUsersDropped() throws Exception {
		AppTestSupport.login("13800000002", "123456");
		// intentvalue 1 opens the fans tab, and 0 the following tab below.
		MainTabActivity fans = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("intentvalue", 1)).setup().get();
		ListView list = list(fans, 2);
		assertEquals("小明", row(list, 0, R.id.public_text));
		// User 2 already follows user 1 back but not the second fan, so only that row offers to
		// follow.
		assertEquals("已关注", row(list, 0, R.id.public_btn));
		assertEquals("测试用户", row(list, 1, R.id.public_text));
		assertEquals("+ 关注", row(list, 1, R.id.public_btn));

		list.getChildAt(1).findViewById(R.id.public_btn).performClick();
		// The follow only happens once its confirmation dialog is accepted.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		awaitToast("添加关注成功!");
		// Idling the main looper applies the row and tab-label updates.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已关注", row(list, 1, R.id.public_btn));
		// The following tab label now shows 2, matching user 2's hssl.
		assertEquals("关注(2)", text(fans, R.id.rb_tab_one));
		assertEquals(2, count(2, "hssl"));
		assertEquals(1, count(4, "fssl"));

		MainTabActivity following = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("intentvalue", 0)).setup().get();
		list = list(following, 2);
		assertEquals("小明", row(list, 0, R.id.public_text));
		assertEquals("测试用户", row(list, 1, R.id.public_text));
		list.getChildAt(0).findViewById(R.id.public_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		awaitToast("取消关注成功!");
		shadowOf(Looper.getMainLooper()).idle();
		// Unfollowing drops the row from the adapter, so 1 remains.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, count(2, "hssl"));
		// User 1's fssl falls to 0 after user 2 stops following.
		assertEquals(0, count(1, "fssl"));
		assertEquals("测试用户", row(list, 0, R.id.public_text));
	}
}
