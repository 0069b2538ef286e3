/*
 * Each test begins in setUp, which logs in as user 1 and opens the order screen for master 2 at
 * price 100. It fills the information step by confirming the address and birth pickers, then
 * typing the phone and question. That reaches the payment step, which shows 500 gold. The tests
 * then either pay with gold, which creates the order and takes the gold, or try WeChat and Alipay,
 * which leave only an unpaid recharge bill.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.MasterProCountActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Ordering 玄机大师's paid reading (100 gold), as the rankings' 亲算 button opens it. */
@RunWith(AppTestRunner.class)
public class OrderReadingTest {

	private BackendServer server;
	private MasterProCountActivity order;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		order = Robolectric.buildActivity(MasterProCountActivity.class,
				new Intent().putExtra("userId", 2).putExtra("price", 100.0)).setup().get();
		order.findViewById(R.id.information_next_btn).performClick();
		// The first tap is refused because no birthplace has been picked yet.
		assertEquals("请输入详细的出生地点！", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.information_address_txt).performClick();
		Asks.inDialog(R.id.dearcount_confirm_txt);
		order.findViewById(R.id.information_birth_txt).performClick();
		Asks.inDialog(R.id.time_confirm_txt);
		((EditText) order.findViewById(R.id.information_tel_txt)).setText("13900000001");
		((EditText) order.findViewById(R.id.information_content_edit)).setText("今年适合跳槽吗");
		order.findViewById(R.id.information_next_btn).performClick();
		AppTestSupport.waitUntil(() -> order.findViewById(R.id.balance_txt) != null);
		assertEquals("余额: 500", ((TextView) order.findViewById(R.id.balance_txt)).getText().toString());
	}

	@Test
	public void payWithGoldCreatesTheOrder() throws Exception {
		order.findViewById(R.id.account_balance_relative).performClick();
		AppTestSupport.waitUntil(() -> shadowOf(order.getApplication()).getLatestPopupWindow() != null);
		// 500 − 100 leaves 400 gold on the server.
		assertEquals(400, server.gold(1));
		JsonObject o = server.table("qsOrders").get(0);
		assertEquals(1, o.get("userid").getAsInt());
		assertEquals(2, o.get("m_userid").getAsInt());
		assertEquals(100, o.get("price").getAsInt());
		assertEquals("13900000001", o.get("phonenum").getAsString());
		assertEquals("今年适合跳槽吗", o.get("content").getAsString());
		// The birthday comes from the time picker and must end with hour and minute, e.g.
		// "公历1990-03-05未时13点07分".
		assertTrue(o.get("birthday").getAsString().matches(".*时\\d\\d点\\d\\d分"));
		String tips = ((TextView) shadowOf(order.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.customfonttextview)).getText().toString();
		// The popup's tip text names the new order id.
		assertTrue(tips.contains(o.get("orderid").getAsString()));
		// The app's own copy of the logged-in user's points must also reach 400.
		AppTestSupport.waitUntil(() -> FactoryManager.getUserManager().getLoginUserInfo().getUserPoints() == 400);
	}

	@Test
	public void weChatAndAlipayEndUnpaid() throws Exception {
		order.findViewById(R.id.trusteeship_wechat_linear).performClick();
		// WeChat only brings up an alert dialog naming 微信; nothing is paid.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("微信"));

		order.findViewById(R.id.trusteeship_alipy_linear).performClick();
		AppTestSupport.waitUntil(() -> shadowOf(order.getApplication()).getLatestPopupWindow() != null);
		String tips = ((TextView) shadowOf(order.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.customfonttextview)).getText().toString();
		assertEquals("您的赏金支付失败，请重新支付", tips);
		// Alipay leaves one recharge bill with x_paid 0, no order and the gold still at 500, and
		// the screen stays open.
		List<JsonObject> bills = server.table("rechargeOrders");
		assertEquals(1, bills.size());
		assertEquals(0, bills.get(0).get("x_paid").getAsInt());
		assertTrue(server.table("qsOrders").isEmpty());
		assertEquals(500, server.gold(1));
		assertFalse(order.isFinishing());
	}
}
