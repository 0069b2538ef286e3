/*
 * Opens the income and expense record screens for user 1 before and after one server-side sign-in
 * and one purchase. It checks the empty message, the listed rows with their signed amounts, and
 * the totals line under each list.
 */
package com.galbedex.zzysds.money;

import android.content.Intent;
import android.widget.ListView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.PublicRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import backend.BackendServer;

/** Income and expense records list the server's gold history, with this month's total. */
@RunWith(AppTestRunner.class)
public class RecordsTest {

	/**
	 * type 1 lists income and -1 lists expense; the title extra is only the heading text.
	 */
	private PublicRecordActivity open(String title, int type) {
		Intent in = new Intent().putExtra("titleName", title).putExtra("type", type).putExtra("userId", 1);
		return Robolectric.buildActivity(PublicRecordActivity.class, in).setup().get();
	}

	@Test
	public void incomeAndExpense() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		// Before anything is spent, the expense list shows its empty-state text instead of rows.
		PublicRecordActivity none = open("消费记录", -1);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(none).contains("您还没有产生消费记录!"));

		// Both requests go straight to the server, so exactly one income row (+5) and one expense
		// row (-120) are added to the gold history.
		AppTestSupport.call("appusersignin/signIn.html?appuserId=1");
		AppTestSupport.call("and_clt_goods.html?doAction=buyGood&auid=1&virtualGoodsId=2&count=1");

		PublicRecordActivity income = open("收入记录", 1);
		ListView list = income.findViewById(R.id.record_list);
		// The count of 2 is the one income row plus the footer; the totals text sits in that
		// footer.
		AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 // the row and the footer
				&& AppTestSupport.visibleTexts(income).containsAll(List.of("每日签到获得5金币", "+5", "累计实际收入：500金币，本月实际收入：5金币")));

		PublicRecordActivity expense = open("消费记录", -1);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(expense)
				.containsAll(List.of("兑换话费10元支出120金币", "-120", "累计消费：0金币，本月消费：120金币")));
	}
}
