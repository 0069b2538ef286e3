/*
 * Drives the reward-question flow across its three screens and checks each step against the
 * backend's tables and gold balances. The first test takes the happy path: it syncs the account's
 * test users, adds one and deletes it, then posts a question with a photo and a 20-coin reward and
 * sees it in the feed. The second test walks through each form check, including a reward larger
 * than the balance. It then goes back to the first screen and leaves, and expects the unfinished
 * question in the draft list. Each step only works after the previous screen has been reached
 * through Asks.started.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.SmAskQuestionJson;
import com.galbedex.zzysds.ui.OfferRewardFirstActivity;
import com.galbedex.zzysds.ui.OfferRewardSecondActivity;
import com.galbedex.zzysds.ui.OfferRewardThirdActivity;
import com.galbedex.zzysds.ui.util.AfterLoginService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Posting a reward question over the three screens. */
@RunWith(AppTestRunner.class)
public class PostQuestionTest {

	/**
	 * Set before each test; its tables and gold balances show what the screens actually sent.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.backend();
	}

	@Test
	public void postQuestionWithTestUserImageAndReward() throws Exception {
		// This account's balance is later read as gold(1).
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		AppTestSupport.runService(AfterLoginService.class); // 登录后同步被测对象到本地
		// Exactly one test user must be stored locally before the first screen opens, so its list
		// starts with one row.
		AppTestSupport.waitUntil(() -> FactoryManager.getTestUserManager().getTestUserList4LocalDB(1).size() == 1);

		main.findViewById(R.id.btn_ques).performClick();
		OfferRewardFirstActivity first = Asks.started(main, OfferRewardFirstActivity.class);
		ListView users = (ListView) first.findViewById(R.id.lv_be_tested_user);
		// Gives the list time to fill before its row count is checked.
		AppTestSupport.runFor(1000);
		assertEquals(1, users.getAdapter().getCount());

		// 添加一个被测对象
		first.findViewById(R.id.tv_add_test_user).performClick();
		((EditText) first.findViewById(R.id.et_name)).setText("小红");
		first.findViewById(R.id.tv_birthdate).performClick();
		Asks.inDialog(R.id.time_confirm_txt);
		first.findViewById(R.id.tv_birthplace).performClick();
		Asks.inDialog(R.id.dearcount_confirm_txt);
		// Submitting a name, birthdate and birthplace creates the test user both on the server and
		// in the local database, so both counts go from 1 to 2.
		first.findViewById(R.id.btn_first).performClick();
		AppTestSupport.waitUntil(() -> users.getAdapter().getCount() == 2);
		assertEquals(2, server.table("testUsers").size());
		assertEquals(2, FactoryManager.getTestUserManager().getTestUserList4LocalDB(1).size());

		// 删掉它，再选第一个
		AppTestSupport.runFor(100);
		// Child 1 is the row just added; deleting it needs the confirm dialog, after which the
		// server is back to one test user.
		users.getChildAt(1).findViewById(R.id.tv_delete).performClick();
		Asks.inDialog(R.id.btn_inside_positive);
		AppTestSupport.waitUntil(() -> users.getAdapter().getCount() == 1);
		assertEquals(1, server.table("testUsers").size());
		// Selecting row 0 picks the existing test user, which the posted question records as
		// testuserid 1.
		users.performItemClick(users.getChildAt(0), 0, 0);
		first.findViewById(R.id.btn_first).performClick();

		OfferRewardSecondActivity second = Asks.started(first, OfferRewardSecondActivity.class);
		((EditText) second.findViewById(R.id.et_desc)).setText("明年适合买房吗？");
		// 拍一张照片
		second.findViewById(R.id.ib_add_img).performClick();
		// This dialog item chooses the camera; Asks.takePhoto then supplies the picture to the
		// second screen.
		Asks.inDialog(R.id.selectfromtakephoto_txt);
		Asks.takePhoto(second);
		// 选 20 金币的悬赏
		GridView amounts = (GridView) second.findViewById(R.id.gv_amounts);
		AppTestSupport.runFor(600);
		AppTestSupport.waitUntil(() -> amounts.getAdapter().getCount() == 4);
		// Position 1 of the four amounts is the 20-coin reward, which matches payPoint 20 below.
		amounts.performItemClick(null, 1, 1);
		second.findViewById(R.id.btn_second).performClick();

		// Reaching the third screen means the post went through. The balance is 480 after the 20
		// coins are charged, so it was 500 before.
		OfferRewardThirdActivity third = Asks.started(second, OfferRewardThirdActivity.class);
		assertEquals(480, server.gold(1));
		// The newest question is the last row of the table.
		List<JsonObject> qs = server.table("questions");
		JsonObject q = qs.get(qs.size() - 1);
		assertEquals("明年适合买房吗？", q.get("queDes").getAsString());
		assertEquals(20, q.get("payPoint").getAsInt());
		assertEquals(1, q.get("testuserid").getAsInt());
		// The stored photoUrl must name a file that the server actually received.
		assertNotNull(server.upload(q.get("photoUrl").getAsString()));

		// 返回后首页刷新出这个问题
		third.onBackPressed();
		// Going back must make the main feed refresh and show the new question.
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(main).contains("明年适合买房吗？"));
	}

	@Test
	public void formChecksRefuseTooLittleGoldAndBackKeepsADraft() throws Exception {
		// This account has no test users and, by the check below, 80 coins.
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000004", "123456"));
		main.findViewById(R.id.btn_ques).performClick();
		OfferRewardFirstActivity first = Asks.started(main, OfferRewardFirstActivity.class);
		// 没有被测对象：填表
		first.findViewById(R.id.btn_first).performClick();
		// With no test users, the first screen is the entry form, and it refuses to continue
		// without a name.
		assertEquals("您还没有输入姓名。", ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.et_name)).setText("张三");
		first.findViewById(R.id.tv_birthdate).performClick();
		Asks.inDialog(R.id.time_confirm_txt);
		first.findViewById(R.id.tv_birthplace).performClick();
		Asks.inDialog(R.id.dearcount_confirm_txt);
		first.findViewById(R.id.btn_first).performClick();

		OfferRewardSecondActivity second = Asks.started(first, OfferRewardSecondActivity.class);
		GridView amounts = (GridView) second.findViewById(R.id.gv_amounts);
		AppTestSupport.runFor(600);
		AppTestSupport.waitUntil(() -> amounts.getAdapter().getCount() == 4);
		second.findViewById(R.id.btn_second).performClick();
		assertEquals("请详细描述您的问题", ShadowToast.getTextOfLatestToast());
		((EditText) second.findViewById(R.id.et_desc)).setText("工作什么时候有转机？");
		second.findViewById(R.id.btn_second).performClick();
		// A description alone is not enough; an amount must also be picked.
		assertEquals("请先选择悬赏金额", ShadowToast.getTextOfLatestToast());
		amounts.performItemClick(null, 3, 3); // 100 金币，只有 80
		second.findViewById(R.id.btn_second).performClick();
		// The 100-coin choice exceeds the 80-coin balance, so a dialog refuses it before anything
		// is charged.
		assertTrue(Asks.dialogTexts().contains("金币余额不足，请先充值"));
		AppTestSupport.runFor(500);
		// Checked half a second later so that any late request would already show: the balance is
		// unchanged and three kind-1 questions are on the server.
		assertEquals(80, server.gold(4));
		assertEquals(3, server.table("questions").stream().filter(q -> q.get("kind").getAsInt() == 1).count());

		// 回到第一屏再退出：问题存进草稿箱
		second.findViewById(R.id.tv_last_step).performClick();
		// Robolectric does not pass a finished activity's result back to its caller, so the second
		// screen's result is handed to the first screen here.
		shadowOf(first).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		first.findViewById(R.id.ib_back).performClick();
		// Leaving the first screen saves the question as a draft that holds both the description
		// and the test user's name.
		List<SmAskQuestionJson> drafts = first.getAskQuesManager().getSaveListNew(first, first.getAskQuesDao(), -1);
		assertEquals(1, drafts.size());
		assertEquals("工作什么时候有转机？", drafts.get(0).getQueDes());
		assertEquals("张三", drafts.get(0).getAskUserName());
	}
}
