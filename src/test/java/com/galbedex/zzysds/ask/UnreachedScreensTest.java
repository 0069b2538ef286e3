/*
 * Starts each ask screen that no other screen opens, directly with Robolectric, and checks that
 * each one shows data from the backend. The screens are the home sub-page, the ranking screen,
 * rank search and its results, user search results, a master's appraisals and ScpActivity. shows()
 * waits for one expected text and then asserts that the screen has not finished. The appraisal
 * screen gets an extra rating added through a direct server call first. The test then checks that
 * the row for that rating shows the image for level 3.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.MasterAppraiseActivity;
import com.galbedex.zzysds.ui.RankSearchActivity;
import com.galbedex.zzysds.ui.RankSearchResultActivity;
import com.galbedex.zzysds.ui.RankingActivity;
import com.galbedex.zzysds.ui.ScpActivity;
import com.galbedex.zzysds.ui.SubHomeActivity;
import com.galbedex.zzysds.ui.UserSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import backend.BackendServer;

import java.net.URLEncoder;

/** The ask screens no other screen opens: each starts and shows the server's data. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UnreachedScreensTest {

	@Test
	public void eachScreenStartsAndShowsItsData() throws Exception {
		BackendServer server = AppTestSupport.backend();
		// Logs in without following into the main screen, so that later screens start as this
		// user.
		AppTestSupport.login("13800000001", "123456");

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// SubHomeActivity is a fragment, so a plain FragmentActivity hosts it, and commitNow
		// attaches it at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubHomeActivity()).commitNow();
		shows(host, "下半年适合投资吗？财运怎么样？");

		Activity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		shows(ranking, "玄机大师");

		RankSearchActivity rankSearch = Robolectric.buildActivity(RankSearchActivity.class).setup().get();
		((EditText) rankSearch.findViewById(R.id.search_rank_edit)).setText("星月");
		// The search button opens the result screen for the text typed in.
		rankSearch.findViewById(R.id.rank_search_linear).performClick();
		shows(Asks.started(rankSearch, RankSearchResultActivity.class), "星月大师");

		// The result screen reads its keyword from the "search" extra.
		shows(Robolectric.buildActivity(UserSearchResultActivity.class,
				new Intent().putExtra("search", "小")).setup().get(), "小明");

		// 玄机大师的资料，如她的主页从服务器取来的那样
		UserSystem master = (UserSystem) FactoryManager.getFromJson().fromJsonIm(server.user(2).toString(), UserSystem.class);
		// Adds a level-3 rating with a new text for master 2 before the appraisal screen loads, so
		// the list contains a known level.
		AppTestSupport.call("and_clt_userDo.html?doAction=addMasterAppraise&master_UserId=2&smAskQuestionId=1&reply_userId=1&ma_level=3&ma_content="
				+ URLEncoder.encode("一般般", "UTF-8"));
		// The screen receives the master as the user object built from the server's JSON for user
		// 2.
		Activity appraisals = Robolectric.buildActivity(MasterAppraiseActivity.class, new Intent().putExtra("user", master)).setup().get();
		shows(appraisals, "大师说得很准，谢谢！");
		// Each evaluation shows the image of its own level.
		shows(appraisals, "一般般");
		ViewGroup list = appraisals.findViewById(R.id.master_listview);
		View row = null;
		// Keeps the last row whose content matches the added rating.
		for (int k = 0; k < list.getChildCount(); k++) {
			TextView content = list.getChildAt(k).findViewById(R.id.reply_content);
			if (content != null && content.getText().toString().equals("一般般")) {
				row = list.getChildAt(k);
			}
		}
		// The rating's level 3 must map to the level3 drawable.
		assertEquals(R.drawable.level3, shadowOf(row.findViewById(R.id.reply_level).getBackground()).getCreatedFromResId());

		shows(Robolectric.buildActivity(ScpActivity.class).setup().get(), "星月大师");
	}

	private static void shows(Activity a, String text) throws Exception {
		// Gives the screen time to start loading before the text wait begins.
		AppTestSupport.runFor(300);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(a).contains(text));
		assertTrue(!a.isFinishing());
	}
}
