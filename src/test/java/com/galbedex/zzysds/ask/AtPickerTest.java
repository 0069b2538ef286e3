/*
 * Drives the @ picker as user 1. Two newly registered users are linked to user 1 through the
 * server. The screen then loads a list of masters, which the search box filters, and a popup
 * switches the list to fans, where picks beyond three are refused with a toast. Confirming hands
 * the picks back in a serializable "list" extra, with the master picked first at index 0.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserBase;
import com.galbedex.zzysds.ui.NewAskAtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The @ picker: masters and the people 小明 follows, up to three, filtered by name. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AtPickerTest {

	@Test
	public void pickUpToThreeFromMastersAndFans() throws Exception {
		BackendServer server = AppTestSupport.backend();
		// Each phone is registered, its id is read back from the server by phone, and makeFriend
		// links that user to user 1 so the fans list holds them.
		for (String phone : new String[] {"13800000005", "13800000006"}) {
			AppTestSupport.call("appuser/registermobile.html?username=" + phone + "&password=x");
			int id = server.userByPhone(phone).get("userId").getAsInt();
			AppTestSupport.call("and_clt_books.html?doAction=makeFriend&uid=1&aid=" + id);
		}
		AppTestSupport.login("13800000001", "123456");
		NewAskAtActivity at = Robolectric.buildActivity(NewAskAtActivity.class).setup().get();
		ListView list = (ListView) at.findViewById(R.id.rv_at_list);
		// Two master rows are expected before any filtering.
		AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 1); // 加上页脚

		// 按名字筛出玄机大师，点的正是这一行
		((EditText) at.findViewById(R.id.at_keys_edit)).setText("玄");
		AppTestSupport.runFor(100);
		// Typing 玄 leaves one master row plus the footer, so row 0 is 玄机大师.
		assertEquals(1 + 1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		((EditText) at.findViewById(R.id.at_keys_edit)).setText("");

		// 换到“我的粉丝”
		at.findViewById(R.id.select_linear).performClick();
		ListView terms = (ListView) shadowOf(at.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.term_list);
		terms.performItemClick(null, 1, 1);
		AppTestSupport.runFor(200);
		AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 4 + 1); // 加上页脚
		List<String> fans = new ArrayList<String>();
		for (int k = 0; k < 4; k++) {
			fans.add(((com.galbedex.zzysds.dao.entity.UserFriends) list.getAdapter().getItem(k)).getUserName());
		}
		int picked = 0;
		// 玄机大师 is already picked, so the loop clicks at most three other rows; the third click
		// would make four picks and is the one that raises the toast.
		for (int k = 0; k < 4 && picked < 3; k++) {
			if (!fans.get(k).equals("玄机大师")) {
				list.performItemClick(list.getChildAt(k), k, k);
				picked++;
			}
		}
		assertEquals("只能@3位", ShadowToast.getTextOfLatestToast());

		at.findViewById(R.id.at_confirm_btn).performClick();
		// The result code and the extra are read from the shadow because the activity sets them
		// for its caller.
		assertEquals(14, shadowOf(at).getResultCode());
		@SuppressWarnings("unchecked")
		List<UserBase> chosen = (List<UserBase>) shadowOf(at).getResultIntent().getSerializableExtra("list");
		assertEquals(3, chosen.size());
		assertEquals("玄机大师", chosen.get(0).getUserName());
	}
}
