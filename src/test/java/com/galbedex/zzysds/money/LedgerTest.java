/*
 * User 2, a master, opens the ledger screen. The balance shown must be the server's, and the tiles
 * must show their labels and gold amounts. Gold from a sign-in made straight on the server appears
 * after the refresh button is pressed. Tile 0 opens the withdrawal record, and tile 4 opens the
 * shared record screen with type -1 and the user id from the intent.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.MentionRecordActivity;
import com.galbedex.zzysds.ui.PublicRecordActivity;
import com.galbedex.zzysds.ui.RuckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import backend.BackendServer;

/** The ledger shows the server's balance and a master's tiles lead to the records. */
@RunWith(AppTestRunner.class)
public class LedgerTest {

	@Test
	public void balanceAndTiles() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000002", "123456");
		Intent in = new Intent().putExtra("username", "玄机大师").putExtra("imgulr", "").putExtra("userid", 2);
		RuckActivity act = Robolectric.buildActivity(RuckActivity.class, in).setup().get();
		TextView gold = act.findViewById(R.id.money_text);
		// The balance text comes from the server's reply, which is why the test waits for it.
		AppTestSupport.waitUntil(() -> "你有 2800 金币".equals(gold.getText().toString()));
		List<String> texts = AppTestSupport.visibleTexts(act);
		assertTrue(texts.containsAll(List.of("提现记录", "金币兑换", "获奖记录", "收入记录", "3000金币", "消费记录", "200金币")));

		// Gold earned elsewhere shows after the refresh button.
		AppTestSupport.call("appusersignin/signIn.html?appuserId=2");
		act.findViewById(R.id.refresh_gold_btn).performClick();
		// 2800 plus the sign-in's gold gives 2805, so one sign-in adds 5.
		AppTestSupport.waitUntil(() -> "你有 2805 金币".equals(gold.getText().toString()));

		GridView tiles = act.findViewById(R.id.recharge_grid);
		tiles.performItemClick(null, 0, 0);
		assertEquals(MentionRecordActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		tiles.performItemClick(null, 4, 4);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PublicRecordActivity.class.getName(), next.getComponent().getClassName());
		// A default of 0 makes a missing extra fail here instead of passing unnoticed.
		assertEquals(-1, next.getIntExtra("type", 0));
		// 2 is the userid passed in the starting intent.
		assertEquals(2, next.getIntExtra("userId", 0));
	}
}
