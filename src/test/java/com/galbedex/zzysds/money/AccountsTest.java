/*
 * Walks withdrawal accounts through the list screen and its form screens for a user whom the
 * server starts with one account. The add form refuses a missing name, a bad phone number and a
 * bad card number by toast, and nothing is stored for any of them. A valid account is then added,
 * edited through UpdateAccoutActivity and removed by long press. save fills all three fields and
 * presses save. back hands each finished form's result to the list by hand, using the intent
 * peeked before the form was followed.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.EnchashmentActivity;
import com.galbedex.zzysds.ui.UpdateAccoutActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Withdrawal accounts are listed from the server, added with checks, edited and deleted. */
@RunWith(AppTestRunner.class)
public class AccountsTest {

	/**
	 * Every call sets all three fields, so a later call fully replaces earlier input on the same
	 * form before the save button runs the form's checks.
	 */
	private static void save(Activity form, String name, String phone, String number) {
		((EditText) form.findViewById(R.id.account_name_edit)).setText(name);
		((EditText) form.findViewById(R.id.account_phone_edit)).setText(phone);
		((EditText) form.findViewById(R.id.account_card_edit)).setText(number);
		form.findViewById(R.id.account_save_btn).performClick();
	}

	/** Hands the finished form's result back to the list, as the system does. */
	private static void back(Activity list, Intent started, Activity form) {
		// Fails early if the form did not close; an open form has no final result code or intent
		// to hand back.
		assertTrue(form.isFinishing());
		// receiveResult matches on the started intent, which is why callers peek it before
		// followStarted consumes it.
		shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	@Test
	public void addEditDelete() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000002", "123456");
		EnchashmentActivity list = Robolectric.buildActivity(EnchashmentActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.ench_listview);
		AppTestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2); // one account and the footer
		assertFalse(rows.getAdapter().isEnabled(1)); // a tap on the footer opens nothing

		list.findViewById(R.id.add_account_btn).performClick();
		// Peeking leaves the intent queued, so followStarted can still start the form from it.
		Intent started = shadowOf(list).peekNextStartedActivity();
		Activity add = AppTestSupport.followStarted(list);
		AppTestSupport.runFor(300);
		save(add, "", "13800000002", "");
		assertEquals("请输入您的银行卡帐户名", ShadowToast.getTextOfLatestToast());
		// With the name filled, the five-digit phone number is the next field refused.
		save(add, "王玄机", "12345", "");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// This number has 19 digits, the same count as the accepted one, and differs from it only
		// in the last digit. The form therefore checks the digits themselves, not just the length.
		save(add, "王玄机", "13800000002", "6222020200112233445");
		assertEquals("请输入正确的银行卡卡号！", ShadowToast.getTextOfLatestToast());
		// Still one row, the seeded account, so refused input never reached the server.
		assertEquals(1, server.table("accounts").size());
		save(add, "王玄机", "13800000002", "6222020200112233446");
		AppTestSupport.waitUntil(() -> "添加账户成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Index 1 is the row just added after the seeded one at index 0.
		JsonObject added = server.table("accounts").get(1);
		assertEquals(1, added.get("accountType").getAsInt());
		assertEquals(1, added.get("banktypeId").getAsInt());
		back(list, started, add);
		AppTestSupport.waitUntil(() -> rows.getAdapter().getCount() == 3
				&& AppTestSupport.visibleTexts(list).contains("中国工商银行"));

		// Position 1 is the second account, the one just added, as the later check of table row 1
		// confirms.
		rows.performItemClick(null, 1, 1);
		started = shadowOf(list).peekNextStartedActivity();
		Activity edit = AppTestSupport.followStarted(list);
		assertEquals(UpdateAccoutActivity.class, edit.getClass());
		AppTestSupport.runFor(300);
		// In the masked label below, this 19-digit number keeps its first nine and last four
		// digits, with six stars between them: 9 + 6 + 4 = 19.
		save(edit, "王大师", "13800000002", "6222020000000000000");
		AppTestSupport.waitUntil(() -> "修改账户成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("王大师", server.table("accounts").get(1).get("name").getAsString());
		back(list, started, edit);
		// Six digits that end four before the end are masked, also where the same digits repeat.
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(list).contains("王大师  622202000******0000"));

		// Position 0 is the seeded account. After deletion the only row left is the edited
		// account, 王大师.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(() -> "删除账户成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> left = server.table("accounts");
		assertEquals(1, left.size());
		assertEquals("王大师", left.get(0).get("name").getAsString());
		// Two again: the remaining account and the footer.
		AppTestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2);
	}
}
