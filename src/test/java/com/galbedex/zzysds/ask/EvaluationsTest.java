/*
 * Seeds two appraisals of master 2 through the server API and opens the master's page as user 1.
 * It then follows the tap into the evaluation screen, whose tabs split appraisals by level. Each
 * tab's page is reached through a static field of its activity class and checked by its visible
 * texts. An appraisal added later only appears after a refresh.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.AllEvaluationActivity;
import com.galbedex.zzysds.ui.BadEvaluationActivity;
import com.galbedex.zzysds.ui.GoodEvaluationActivity;
import com.galbedex.zzysds.ui.MainEvaluationActivity;
import com.galbedex.zzysds.ui.MiddleEvalationActivity;
import com.galbedex.zzysds.ui.OtherUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import backend.BackendServer;

/** A master's evaluations by level, opened from the master's page. */
@RunWith(AppTestRunner.class)
public class EvaluationsTest {

	@Test
	public void evaluationsByLevel() throws Exception {
		BackendServer server = AppTestSupport.backend();
		// With the one appraisal already on the server, these make three; level 3 is expected
		// under 中评 and level 1 under 差评, which gives the tab counts of one each.
		appraise(server, 1, 3, "一般般");
		appraise(server, 4, 1, "不太准");
		AppTestSupport.login("13800000001", "123456");
		Activity master = Robolectric.buildActivity(OtherUserInfoActivity.class,
				new Intent().putExtra("otherUserId", 2)).setup().get();
		AppTestSupport.runFor(600);
		// The background only gets its click listener once the page has loaded, so tapping earlier
		// would start nothing.
		AppTestSupport.waitUntil(() -> master.findViewById(R.id.master_bg).hasOnClickListeners());
		master.findViewById(R.id.master_bg).performClick();
		MainEvaluationActivity main = Asks.started(master, MainEvaluationActivity.class);
		List<String> tabs = AppTestSupport.visibleTexts(main);
		assertTrue(tabs.containsAll(List.of("所有  (3)", "好评  (1)", "中评  (1)", "差评  (1)")));
		AppTestSupport.waitUntil(() -> shows(AllEvaluationActivity.allEvaluation, "不太准"));
		assertTrue(shows(AllEvaluationActivity.allEvaluation, "一般般"));
		assertTrue(shows(AllEvaluationActivity.allEvaluation, "大师说得很准，谢谢！"));

		main.findViewById(R.id.evaluation_good_txt).performClick();
		AppTestSupport.waitUntil(() -> shows(GoodEvaluationActivity.goodEval, "大师说得很准，谢谢！"));
		assertFalse(shows(GoodEvaluationActivity.goodEval, "一般般"));
		main.findViewById(R.id.evaluation_middle_txt).performClick();
		AppTestSupport.waitUntil(() -> shows(MiddleEvalationActivity.middle, "一般般"));
		assertFalse(shows(MiddleEvalationActivity.middle, "不太准"));
		main.findViewById(R.id.evaluation_bad_txt).performClick();
		AppTestSupport.waitUntil(() -> shows(BadEvaluationActivity.bad, "不太准"));
		assertFalse(shows(BadEvaluationActivity.bad, "一般般"));

		// 新的评价：下拉刷新后出现
		appraise(server, 1, 5, "又准又快");
		main.findViewById(R.id.evaluation_all_txt).performClick();
		// onRefresh is called directly on the page, as a pull would call it; without it the new
		// appraisal is not fetched.
		AllEvaluationActivity.allEvaluation.onRefresh();
		AppTestSupport.waitUntil(() -> shows(AllEvaluationActivity.allEvaluation, "又准又快"));
		// One seeded appraisal plus the three posted in this test.
		assertEquals(4, server.table("appraisals").size());
	}

	/**
	 * Every appraisal targets master 2 and question 1; only the author, level and text vary, and
	 * the text is URL-encoded for the query string.
	 */
	private static void appraise(BackendServer server, int from, int level, String text) throws Exception {
		AppTestSupport.call("and_clt_userDo.html?doAction=addMasterAppraise&master_UserId=2&smAskQuestionId=1&reply_userId="
				+ from + "&ma_level=" + level + "&ma_content=" + java.net.URLEncoder.encode(text, "UTF-8"));
	}

	private static boolean shows(Activity page, String text) {
		return AppTestSupport.visibleTexts(page).contains(text);
	}
}
