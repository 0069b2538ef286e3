/*
 * Logs in, opens the information tab and follows its today-fortune entry into the personal fortune
 * screen, then checks what that screen shows against the test backend. One test switches the
 * period from day to week to month and checks each period's header line. The other logs in as a
 * user without a sign, hands a sign back as the data screen's result, and checks that the server
 * stored it before the fortune opens. newsTab is shared: it logs in, lets the main screen settle,
 * clears recorded activity starts and switches to tab 1. reading strips the date so two periods
 * can be compared by content alone.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.ImprovePersonalData;
import com.galbedex.zzysds.ui.MyPersonalFortuneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import java.time.LocalDate;

/** The personal fortune by day, week and month, opened and customised from the information tab. */
@RunWith(AppTestRunner.class)
public class PersonalFortuneTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.backend();
	}

	@Test
	public void dayWeekAndMonthFortune() throws Exception {
		// The server's current day is pinned, so the week and month headers are fixed and the week
		// header starts on that week's Monday.
		server.fortuneDay(LocalDate.of(2026, 12, 17)); // a week whose Monday is the 14th
		Activity main = newsTab("13800000001");
		main.findViewById(R.id.ll_today_fortune).performClick();
		Activity fortune = AppTestSupport.followStarted(main);
		assertEquals(MyPersonalFortuneActivity.class, fortune.getClass());
		// Pending work is run before the salutation is read, giving the fortune screen's request
		// time to answer.
		AppTestSupport.runFor(200);
		assertEquals("亲爱的小明先生：", text(fortune, R.id.tv_salutation));
		assertEquals("今日运势", text(fortune, R.id.tv_time));

		fortune.findViewById(R.id.tv_week_fortune).performClick();
		AppTestSupport.waitUntil(() -> text(fortune, R.id.tv_time).equals("本周运势"));
		assertTrue(text(fortune, R.id.tv_over_all_fortune).startsWith("2026年12月14日 本周整体运势：["));
		// Once the week is chosen, its own tab is hidden.
		assertEquals(View.GONE, fortune.findViewById(R.id.tv_week_fortune).getVisibility());
		String week = reading(fortune);

		fortune.findViewById(R.id.tv_month_fortune).performClick();
		AppTestSupport.waitUntil(() -> text(fortune, R.id.tv_time).equals("本月运势"));
		assertTrue(text(fortune, R.id.tv_over_all_fortune).startsWith("2026年12月 本月整体运势：["));
		// The month reading must differ from the week reading even after the dates are cut off.
		assertNotEquals(week, reading(fortune));
	}

	@Test
	public void userWithoutSignCustomisesFortune() throws Exception {
		// Account 4 has no sign, so the today-fortune entry starts the data screen instead of the
		// fortune.
		Activity main = newsTab("13800000004");
		main.findViewById(R.id.ll_today_fortune).performClick();
		Intent improve = shadowOf(main).getNextStartedActivity();
		assertEquals(ImprovePersonalData.class.getName(), improve.getComponent().getClassName());
		// The data screen answers with the sign of the birthday saved there.
		shadowOf(main).receiveResult(improve, 88, new Intent().putExtra("constellation", "狮子座").putExtra("constellationIndex", 5));
		// Confirming the dialog raised by the returned sign makes a new latest dialog, which the
		// wait below looks for.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_center_content) != null);
		assertEquals("运势定制成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_center_content)).getText().toString());
		// The server's user 4 now holds the index that was sent back.
		assertEquals(5, server.user(4).get("constellationType").getAsInt());

		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.btn_positive).performClick();
		// Confirming the success dialog starts the fortune screen.
		Activity fortune = AppTestSupport.followStarted(main);
		assertEquals(MyPersonalFortuneActivity.class, fortune.getClass());
		AppTestSupport.runFor(200);
		assertEquals("亲爱的测试用户女士：", text(fortune, R.id.tv_salutation));
	}

	/** Logs in and shows the information tab with its fortune header. */
	private static Activity newsTab(String phone) throws Exception {
		Activity main = AppTestSupport.followStarted(AppTestSupport.login(phone, "123456"));
		AppTestSupport.runFor(700);
		// Login and the main screen record activity starts; clearing them keeps followStarted and
		// getNextStartedActivity in the tests on starts caused by the clicks.
		shadowOf(main).clearNextStartedActivities();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppTestSupport.runFor(1200);
		// ll_today_fortune cannot be found until the tab's content exists, so this wait guards the
		// clicks that follow.
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.ll_today_fortune) != null);
		return main;
	}

	/** The fortune shown: overall level, ratings and texts, without the period's date. */
	private static String reading(Activity a) {
		String overall = text(a, R.id.tv_over_all_fortune);
		// indexOf finds the full-width colon after the date, and substring keeps that colon and
		// everything after it; a text with no colon gives -1 and substring throws. The four
		// ratings and the two texts are then appended.
		return overall.substring(overall.indexOf('：')) + ((RatingBar) a.findViewById(R.id.rb_zonghe_fortune)).getRating()
				+ ((RatingBar) a.findViewById(R.id.rb_aiqing_fortune)).getRating() + ((RatingBar) a.findViewById(R.id.rb_shiye_fortune)).getRating()
				+ ((RatingBar) a.findViewById(R.id.rb_caiyun_fortune)).getRating() + text(a, R.id.tv_personal_fortune_one)
				+ text(a, R.id.tv_personal_fortune_two);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
