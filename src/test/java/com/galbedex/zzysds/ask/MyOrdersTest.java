/*
 * Runs the paid-reading order flow from both sides. Orders are created through the server as user
 * 1 buying from master 2 for 100 gold. Each side then logs in and acts on rows in the order
 * screen's pager tabs. The row helper switches tab, then polls that tab's fragment until its
 * RecyclerView has a holder of view type 1 at the wanted position; page finds fragments by the
 * FragmentPagerAdapter tag. Outcomes are checked in the server's order, appraisal and gold data.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.MyDearCountActivity;
import com.galbedex.zzysds.ui.OrderDetailActivity;
import com.galbedex.zzysds.ui.RefundRequestActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import backend.BackendServer;

/** My paid-reading orders (小明 ordered from 玄机大师), from 我的亲算 on the last tab. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrdersTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.backend();
	}

	@Test
	public void masterAcceptsThenCustomerPaysAndEvaluates() throws Exception {
		// Master 2 accepts on tab 0, which sets status 1; the customer then pays the order on tab
		// 1.
		String id = order("看看财运");
		MyDearCountActivity orders = myOrders("13800000002");
		row(orders, 0, 0).findViewById(R.id.accept_order_btn).performClick();
		AppTestSupport.waitUntil(() -> status(id) == 1);

		orders = myOrders("13800000001");
		row(orders, 1, 0).findViewById(R.id.order_pay_btn).performClick();
		Asks.inDialog(R.id.prompt_left_btn);
		// Confirming the pay dialog brings up a success dialog and sets status 2.
		AppTestSupport.waitUntil(() -> Asks.dialogTexts().contains("您的担保赏金已支付成功！"));
		assertEquals(2, status(id));
		// The master's gold rises by the order price: the seeded 2800 plus 100.
		assertEquals(2800 + 100, server.gold(2));

		((ViewPager) orders.findViewById(R.id.dearcount_pager)).setCurrentItem(2);
		AppTestSupport.runFor(300);
		((SwipeRefreshLayout.OnRefreshListener) page(orders, 2)).onRefresh(); // 下拉刷新
		View done = row(orders, 2, 0);
		done.findViewById(R.id.order_evaluate_btn).performClick();
		AppTestSupport.runFor(100);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((ListView) dialog.findViewById(R.id.select_listview)).performItemClick(null, 0, 0);
		((EditText) dialog.findViewById(R.id.describe_master_edit)).setText("解答很细");
		Asks.inDialog(R.id.evaluation_left_btn);
		AppTestSupport.waitUntil(() -> Asks.dialogTexts().contains("评价成功！"));
		// Index 1 is the appraisal this test adds, after the one already on the server.
		JsonObject a = server.table("appraisals").get(1);
		assertEquals(2, a.get("master_UserId").getAsInt());
		assertEquals("解答很细", a.get("ma_content").getAsString());
		// The order is then marked as assessed.
		assertEquals(1, find(id).get("isassess").getAsInt());
	}

	@Test
	public void customerRemindsCancelsAsksRefundAndSeesDetail() throws Exception {
		String cancel = order("问婚姻");
		String refund = order("问健康");
		// After this call the first order is row 0 of tab 0 and the second is row 0 of tab 1, as
		// the taps below rely on.
		AppTestSupport.call("master_ques/commitStatus.html?type=1&status=0&m_userid=2&userid=1&orderid=" + refund);
		// 300 is what remains to user 1 after the two 100-gold orders.
		assertEquals(300, server.gold(1));
		MyDearCountActivity orders = myOrders("13800000001");

		// The remind button shows a notice dialog, closed with its save_know button before the
		// cancel.
		row(orders, 0, 0).findViewById(R.id.txds_btn).performClick();
		AppTestSupport.waitUntil(() -> Asks.dialogTexts().contains("亲算大师会尽快与您联系\n如有问题，请联系客服!"));
		Asks.inDialog(R.id.save_know_btn);
		row(orders, 0, 0).findViewById(R.id.cancal_order_btn).performClick();
		Asks.inDialog(R.id.prompt_left_btn);
		// Cancelling sets status 5 and gives the 100 gold back: 300 + 100 = 400.
		AppTestSupport.waitUntil(() -> status(cancel) == 5);
		assertEquals(400, server.gold(1));
		Asks.inDialog(R.id.save_know_btn);

		View waiting = row(orders, 1, 0);
		waiting.findViewById(R.id.refund_btn).performClick();
		RefundRequestActivity request = Asks.started(orders, RefundRequestActivity.class);
		((EditText) request.findViewById(R.id.request_telphone_edit)).setText("13900000001");
		((EditText) request.findViewById(R.id.request_content_edit)).setText("大师一直没回复");
		AppTestSupport.runFor(300);
		request.findViewById(R.id.request_refund_btn).performClick();
		// The submitted refund request sets the order to status 4.
		AppTestSupport.waitUntil(() -> status(refund) == 4);

		// Tapping the row itself, not a button, opens the order detail that shows the question
		// text.
		row(orders, 1, 0).performClick();
		OrderDetailActivity detail = Asks.started(orders, OrderDetailActivity.class);
		assertTrue(AppTestSupport.visibleTexts(detail).contains("问健康"));
	}

	/** 小明 orders a reading from 玄机大师 (paid with gold); returns the order id. */
	private String order(String question) throws Exception {
		// The order travels as a JSON string in one URL-encoded query parameter.
		String content = "{\"userid\":1,\"m_userid\":2,\"price\":100,\"sex\":1,\"phonenum\":\"13900000001\",\"content\":\""
				+ question + "\"}";
		String reply = AppTestSupport.call("master_ques/addData.html?content=" + URLEncoder.encode(content, "UTF-8"));
		// The server answers with JSON whose content field is the new order id.
		return new org.json.JSONObject(reply).getString("content");
	}

	private JsonObject find(String id) {
		// Throws NoSuchElementException when no order has that id.
		return server.table("qsOrders").stream().filter(o -> o.get("orderid").getAsString().equals(id)).findFirst().get();
	}

	private int status(String id) {
		return find(id).get("status").getAsInt();
	}

	/** Logs in, opens the last tab and taps 我的亲算. */
	private static MyDearCountActivity myOrders(String phone) throws Exception {
		Activity main = AppTestSupport.followStarted(AppTestSupport.login(phone, "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.tv_wodeqinsuan) != null);
		main.findViewById(R.id.tv_wodeqinsuan).performClick();
		return Asks.started(main, MyDearCountActivity.class);
	}

	/** Shows the tab and returns its row once the list shows it. */
	private static View row(MyDearCountActivity orders, int tab, int index) throws Exception {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.dearcount_pager);
		pager.setCurrentItem(tab);
		AppTestSupport.runFor(300);
		View[] found = new View[1];
		AppTestSupport.waitUntil(() -> {
			Fragment page = page(orders, tab);
			RecyclerView list = page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.listView);
			RecyclerView.ViewHolder h = list == null ? null : list.findViewHolderForAdapterPosition(index);
			// A holder of another view type at that position doesn't count, so polling goes on
			// until the position holds a type-1 row.
			found[0] = h == null || list.getAdapter().getItemViewType(index) != 1 ? null : h.itemView;
			return found[0] != null;
		});
		return found[0];
	}

	private static Fragment page(MyDearCountActivity orders, int tab) {
		// This is FragmentPagerAdapter's tag for that page of the pager; it gives null until the
		// page is created.
		return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.dearcount_pager + ":" + tab);
	}
}
