/*
 * Tests the almanac (huangli) screens. The daily sign-in screen's month grid is saved to the local
 * database and read back from it later. Paging the grid to other months and tapping a day shows
 * that day's lunar date. Tapping the almanac card, or the sticky header on the news tab, opens the
 * day's detail screen. Every test logs in first, and only the news-header test follows into the
 * main screen. millis() turns a date into the epoch milliseconds at local midnight, which is how
 * the cached rows are queried by range.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.ui.CalendarFragment;
import com.galbedex.zzysds.ui.DailyAlmanacActivity;
import com.galbedex.zzysds.ui.DailySignInActivity;

import com.j256.ormlite.stmt.UpdateBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** The almanac month grid (cached on the phone), lunar days of other months, a day's detail, and the news header's almanac. */
@RunWith(AppTestRunner.class)
public class AlmanacTest {

	/**
	 * The login screen; the news-header test follows it into the main screen.
	 */
	private Activity login;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.backend();
		login = AppTestSupport.login("13800000001", "123456");
	}

	@Test
	public void monthGridIsCachedAndOpensDayDetail() throws Exception {
		Activity signIn = Robolectric.buildActivity(DailySignInActivity.class).setup().get();
		AppTestSupport.runFor(300);
		// The lunar date appears once the month's almanac has loaded.
		AppTestSupport.waitUntil(() -> signIn.findViewById(R.id.tv_nongliriqi) != null
				&& text(signIn, R.id.tv_nongliriqi).length() > 0);

		// The whole grid (Sunday before the 1st to Saturday after the last day) is now on the phone.
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		// The grid starts on the Sunday on or before the 1st: getValue gives Monday 1 to Sunday 7,
		// and % 7 makes Sunday 0. For a Wednesday 1st, it goes back 3 days.
		long start = millis(first.minusDays(first.getDayOfWeek().getValue() % 7));
		// Six days past the last day reaches the following Saturday whatever weekday the month
		// ends on.
		long end = millis(first.plusMonths(1).minusDays(1).plusDays(6));
		List<HuangliJson> cached = FactoryManager.getHuangliJsonManager().getMonthHuangli4Local(start, end);
		// At least 28 rows, the length of the shortest month, must be cached for the range.
		assertTrue(cached.size() >= 28);
		// A range from today's midnight to the same instant selects today's cached row.
		HuangliJson today = FactoryManager.getHuangliJsonManager()
				.getMonthHuangli4Local(millis(LocalDate.now()), millis(LocalDate.now())).get(0);
		assertEquals(today.getNongliriqi(), text(signIn, R.id.tv_nongliriqi));
		// The yi field is a '#'-separated string, and the card shows its second part.
		assertEquals(today.getYi().split("#")[1], text(signIn, R.id.tv_yi));

		// Tapping the almanac card opens the day's detail screen.
		signIn.findViewById(R.id.ll_parent).performClick();
		Activity detail = AppTestSupport.followStarted(signIn);
		assertEquals(DailyAlmanacActivity.class, detail.getClass());
		AppTestSupport.waitUntil(() -> detail.findViewById(R.id.tv_zhushen2) != null);
		List<String> texts = AppTestSupport.visibleTexts(detail);
		assertTrue(texts.toString(), texts.contains(today.getGongliriqi()) && texts.contains(today.getPengzu().split("#")[1])
				&& texts.contains(today.getZhushen().split("#")[2]));

		// The next opening of the month reads the phone's copy.
		UpdateBuilder<HuangliJson, Integer> edit = FloatDeskApplication.getHelper().<com.j256.ormlite.dao.Dao<HuangliJson, Integer>, HuangliJson>getDao(HuangliJson.class).updateBuilder();
		// Changes today's lunar date only in the local database; if the next screen shows this
		// value, it read the local copy instead of the server's.
		edit.updateColumnValue("nongliriqi", "本地的农历").where().eq("date", today.getDate());
		edit.update();
		Activity again = Robolectric.buildActivity(DailySignInActivity.class).setup().get();
		AppTestSupport.runFor(300);
		AppTestSupport.waitUntil(() -> again.findViewById(R.id.tv_nongliriqi) != null
				&& text(again, R.id.tv_nongliriqi).equals("本地的农历"));
	}

	@Test
	public void newsHeaderAlmanacOpensDayDetail() throws Exception {
		Activity main = AppTestSupport.followStarted(login);
		AppTestSupport.runFor(700);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Gives the news tab time to load its list and header.
		AppTestSupport.runFor(1200);
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.sticky_header) != null);
		View header = main.findViewById(R.id.sticky_header);
		String yi = ((TextView) header.findViewById(R.id.tv_yi)).getText().toString();
		// The header shows a processed yi text, not the raw '#'-separated field.
		assertTrue(yi, yi.length() > 0 && !yi.contains("#"));
		header.performClick();
		Activity detail = AppTestSupport.followStarted(main);
		assertEquals(DailyAlmanacActivity.class, detail.getClass());
		AppTestSupport.waitUntil(() -> detail.findViewById(R.id.tv_yi) != null);
		assertEquals(yi, text(detail, R.id.tv_yi));
		// The detail screen's date begins with today's ISO date.
		assertTrue(text(detail, R.id.tv_gongliriqi).startsWith(LocalDate.now().toString()));
	}

	@Test
	public void lunarDaysOfOtherMonths() throws Exception {
		DailySignInActivity signIn = Robolectric.buildActivity(DailySignInActivity.class).setup().get();
		// Covers another month, a lunar new year's day, the 1st of a leap month and the day before
		// it.
		assertEquals("十月廿七", lunarDayShown(signIn, LocalDate.of(2026, 12, 5)));
		assertEquals("正月初一", lunarDayShown(signIn, LocalDate.of(2027, 2, 6)));
		assertEquals("闰六月初一", lunarDayShown(signIn, LocalDate.of(2025, 7, 25)));
		assertEquals("六月三十", lunarDayShown(signIn, LocalDate.of(2025, 7, 24)));
	}

	/** Pages the month grid to the day's month, taps the day and reads the almanac card. */
	private static String lunarDayShown(DailySignInActivity signIn, LocalDate day) throws Exception {
		ViewPager pager = (ViewPager) signIn.findViewById(R.id.vp_calendar);
		// The pager treats item 500 as the current month. A day two months ahead goes to item 502,
		// and a day one month back goes to item 499.
		pager.setCurrentItem(500 + (int) ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.from(day)));
		CalendarFragment month = (CalendarFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		AppTestSupport.waitRunning(() -> month.getHuangliJsonList() != null);
		GridView grid = (GridView) month.getView().findViewById(R.id.gv_calendar);
		// The cell index is the 1st's Sunday-based weekday plus the day minus 1. For 5 December
		// 2026, whose 1st is a Tuesday, it is 2 + 5 − 1 = 6.
		int position = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		// A cell view is built from the adapter, because the grid may not have laid out that child
		// yet.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return text(signIn, R.id.tv_nongliriqi);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static long millis(LocalDate d) {
		// Converts at local midnight so it matches the day boundaries the grid query uses.
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
