/*
 * User 1 picks the first good in the exchange grid, fills in a name and phone number and buys it.
 * The screen and the server both drop the balance to 200, and a goodsBuys row records the buyer's
 * name. A second purchase is refused by toast, and neither the balance nor the purchase rows
 * change.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.ConvertGoldActivity;
import com.galbedex.zzysds.ui.GoldConvertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A good bought for gold lowers the balance; with too little gold the purchase is refused. */
@RunWith(AppTestRunner.class)
public class ExchangeTest {

	@Test
	public void buyThenTooLittleGold() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		GoldConvertActivity list = Robolectric.buildActivity(GoldConvertActivity.class).setup().get();
		GridView grid = list.findViewById(R.id.myrucksack_grid);
		// The grid holds the server's two goods.
		AppTestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Activity buy = AppTestSupport.followStarted(list);
		assertEquals(ConvertGoldActivity.class, buy.getClass());
		assertEquals("开运手链", ((TextView) buy.findViewById(R.id.convert_goods_name)).getText().toString());

		((EditText) buy.findViewById(R.id.convert_name_edit)).setText("小明");
		((EditText) buy.findViewById(R.id.convert_phone_edit)).setText("13800000001");
		buy.findViewById(R.id.convert_btn).performClick();
		TextView gold = buy.findViewById(R.id.convert_gold_txt);
		// The text updates only after the server has answered the purchase.
		AppTestSupport.waitUntil(() -> "你有 200 金币".equals(gold.getText().toString()));
		assertEquals(200, server.gold(1));
		assertEquals("小明", server.table("goodsBuys").get(0).get("x_name").getAsString());

		buy.findViewById(R.id.convert_btn).performClick();
		// Checked right after the click with no wait, so the refusal comes before any server
		// reply.
		assertEquals("您的金币不足，无法兑换！", ShadowToast.getTextOfLatestToast());
		AppTestSupport.runFor(300);
		assertEquals(200, server.gold(1));
		// After pending work has run, the balance is still 200 and there is still one purchase
		// row, so the refused purchase changed nothing on the server.
		assertEquals(1, server.table("goodsBuys").size());
	}
}
