/*
 * Drives the gold deposit screen against the in-memory test backend. It waits for the three-card
 * price list and buys the ¥30 card once with each payment method. Each try must leave exactly one
 * new unpaid order on the server and end with a cancel toast, and neither the server balance nor
 * the on-screen balance may move. The test then marks the first order paid on the server side, and
 * a pull to refresh must show the credited balance.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.GoldCoinsDepositActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The price list; Alipay, WeChat and UnionPay orders are made on the server and end unpaid. */
@RunWith(AppTestRunner.class)
public class RechargeTest {

	@Test
	public void everyPaymentMethodMakesAnOrderThatEndsUnpaid() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		// deposit_type 1 opens a plain recharge; the make-up flow in SignInTest passes 2 and a
		// date instead.
		GoldCoinsDepositActivity act = Robolectric.buildActivity(GoldCoinsDepositActivity.class,
				new Intent().putExtra("deposit_type", 1)).setup().get();
		GridView grid = act.findViewById(R.id.gv_deposit);
		// The price list arrives asynchronously, so clicking before the adapter holds all three
		// cards would hit nothing.
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertTrue(AppTestSupport.visibleTexts(act).contains("送30金币"));

		int[] ways = {R.id.tv_alipay_pay, R.id.tv_wechat_pay, R.id.tv_unionpay_pay};
		for (int k = 0; k < ways.length; k++) {
			// Position 1 is the second card, the one whose dialog shows ¥30.00 and whose grid text
			// includes the 30 bonus gold.
			grid.performItemClick(null, 1, 1);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("¥30.00", ((TextView) d.findViewById(R.id.dialog_price)).getText().toString());
			d.findViewById(ways[k]).performClick();
			d.findViewById(R.id.btn_selected_to_pay).performClick();
			// k changes on every pass, so the lambda below needs this effectively final copy; n is
			// also how many orders must exist after this try.
			int n = k + 1;
			AppTestSupport.waitUntil(() -> server.table("rechargeOrders").size() == n
					&& "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
			// Without clearing, the previous cancel toast would satisfy the next pass's wait
			// before its order reaches the server.
			ShadowToast.reset();
		}
		List<JsonObject> orders = server.table("rechargeOrders");
		// WeChat and UnionPay both post to the same path, so only the Alipay order is told apart
		// by path.
		String[] paths = {"and_clt_zfbPay.html", "iapppay/gettransid.html", "iapppay/gettransid.html"};
		for (int k = 0; k < 3; k++) {
			JsonObject o = orders.get(k);
			assertEquals(paths[k], o.get("x_path").getAsString());
			// x_money 3000 matches the ¥30.00 shown, so the amount goes in hundredths of a yuan;
			// 300 is the bought gold, without the bonus.
			assertEquals(3000, o.get("x_money").getAsInt());
			assertEquals(300, o.get("x_gold").getAsInt());
			assertEquals(0, o.get("x_paid").getAsInt());
		}
		// Unpaid orders must not touch the balance: it stays at the starting 500 on the server and
		// on the screen.
		assertEquals(500, server.gold(1));
		assertEquals("500", ((TextView) act.findViewById(R.id.tv_user_gold)).getText().toString());

		// The provider's notify (test only) pays the first order; a pull to refresh shows the new balance.
		server.payRecharge(orders.get(0).get("orderid").getAsString());
		act.onRefresh();
		// 830 = 500 start + 300 bought + 30 bonus; the screen only shows it after the refresh
		// refetches the balance.
		AppTestSupport.waitUntil(() -> "830".equals(((TextView) act.findViewById(R.id.tv_user_gold)).getText().toString()));
	}
}
