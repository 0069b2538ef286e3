/*
 * Opens the share screen with a page URL and taps two platforms. With no WeChat client present,
 * the screen offers an install dialog and stays open. QQ fails, and the screen closes with a
 * failure toast.
 */
package com.galbedex.zzysds.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.InformationShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The share screen hands the page to the chosen platform; the share stand-in never completes it. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Test
	public void shareEndsUnsent() throws Exception {
		AppTestSupport.backend();
		AppTestSupport.login("13800000001", "123456");
		// As the zodiac pairing page opens it.
		Intent in = new Intent().putExtra("shareurl", "http://test.app.example:9183/sm/selfhtml/shengxiao.html");
		// The share URL is passed in the extra the zodiac pairing page uses; nothing below depends
		// on its host.
		InformationShareActivity share = Robolectric.buildActivity(InformationShareActivity.class, in).setup().get();
		GridView grid = share.findViewById(R.id.share_grid);

		grid.performItemClick(null, 0, 0); // WeChat, not installed here
		assertEquals("您还没有安装微信客户端，是否去安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Showing the install dialog must not close the share screen; only a finished share
		// attempt does.
		assertFalse(share.isFinishing());

		grid.performItemClick(null, 2, 2); // QQ
		// The QQ attempt ends asynchronously, so the test waits for the screen to finish before
		// reading the toast.
		AppTestSupport.waitUntil(share::isFinishing);
		assertEquals("QQ分享失败", ShadowToast.getTextOfLatestToast());
	}
}
