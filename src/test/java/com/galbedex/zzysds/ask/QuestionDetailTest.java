/*
 * Opens a question from the main feed as user 1 and checks the detail screen's actions against the
 * backend. The actions are liking, favouriting, praising a reply, replying with a photo, accepting
 * and rating a reply, and tipping. open() must run before any test uses detail or replies, because
 * it sets both fields and waits for the reply rows. replyRow() finds rows by adapter position,
 * where replies start at 1. The h2000dp qualifier gives a tall screen, so the feed and reply lists
 * lay out enough rows for lookups by child index and position.
 */
package com.galbedex.zzysds.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.InformationDetailReplyActivity;
import com.galbedex.zzysds.ui.QuestionDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** A question's detail, opened from the feed by 小明. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuestionDetailTest {

	private BackendServer server;
	/**
	 * Set by open() to the detail screen that was started.
	 */
	private QuestionDetailActivity detail;
	/**
	 * Set by open(); replyRow() looks rows up in this list.
	 */
	private RecyclerView replies;
	/**
	 * Set in setUp(); open() searches its feed for the question.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
	}

	/** Taps the feed row of the question with this text and waits for its replies. */
	private void open(String queDes, int replyCount) throws Exception {
		RecyclerView feed = (RecyclerView) main.findViewById(R.id.listView);
		// More than three children means the feed has rows to search.
		AppTestSupport.waitUntil(() -> feed.getChildCount() > 3);
		// Child 0 is skipped, and every row whose question text matches is clicked.
		for (int k = 1; k < feed.getChildCount(); k++) {
			TextView text = (TextView) feed.getChildAt(k).findViewById(R.id.item_question_content_txt);
			if (text != null && text.getText().toString().equals(queDes)) {
				feed.getChildAt(k).performClick();
			}
		}
		detail = Asks.started(main, QuestionDetailActivity.class);
		replies = (RecyclerView) detail.findViewById(R.id.rv_question_detail_reply_list);
		AppTestSupport.runFor(200);
		// Waiting for row replyCount means that number of replies is bound and shown.
		AppTestSupport.waitUntil(() -> replyRow(replyCount) != null);
	}

	@Test
	public void likeOnceFavouritePraiseAndReplyWithImage() throws Exception {
		open("最近感情起伏很大，什么时候能稳定下来？", 1); // 测试用户的问题，小明来看
		detail.findViewById(R.id.ll_up_vote).performClick();
		AppTestSupport.waitUntil(() -> "赞成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The vote count is shown in brackets; one like gives "(1)".
		assertEquals("(1)", ((TextView) detail.findViewById(R.id.tv_up_vote)).getText().toString());
		detail.findViewById(R.id.ll_up_vote).performClick();
		// The second tap is refused locally with a toast, so the server's x_cz list for question 2
		// keeps one entry.
		assertEquals("您已赞过!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, question(2).getAsJsonArray("x_cz").size());

		detail.findViewById(R.id.cb_favorite).performClick();
		AppTestSupport.waitUntil(() -> "已收藏!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.table("favorites").size());
		// The favourite box toggles: the first tap adds a row to favorites and the second tap
		// removes it.
		detail.findViewById(R.id.cb_favorite).performClick();
		AppTestSupport.waitUntil(() -> "删除收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.table("favorites").size());

		// 称赞玄机大师的回复，只能一次
		replyRow(1).findViewById(R.id.btn_up_vote).performClick();
		AppTestSupport.waitRunning(() -> "已赞 1".equals(((TextView) replyRow(1).findViewById(R.id.btn_up_vote)).getText().toString()));
		replyRow(1).findViewById(R.id.btn_up_vote).performClick();
		assertEquals("已经称赞过", ShadowToast.getTextOfLatestToast());
		// Index 3 of the replies table is the reply praised through row 1; two taps still leave
		// one entry in its x_cz list.
		assertEquals(1, server.table("replies").get(3).getAsJsonArray("x_cz").size());

		// 带一张照片回复
		detail.findViewById(R.id.ll_commented).performClick();
		InformationDetailReplyActivity reply = Asks.started(detail, InformationDetailReplyActivity.class);
		reply.findViewById(R.id.ib_img_picker).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照
		Asks.takePhoto(reply);
		((EditText) reply.findViewById(R.id.et_reply)).setText("我也想知道");
		reply.findViewById(R.id.btn_reply).performClick();
		AppTestSupport.waitUntil(reply::isFinishing);
		List<JsonObject> all = server.table("replies");
		JsonObject mine = all.get(all.size() - 1);
		assertEquals("我也想知道", mine.get("replyDes").getAsString());
		// imgUrl can hold several parts joined by '#'; the first part must name a file the server
		// received.
		assertNotNull(server.upload(mine.get("imgUrl").getAsString().split("#")[0]));
		// Robolectric does not deliver the reply screen's result on its own, so it is passed to
		// the detail screen here; the detail screen then shows the new reply as row 2.
		shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
		AppTestSupport.waitUntil(() -> replyRow(2) != null);
		assertEquals("我也想知道", ((TextView) replyRow(2).findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void acceptAndAppraiseThenTip() throws Exception {
		open("今年想换工作，事业运势如何？什么时候合适？", 2); // 小明自己的问题
		// 采纳玄机大师的回复并评价
		replyRow(1).findViewById(R.id.rb_accept).performClick();
		Asks.inDialog(R.id.btn_positive);
		AppTestSupport.waitUntil(() -> Asks.dialogTexts().contains("您已采纳 \"玄机大师\" 大师的回复"));
		View appraise = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ListView levels = (ListView) appraise.findViewById(R.id.adopt_options_list);
		// Position 1 of the level list is stored as ma_level 4, as the checks below show.
		levels.performItemClick(null, 1, 1);
		((EditText) appraise.findViewById(R.id.adopt_appraise_edit)).setText("说得很准");
		Asks.inDialog(R.id.btn_positive);
		AppTestSupport.waitUntil(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.table("replies").get(0).get("isAccept").getAsInt());
		// Accepting credits the reply's master (user 2) with 20 coins on top of 2800.
		assertEquals(2800 + 20, server.gold(2));
		List<JsonObject> appraisals = server.table("appraisals");
		JsonObject a = appraisals.get(appraisals.size() - 1);
		assertEquals(2, a.get("master_UserId").getAsInt());
		assertEquals(4, a.get("ma_level").getAsInt());
		assertEquals("说得很准", a.get("ma_content").getAsString());

		// 打赏星月大师 10 金币
		replyRow(2).findViewById(R.id.rb_reward).performClick();
		AppTestSupport.runFor(100);
		// Confirming without moving the bar tips the default amount. User 1 goes from 500 to 490
		// and user 3 from 1200 to 1210.
		Asks.inDialog(R.id.btn_inside_positive);
		AppTestSupport.waitUntil(() -> Asks.dialogTexts().contains("成功打赏“星月大师”大师！"));
		assertEquals(490, server.gold(1));
		assertEquals(1210, server.gold(3));

		// 拖到头再打赏：100 金币
		replyRow(2).findViewById(R.id.rb_reward).performClick();
		AppTestSupport.runFor(100);
		SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.golden_count);
		bar.setProgress(100);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly to
		// make the dialog take the amount of 100.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Asks.inDialog(R.id.btn_inside_positive);
		// Waits for the server to register the tip before comparing balances: 490 − 100 = 390 and
		// 1210 + 100 = 1310.
		AppTestSupport.waitUntil(() -> server.gold(3) != 1210);
		assertEquals(390, server.gold(1));
		assertEquals(1310, server.gold(3));
	}

	private JsonObject question(int id) {
		// findFirst().get() throws if no question has this id.
		return server.table("questions").stream().filter(q -> q.get("smAskQuestionId").getAsInt() == id).findFirst().get();
	}

	/** The row of the n-th reply (1-based), or null while not shown. */
	private View replyRow(int n) {
		RecyclerView.ViewHolder h = replies.findViewHolderForAdapterPosition(n);
		// A holder whose view has no tv_content is not a reply row, so it counts as not shown.
		return h == null || h.itemView.findViewById(R.id.tv_content) == null ? null : h.itemView;
	}
}
