/*
 * Covers two flows reached from the last tab after logging in as user 1. The first accepts a reply
 * on question 1 through the server. It then reads the pages of the my-questions and my-replies
 * screens by their pager fragment tags and taps rows to see which question detail is started. The
 * second saves two drafts straight into the local database with the manager the ask screens use.
 * It then opens, ticks and deletes them in the draft box and checks the database afterwards.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FloatDeskApplication;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.zzysds.ui.MyDraftBoxActivity;
import com.galbedex.zzysds.ui.MyReplyActivity;
import com.galbedex.zzysds.ui.OfferRewardFirstActivity;
import com.galbedex.zzysds.ui.QuestionDetailActivity;
import com.galbedex.zzysds.ui.UserQuesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** My questions, my replies and the draft box, from the last tab (小明). */
@RunWith(AppTestRunner.class)
public class MyAsksTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.backend();
	}

	@Test
	public void myQuestionsByStatusAndMyReplies() throws Exception {
		// Accepting reply 1 on question 1 is what moves that question from page 0 to page 1 of my
		// questions below.
		AppTestSupport.call("and_clt_smAsk.html?doAction=acceptReplyBy30&uid=1&smAskQuestionId=1&smAskReplyId=1");
		Activity main = myTab();
		main.findViewById(R.id.btn_my_info_ques).performClick();
		UserQuesActivity asks = Asks.started(main, UserQuesActivity.class);
		// Page 0 lists the investment question but no longer the job question, which is expected
		// on page 1 instead.
		AppTestSupport.waitUntil(() -> page(asks, R.id.vp_ask, 0).contains("下半年适合投资吗？财运怎么样？"));
		assertFalse(page(asks, R.id.vp_ask, 0).contains("今年想换工作，事业运势如何？什么时候合适？"));
		AppTestSupport.waitUntil(() -> page(asks, R.id.vp_ask, 1).contains("今年想换工作，事业运势如何？什么时候合适？"));
		open(asks, R.id.vp_ask, 1);
		// Tapping that row starts an activity for question 1.
		assertEquals(1, shadowOf(asks).getNextStartedActivity().getIntExtra("smAskQuestionId", 0));

		main.findViewById(R.id.btn_my_info_reply).performClick();
		MyReplyActivity replies = Asks.started(main, MyReplyActivity.class);
		// Each reply is expected on one page only; each page needs its own wait because each one
		// loads separately.
		AppTestSupport.waitUntil(() -> page(replies, R.id.vp_ask, 0).contains("我的回复 : \" 谢谢大师，九月具体哪几天好？ \""));
		AppTestSupport.waitUntil(() -> page(replies, R.id.vp_ask, 1).contains("我的回复 : \" 写得很准！ \""));
		assertFalse(page(replies, R.id.vp_ask, 0).contains("我的回复 : \" 写得很准！ \""));
		// The empty-list text must not show once page 0 has its reply.
		assertFalse(page(replies, R.id.vp_ask, 0).contains("暂时没有提问回复"));
		open(replies, R.id.vp_ask, 0);
		Intent detail = shadowOf(replies).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("smAskQuestionId", 0));
	}

	@Test
	public void draftBoxOpensEditsAndDeletes() throws Exception {
		draft("第一个草稿");
		draft("第二个草稿");
		Activity main = myTab();
		main.findViewById(R.id.tv_daifabuttiwen).performClick();
		MyDraftBoxActivity box = Asks.started(main, MyDraftBoxActivity.class);
		AppTestSupport.runFor(100);
		ListView list = (ListView) box.findViewById(R.id.draftbox_listview);
		// The title counts the two drafts saved above.
		assertTrue(AppTestSupport.visibleTexts(box).containsAll(List.of("待发布提问(2)", "第一个草稿", "第二个草稿")));

		// 打开第一条继续编辑：第一屏带着它填好的表
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The draft's name 张三 in the field shows that the form was filled from the draft.
		OfferRewardFirstActivity first = Asks.started(box, OfferRewardFirstActivity.class);
		assertEquals("张三", ((EditText) first.findViewById(R.id.et_name)).getText().toString());

		box.findViewById(R.id.delete_btn).performClick();
		// Deleting with nothing ticked only warns.
		assertEquals("请选择需删除的提问.", ShadowToast.getTextOfLatestToast());
		// The setting button switches the list into the mode where rows show a delete checkbox.
		box.findViewById(R.id.tv_setting).performClick();
		AppTestSupport.runFor(100);
		View ticked = list.getChildAt(0);
		((CheckBox) ticked.findViewById(R.id.draft_delete_img)).performClick();
		box.findViewById(R.id.delete_btn).performClick();
		// Deletion waits for the positive button of the confirm dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.runFor(100);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(AppTestSupport.visibleTexts(box).contains("待发布提问(1)"));
		List<SmAskQuestionJson> left = new SmAskQuestionManagerImpl().getSaveListNew(box,
				FloatDeskApplication.getHelper().getSmAskQuestionJsonDao(), -1);
		// Ticking row 0 removed 第二个草稿 and left 第一个草稿, so the list shows the draft saved last at
		// the top.
		assertEquals(1, left.size());
		assertEquals("第一个草稿", left.get(0).getQueDes());

		// 删过之后没有勾选，再点删除不会删掉剩下的那条
		box.findViewById(R.id.delete_btn).performClick();
		// The tick is not carried over to the remaining row, so the warning comes back instead of
		// a second deletion.
		assertEquals("请选择需删除的提问.", ShadowToast.getTextOfLatestToast());
	}

	/** A question saved as a draft on this device, as the ask screens save one. */
	private static void draft(String text) throws Exception {
		SmAskQuestionJson ask = new SmAskQuestionJson();
		// The name set here is what the edit screen is later checked for.
		ask.setKind((short) -1);
		ask.setQueDes(text);
		ask.setAskUserName("张三");
		ask.setAskUserSex("1");
		ask.setAskUserRq("公历1990-03-05未时13点07分");
		ask.setCity("北京");
		ask.setAskTime("2024-05-01");
		// The manager gets a null context; the draft goes into the DAO from the application's
		// helper, the same DAO the test later reads with getSaveListNew.
		new SmAskQuestionManagerImpl().createOrUpdateAskQuesToDraftBox(null,
				FloatDeskApplication.getHelper().getSmAskQuestionJsonDao(), ask);
	}

	private static Activity myTab() throws Exception {
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.findViewById(R.id.btn_my_info_ques) != null);
		return main;
	}

	/** The texts shown on one page of the screen's pager. */
	private static List<String> page(FragmentActivity a, int pager, int index) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<index>; a page
		// not yet created or without a view gives an empty list, so waitUntil can keep polling.
		android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index);
		return f == null || f.getView() == null ? List.of() : Asks.texts(f.getView());
	}

	/** Taps the first row of a page's list (row 0 of those lists is a header). */
	private static void open(FragmentActivity a, int pager, int index) {
		ListView list = (ListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index)
				.getView().findViewById(R.id.listView);
		// Position 1 is the first data row.
		list.performItemClick(list.getChildAt(1), 1, 1);
	}
}
