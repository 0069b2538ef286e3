/*
 * Logs in as master user 3, opens the paid-reading application from the last tab and walks its two
 * steps: name and phone first, then the price. Each missing or out-of-range entry is answered with
 * a toast and leaves the server unchanged. A valid price is stored and the status set to 1;
 * closing the notice then finishes the screen and sends a broadcast.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TabHost;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.OpenQinSuanActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** 星月大师 opens her own paid reading from the last tab. */
@RunWith(AppTestRunner.class)
public class OpenReadingTest {

	@Test
	public void openReadingWithAPriceInRange() throws Exception {
		BackendServer server = AppTestSupport.backend();
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000003", "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.btn_kaitongqinsuan) != null);
		main.findViewById(R.id.btn_kaitongqinsuan).performClick();
		OpenQinSuanActivity open = Asks.started(main, OpenQinSuanActivity.class);

		open.findViewById(R.id.dear_next_btn).performClick();
		// The next step is refused while the name is empty.
		assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
		((EditText) open.findViewById(R.id.master_name_edit)).setText("李星月");
		((EditText) open.findViewById(R.id.master_tel_edit)).setText("13800000003");
		open.findViewById(R.id.dear_next_btn).performClick();
		AppTestSupport.waitUntil(() -> open.findViewById(R.id.dear_apply_btn) != null);
		open.findViewById(R.id.dear_apply_btn).performClick();
		assertEquals("请设置您的亲算金额!", ShadowToast.getTextOfLatestToast());
		((EditText) open.findViewById(R.id.set_gold_edit)).setText("50");
		open.findViewById(R.id.dear_apply_btn).performClick();
		// 50 is below the lower bound of 100, so only the toast shows.
		assertEquals("设置的金额不能小于100或者大于10000！", ShadowToast.getTextOfLatestToast());
		// The rejected price leaves the user's status at 0 on the server.
		assertEquals(0, server.user(3).get("protest_status").getAsInt());

		((EditText) open.findViewById(R.id.set_gold_edit)).setText("300");
		open.findViewById(R.id.dear_apply_btn).performClick();
		AppTestSupport.waitUntil(() -> Asks.dialogTexts().contains("恭喜您提交申请成功！运势大师后台正在拼命为您审核，请您静静等待......"));
		JsonObject me = server.user(3);
		// 300 lies within 100 to 10000, so it is saved as the price and the status becomes 1.
		assertEquals(300.0, me.get("qc_price").getAsDouble(), 0);
		assertEquals(1, me.get("protest_status").getAsInt());
		Asks.inDialog(R.id.save_know_btn);
		// Closing the success dialog finishes the screen and sends the com.master.openqs
		// broadcast.
		assertTrue(open.isFinishing());
		assertTrue(shadowOf(open.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.master.openqs".equals(i.getAction())));
	}
}
