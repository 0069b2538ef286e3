package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.ui.GoldConvertActivity;
import com.galbedex.zzysds.ui.InformationDetailActivity;
import com.galbedex.zzysds.ui.util.InformationMessageScrollBar;
import com.galbedex.zzysds.ui.util.MessageScrollBar;
import com.galbedex.zzysds.ui.util.RankMessageScrollBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendServer;

/**
 * The scroll bars show the server's messages; the top-message bar opens what a message points
 * to. No layout places the bars and AfterLoginService never fetches the top messages (getShareGold,
 * which leads there, has no caller), so the test stores them as that service would and hosts the bars.
 */
@RunWith(AppTestRunner.class)
public class ScrollBarsTest {

	/** The text last put up. Robolectric's ViewAnimator keeps its own shown index, so TextSwitcher writes every text into child 1. */
	private static String shown(TextSwitcher bar) {
		return ((TextView) bar.getChildAt(1)).getText().toString();
	}

	@Test
	public void messagesShownAndOpened() throws Exception {
		BackendServer server = AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FactoryManager.getSyhcDao(host).saveUpdateDate(FactoryManager.getSmDbOpenHelper(host).getSyhcDao(),
				"dynamicMessage", AppTestSupport.call("mrkj_top_message.html?doAction=getTopMsg"));

		LinearLayout root = new LinearLayout(host);
		MessageScrollBar top = new MessageScrollBar(host);
		InformationMessageScrollBar info = new InformationMessageScrollBar(host);
		RankMessageScrollBar rank = new RankMessageScrollBar(host);
		root.addView(top);
		root.addView(info);
		root.addView(rank);
		host.setContentView(root);
		AppTestSupport.waitUntil(() -> "五月星座运势总览上线啦".equals(shown(top)));
		top.performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(11, open.getIntExtra("smAskQuestionId", 0));

		String applied = "\"小明\" 采纳了 \"玄机大师\" 的回答"; // the server's second message, # shown as "
		AppTestSupport.waitUntil(() -> applied.equals(shown(info)) && applied.equals(shown(rank)));

		AppTestSupport.waitUntil(() -> "金币可以兑换开运手链了".equals(shown(top))); // the bar moves on every 5 s
		top.performClick();
		assertEquals(GoldConvertActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
