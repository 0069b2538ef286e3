/*
 * User 4 opens article 11, up-votes it and is refused a second vote. The user then praises the
 * comment with reply id 5 and posts a new comment through the reply screen. Handing the reply
 * screen's result 22 back makes the detail screen refresh its counts and show the new comment.
 * find looks rows up by an integer key in the server's tables.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.InformationDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** An article is up-voted once, a comment under it praised, and a new comment posted. */
@RunWith(AppTestRunner.class)
public class ArticleTest {

	/**
	 * Linear scan that returns the first row whose key equals id, or null if none does. A row
	 * without the key makes get return null and the call fail.
	 */
	private static JsonObject find(List<JsonObject> rows, String key, int id) {
		for (JsonObject o : rows) {
			if (o.get(key).getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void upVotePraiseAndComment() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000004", "123456");
		InformationDetailActivity act = Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent().putExtra("smAskQuestionId", 11)).setup().get();
		AppTestSupport.runFor(200);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(act).containsAll(List.of("五月星座运势总览", "1楼")));

		act.findViewById(R.id.ll_up_vote).performClick();
		AppTestSupport.waitUntil(() -> "赞成功!".equals(ShadowToast.getTextOfLatestToast()));
		// One vote, so the count reads (1).
		assertEquals("(1)", ((TextView) act.findViewById(R.id.tv_up_vote)).getText().toString());
		act.findViewById(R.id.ll_up_vote).performClick();
		// Read straight after the click with no wait, so the repeat vote is refused without
		// waiting on the server.
		assertEquals("您已赞过!", ShadowToast.getTextOfLatestToast());
		// x_cz lists the ids of users who voted, and holds user 4 just once.
		assertEquals("[4]", find(server.table("questions"), "smAskQuestionId", 11).get("x_cz").toString());

		RecyclerView comments = act.findViewById(R.id.rv_information_detail_reply_list);
		// The row at adapter position 1 is the comment with reply id 5, as the server check below
		// shows.
		comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_up_vote).performClick();
		AppTestSupport.waitUntil(() -> find(server.table("replies"), "smAskReplyId", 5).has("x_cz"));
		assertEquals("[4]", find(server.table("replies"), "smAskReplyId", 5).get("x_cz").toString());

		act.findViewById(R.id.ll_commented).performClick();
		// Kept so the reply screen's result can be matched back to this screen later.
		Intent started = shadowOf(act).peekNextStartedActivity();
		Activity reply = AppTestSupport.followStarted(act);
		((EditText) reply.findViewById(R.id.et_reply)).setText("风水讲究很多");
		reply.findViewById(R.id.btn_reply).performClick();
		AppTestSupport.waitUntil(reply::isFinishing);
		assertEquals(22, shadowOf(reply).getResultCode());
		JsonObject posted = server.table("replies").get(server.table("replies").size() - 1);
		assertEquals("风水讲究很多", posted.get("replyDes").getAsString());
		assertEquals(11, posted.get("smAskQuestionId").getAsInt());
		// Passes the same 22 the reply screen set. After it, the screen shows (2) and 已赞 1, its
		// refreshed counts.
		shadowOf(act).receiveResult(started, 22, null);
		AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(act).containsAll(List.of("(2)", "已赞 1")));
		// Scrolls the new comment's row into place before its text is searched for.
		comments.scrollToPosition(2);
		AppTestSupport.runFor(100);
		assertTrue(AppTestSupport.visibleTexts(act).contains("风水讲究很多"));
	}
}
