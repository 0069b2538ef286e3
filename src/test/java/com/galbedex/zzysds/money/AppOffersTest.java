/*
 * User 1 opens the offered-app list and taps download on the first offer. The download intent must
 * point at the app's apk URL, and the server must add the offer's 10 gold once. After the download
 * screen returns, the row shows 已完成. A second tap reopens the download but awards no more gold.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.AppTJActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** An offered app is opened for download, its gold is added and it then shows as done. */
@RunWith(AppTestRunner.class)
public class AppOffersTest {

	@Test
	public void downloadEarnsGoldOnce() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		AppTJActivity act = Robolectric.buildActivity(AppTJActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(act).contains("万年历"));
		assertTrue(AppTestSupport.visibleTexts(act).contains("送10金币"));

		ListView list = act.findViewById(R.id.apptj_list);
		list.getChildAt(0).findViewById(R.id.apptj_btn).performClick();
		// Started for a result, so the list can mark the row done when the download screen
		// returns.
		Intent download = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals("http://apps.example/calendar.apk", download.getDataString());
		AppTestSupport.waitUntil(() -> "添加金币成功".equals(ShadowToast.getTextOfLatestToast()));
		// 510 is the balance after the 10-gold award, which puts the starting balance at 500.
		assertEquals(510, server.gold(1));

		// Result code 0 is Activity.RESULT_CANCELED, yet the row still turns to 已完成.
		shadowOf(act).receiveResult(download, 0, null);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(act).contains("已完成"));
		list.getChildAt(0).findViewById(R.id.apptj_btn).performClick();
		// The second tap starts the same URL again, this time with a plain start rather than one
		// for a result.
		assertEquals(download.getDataString(), shadowOf(act).getNextStartedActivity().getDataString());
		AppTestSupport.runFor(300);
		// Pending work has run, and the balance is still 510, so the gold was not added a second
		// time.
		assertEquals(510, server.gold(1));
	}
}
