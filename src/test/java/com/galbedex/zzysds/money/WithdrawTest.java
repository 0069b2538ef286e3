/*
 * Logs in as user 2, who has one payout account, and tries three withdrawal amounts. Zero and
 * too-large amounts are refused with toasts. 100 gold must cut the server balance, refresh the
 * balance and monthly-total labels, and show up as an unreviewed record with its yuan value and
 * remaining balance.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.MentionNowActivity;
import com.galbedex.zzysds.ui.MentionRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** A master withdraws gold to his account; the balance drops and the record is listed. */
@RunWith(AppTestRunner.class)
public class WithdrawTest {

	@Test
	public void withdrawThenSeeTheRecord() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000002", "123456");
		MentionNowActivity act = Robolectric.buildActivity(MentionNowActivity.class).setup().get();
		ListView accounts = act.findViewById(R.id.mention_account_list);
		// Submitting needs the account list loaded, and this user has exactly one account.
		AppTestSupport.waitUntil(() -> accounts.getAdapter().getCount() == 1);
		EditText amount = act.findViewById(R.id.mention_gold_edit);

		amount.setText("0");
		act.findViewById(R.id.mention_submit_btn).performClick();
		// These toasts are asserted at once, with no wait, so zero and over-balance amounts are
		// refused on the screen before any request.
		assertEquals("请输入提现金币数！", ShadowToast.getTextOfLatestToast());
		amount.setText("3000");
		act.findViewById(R.id.mention_submit_btn).performClick();
		// The balance is 2800 (2700 after the 100 below), so 3000 is more than the user holds.
		assertEquals("您的金币不足！", ShadowToast.getTextOfLatestToast());

		amount.setText("100");
		act.findViewById(R.id.mention_submit_btn).performClick();
		AppTestSupport.waitUntil(() -> "提现申请已提交！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2700, server.gold(2));
		TextView gold = act.findViewById(R.id.mention_gold_txt);
		TextView sum = act.findViewById(R.id.mention_sum_txt);
		// Both labels refetch after the submit; 100 is both the running total and this month's
		// total, since it is the only withdrawal.
		AppTestSupport.waitUntil(() -> "可提现金币：2700".equals(gold.getText().toString())
				&& "累计提现：100金币，本月提现：100金币".equals(sum.getText().toString()));

		MentionRecordActivity records = Robolectric.buildActivity(MentionRecordActivity.class).setup().get();
		// 100 gold pays out 10.0 yuan, a rate of 10 gold per yuan.
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(records).contains("100金币提现 : 10.0元"));
		List<String> texts = AppTestSupport.visibleTexts(records);
		assertTrue(texts.contains("状态 : 未审核"));
		assertTrue(texts.contains("结余 : 2700金币"));
	}
}
