/*
 * Opens the prize history screen for two users. User 1 has one prize, so the list holds one row
 * with its gold and date, and the empty notice is absent. User 4 has none, so the list is empty
 * and the notice 您还没有中过奖哦 shows. open passes the user id as the intent extra userId.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.WinningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The prize history lists the server's prizes, or says there are none. */
@RunWith(AppTestRunner.class)
public class PrizeHistoryTest {

	/**
	 * The caller logs in first, with the account whose user id it then passes here.
	 */
	private static WinningActivity open(int userId) {
		return Robolectric.buildActivity(WinningActivity.class, new Intent().putExtra("userId", userId)).setup().get();
	}

	@Test
	public void prizesOrNone() throws Exception {
		AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		WinningActivity act = open(1);
		ListView list = act.findViewById(R.id.record_list);
		// One row, the single prize, with no footer counted.
		AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(act).contains("29金币"));
		assertTrue(AppTestSupport.visibleTexts(act).contains("2024年04月20日"));
		assertFalse(AppTestSupport.visibleTexts(act).contains("您还没有中过奖哦"));

		// Logs in as user 4 before opening that user's history.
		AppTestSupport.login("13800000004", "123456");
		WinningActivity none = open(4);
		AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply has come
		// Zero entries, so the empty list has no footer row either.
		assertEquals(0, ((ListView) none.findViewById(R.id.record_list)).getAdapter().getCount());
		assertTrue(AppTestSupport.visibleTexts(none).contains("您还没有中过奖哦"));
	}
}
