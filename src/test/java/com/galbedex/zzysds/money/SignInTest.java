/*
 * Covers the daily sign-in screen and its popup. A plain sign-in must pay the day's gold and lock
 * the button. A missed yesterday must offer a make-up that goes through the deposit screen with
 * the date attached. That make-up stays offered while its order is unpaid and clears once a paid
 * recharge result comes back. The popup must show the cycle and almanac it is handed.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.HuangliJson;
import com.galbedex.zzysds.dao.entity.SignCycleJson;
import com.galbedex.zzysds.ui.DailySignInActivity;
import com.galbedex.zzysds.ui.DailySignInPopupActivity;
import com.galbedex.zzysds.ui.GoldCoinsDepositActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.BackendServer;

/** Sign once a day for the day's gold; a missed day is filled through a recharge. */
@RunWith(AppTestRunner.class)
public class SignInTest {

	private BackendServer server;

	/**
	 * Each test starts from a fresh backend and a logged-in user, so gold, orders and sign-ins
	 * never carry over between tests.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
	}

	/**
	 * The sign-in section becomes visible only after the server's sign-in info has loaded, so
	 * waiting on it means every button below already reflects that data.
	 */
	private DailySignInActivity open() throws Exception {
		DailySignInActivity act = Robolectric.buildActivity(DailySignInActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> act.findViewById(R.id.ll_sign_in).getVisibility() == View.VISIBLE);
		return act;
	}

	@Test
	public void signOnceForTheDaysGold() throws Exception {
		DailySignInActivity act = open();
		Button sign = act.findViewById(R.id.btn_sign);
		assertEquals("签到", sign.getText().toString());
		sign.performClick();
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_gold) != null);
		// The day's gold here is 5, so the balance goes from the starting 500 to 505.
		assertEquals("5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_gold)).getText().toString());
		assertEquals(505, server.gold(1));
		assertEquals(View.GONE, sign.getVisibility());

		// A newly opened screen refetches from the server and must show the signed state without
		// any local memory of the click.
		DailySignInActivity again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_has_sign).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.btn_sign).getVisibility());
	}

	@Test
	public void fillYesterdayGoesThroughRecharge() throws Exception {
		// Signed the day before yesterday (a paid make-up order), missed yesterday.
		String before = LocalDate.now().minusDays(2).toString();
		String yesterday = LocalDate.now().minusDays(1).toString();
		// The order asks for no gold, so paying it only records the date as signed and leaves the
		// balance alone.
		JsonObject order = JsonParser.parseString(AppTestSupport.call(
				"and_clt_zfbPay.html?doAction=getZfbPay&appuserId=1&money=100&gold=0&freegold=0&buqiandate=" + before)).getAsJsonObject();
		server.payRecharge(order.get("orderid").getAsString());

		DailySignInActivity act = open();
		Button fill = act.findViewById(R.id.btn_fill);
		assertEquals(View.VISIBLE, fill.getVisibility());
		// 1 is the single signed day just before the missed one, the run a make-up would keep.
		assertEquals("1", ((TextView) act.findViewById(R.id.tv_fill)).getText().toString());
		assertEquals("重新开始", ((Button) act.findViewById(R.id.btn_sign)).getText().toString());

		fill.performClick();
		// peek leaves the intent queued for followStarted; it is also kept to pair the results
		// delivered later.
		Intent started = shadowOf(act).peekNextStartedActivity();
		// deposit_type 2 marks a make-up recharge, and buqian_date names the day it would fill.
		assertEquals(2, started.getIntExtra("deposit_type", 0));
		assertEquals(yesterday, started.getStringExtra("buqian_date"));
		Activity deposit = AppTestSupport.followStarted(act);
		GridView grid = deposit.findViewById(R.id.gv_deposit);
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_alipay_pay).performClick();
		d.findViewById(R.id.btn_selected_to_pay).performClick();
		AppTestSupport.waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// Index 1 because index 0 is the setup order paid at the start of this test.
		JsonObject unpaid = server.table("rechargeOrders").get(1);
		assertEquals(yesterday, unpaid.get("x_buqiandate").getAsString());
		assertEquals(0, unpaid.get("x_paid").getAsInt());

		// Back without paying: the fill button is offered again, yesterday stays missed.
		assertFalse(fill.isEnabled());
		deposit.onBackPressed();
		assertEquals(GoldCoinsDepositActivity.RECHARGE_RESULTCODE, shadowOf(deposit).getResultCode());
		// Robolectric does not pass results between activities itself, so the deposit screen's
		// result is handed back by hand.
		shadowOf(act).receiveResult(started, shadowOf(deposit).getResultCode(), shadowOf(deposit).getResultIntent());
		assertTrue(fill.isEnabled());
		// A fresh screen asks the server again; with the order still unpaid, yesterday is still
		// missed.
		assertEquals(View.VISIBLE, open().findViewById(R.id.btn_fill).getVisibility());

		// The provider's notify pays the order (test only); the screen hears of it as a paid recharge.
		server.payRecharge(unpaid.get("orderid").getAsString());
		// This is the result the deposit screen would return after a successful payment; the
		// make-up is only reported once the flag is true.
		shadowOf(act).receiveResult(started, GoldCoinsDepositActivity.RECHARGE_RESULTCODE,
				new Intent().putExtra("isSucRecharge", true));
		assertEquals(yesterday + " 补签成功！", ShadowToast.getTextOfLatestToast());
		// The button hides only after the screen reloads the sign-in info, hence the wait.
		AppTestSupport.waitUntil(() -> fill.getVisibility() == View.GONE);
		assertEquals("签到", ((Button) act.findViewById(R.id.btn_sign)).getText().toString());
	}

	/** The sign-in popup shows the three days' cycles and the day's almanac it is handed. */
	@Test
	public void popupShowsTheDaysAlmanac() throws Exception {
		Gson gson = new Gson();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailySignInPopupActivity.class);
		for (int day = 1; day <= 3; day++) {
			// Gson parses this loose JSON with unquoted keys; day 1 is marked signed and days 2
			// and 3 not.
			intent.putExtra("SignCycleJson" + day, gson.fromJson("{issign:" + (day == 1 ? 1 : 0)
					+ ",gold:5,datecount:" + day + "}", SignCycleJson.class));
		}
		intent.putExtra("HuangliJson", gson.fromJson("{nongliriqi:'腊月初八',yi:'宜#祭祀 出行',ji:'忌#动土'}",
				HuangliJson.class));
		Activity popup = Robolectric.buildActivity(DailySignInPopupActivity.class, intent).setup().get();
		assertEquals("腊月初八", ((TextView) popup.findViewById(R.id.tv_nongliriqi)).getText().toString());
		// The almanac strings carry a label before #, and the popup shows only the text after it.
		assertEquals("祭祀 出行", ((TextView) popup.findViewById(R.id.tv_yi)).getText().toString());
		assertEquals("动土", ((TextView) popup.findViewById(R.id.tv_ji)).getText().toString());
	}
}
