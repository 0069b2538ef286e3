/*
 * User 1 favourites article 11 on its detail screen, and article 12 is added straight through the
 * server. My favourites must then list both, with the count in the tab label. In delete mode the
 * first row is ticked and deleted after confirmation, which leaves only article 11 on the server.
 * A second delete with nothing ticked only asks for a choice.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.InformationDetailActivity;
import com.galbedex.zzysds.ui.MyFavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Articles favourited elsewhere are listed under My favourites and can be deleted. */
@RunWith(AppTestRunner.class)
public class FavoritesTest {

	@Test
	public void listedThenDeleted() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent().putExtra("smAskQuestionId", 11)).setup().get();
		AppTestSupport.runFor(200);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(detail).contains("五月星座运势总览"));
		detail.findViewById(R.id.cb_favorite).performClick();
		AppTestSupport.waitUntil(() -> "已收藏!".equals(ShadowToast.getTextOfLatestToast()));
		// Calling the server directly bypasses the app, so the list has to come from the server
		// rather than from local state.
		AppTestSupport.call("mrkj_myFavorites.html?doAction=save&appUserId=1&qId=12"); // on another device

		MyFavoriteActivity act = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		RadioButton articles = act.findViewById(R.id.rb_favorite2);
		AppTestSupport.runFor(700);
		// The tab label counts both favourites as 资讯(2).
		AppTestSupport.waitUntil(() -> "资讯(2)".equals(articles.getText().toString()));
		articles.setChecked(true);
		ListView rows = act.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_favorite);
		AppTestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3); // two rows and the footer
		// The favourite saved later, article 12, is listed first.
		assertEquals(12, ((SmAskQuestionJson) rows.getAdapter().getItem(0)).getSmAskQuestionId().intValue());

		// Turns on delete mode so that each row shows its checkbox, and lets the change lay out.
		act.findViewById(R.id.tv_setting).performClick();
		AppTestSupport.runFor(100);
		((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_delete)).setChecked(true);
		act.findViewById(R.id.ib_delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_positive).performClick();
		// Waits for both changes: one favourite left on the server, and one row plus the footer in
		// the list.
		AppTestSupport.waitUntil(() -> server.table("favorites").size() == 1 && rows.getAdapter().getCount() == 2);
		// Only article 11 is left, so the ticked row was the one removed.
		assertEquals(11, server.table("favorites").get(0).get("qId").getAsInt());

		// Nothing is chosen after a delete: a second press only asks for a choice.
		act.findViewById(R.id.ib_delete).performClick();
		assertEquals("请选择需删除项!", ShadowToast.getTextOfLatestToast());
	}
}
