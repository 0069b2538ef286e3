/*
 * Checks the main tabs screen after login and the work it starts: the tab layout, the ask button
 * and the exit dialog; the one-time conversion of points to gold for a user with an older stored
 * version code; the after-login service syncing test users and offering an update whose download
 * ends in an install intent; and the My tab refreshing profile figures from the backend. The main
 * helper logs in with the shared password, follows the started screen and runs the clock 600 ms so
 * that startup requests finish.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.TestUser;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.HomePageFragment;
import com.galbedex.zzysds.ui.InformationFragment;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.galbedex.zzysds.ui.MyInfoFragment;
import com.galbedex.zzysds.ui.NewSelfTestingFragment;
import com.galbedex.zzysds.ui.OfferRewardFirstActivity;
import com.galbedex.zzysds.ui.RankingFragment;
import com.galbedex.zzysds.ui.util.AfterLoginService;
import com.galbedex.zzysds.util.PpyUpgradeServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** Main tabs, old points to gold, after-login sync and update, the My tab. */
@RunWith(AppTestRunner.class)
public class MainTest {

	/**
	 * Backend state that the screens' figures are compared against.
	 */
	private BackendServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
	}

	private MainFragmentActivity main(String phone) throws Exception {
		MainFragmentActivity main = (MainFragmentActivity) AppTestSupport.followStarted(AppTestSupport.login(phone, "123456"));
		AppTestSupport.runFor(600);
		return main;
	}

	/**
	 * The cast fails with ClassCastException if the id is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void mainHasFiveTabsTheAskButtonAndAnExitDialog() throws Exception {
		MainFragmentActivity main = main("13800000001");
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// The screen opens on index 2, the ask tab, not on the first tab.
		assertEquals(2, tabs.getCurrentTab());
		String[] tags = {"first_tab", "second_tab", "third_tab", "fourth_tab", "fifth_tab"};
		Class<?>[] pages = {NewSelfTestingFragment.class, InformationFragment.class, HomePageFragment.class,
				RankingFragment.class, MyInfoFragment.class};
		String labels = "";
		for (int k = 0; k < tags.length; k++) {
			// Each tab's label is read from the indicator view kept in Robolectric's tab spec.
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(tabs)).getSpecByTag(tags[k]));
			labels += ((TextView) spec.getIndicatorAsView().findViewById(R.id.tv_tabspec_indicator)).getText() + " ";
			tabs.setCurrentTab(k);
			// Idling the looper commits the fragment transaction before the fragment is looked up
			// by its tag.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(pages[k].isInstance(main.getSupportFragmentManager().findFragmentByTag(tags[k])));
		}
		// Each label is appended with a trailing space, so the string also ends in one.
		assertEquals("测算 资讯 提问 排行 我的 ", labels);

		// Clearing the queue makes the ask button's intent the next one read, not an intent
		// started earlier.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.btn_ques).performClick();
		assertEquals(OfferRewardFirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Back opens a confirmation dialog instead of finishing directly; confirming it finishes
		// the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_app), shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void oldPointsAreConvertedOnce() throws Exception {
		AppTestSupport.login("13800000001", "123456");
		UserSystem me = FactoryManager.getUserManager().getLoginUserInfo();
		// A stored version code of 50 makes the next main screen offer the conversion.
		me.setVersionCode(50);
		// Written to the local database so that the main screen built below reads the older
		// version.
		FactoryManager.getUserSystemDao(app).updateUser(app, FactoryManager.getSmDbOpenHelper(app).getUserSystemDao(), me);

		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		AppTestSupport.runFor(600);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.parse_gold_content1), text(offer, R.id.tv_dialog_content));
		offer.findViewById(R.id.center_btn).performClick();
		AppTestSupport.waitUntil(() -> "转换成功,感谢使用运势大师!".equals(ShadowToast.getTextOfLatestToast()));

		// Conversion stores version 57 both on the server and locally, which is what keeps the
		// offer from repeating.
		assertEquals(57, server.user(1).get("versionCode").getAsInt());
		assertEquals(57, FactoryManager.getUserManager().getLoginUserInfo().getVersionCode());
		// The main screen also starts the after-login service.
		assertTrue(shadowOf(main).getAllStartedServices().stream()
				.anyMatch(started -> AfterLoginService.class.getName().equals(started.getComponent().getClassName())));
	}

	@Test
	public void afterLoginTestUsersAreSyncedAndANewerVersionIsDownloaded() throws Exception {
		// The installed version is set to 2.9, code 59, so the backend's 3.0 counts as newer.
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionName = "2.9";
		installed.versionCode = 59;
		MainFragmentActivity main = main("13800000001");
		// Started services are not run automatically here, so the test runs this one itself.
		AppTestSupport.runService(AfterLoginService.class);

		// Syncing into the local database for user 1 happens in the background, so the test polls
		// for the one row.
		AppTestSupport.waitUntil(() -> FactoryManager.getTestUserManager().getTestUserList4LocalDB(1).size() == 1);
		List<TestUser> synced = FactoryManager.getTestUserManager().getTestUserList4LocalDB(1);
		assertEquals("小明", synced.get(0).getRealname());

		// Another dialog may be the latest one at first, so the test waits for one that has the
		// upgrade button.
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.to_upgrade_txt) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("亲 , 运势大师升级为3.0版本了!", text(offer, R.id.tips_title_txt));
		offer.findViewById(R.id.to_upgrade_txt).performClick();
		AppTestSupport.runService(PpyUpgradeServices.class);
		// The download reports progress in broadcasts; a downloadCount of 100 marks the end.
		AppTestSupport.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(b -> "com.service.progress".equals(b.getAction()) && b.getIntExtra("downloadCount", 0) == 100));
		// A one-element array lets the lambda hand the intent out of the wait.
		Intent[] install = new Intent[1]; // the download's thread opens it after the last broadcast
		AppTestSupport.waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The intent's data points to the downloaded file, which must not be empty.
		assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void myTabShowsTheProfileAndRefreshesItFromTheServer() throws Exception {
		MainFragmentActivity main = main("13800000001");
		// Meanwhile user 4 follows user 1 and user 1 signs in on another phone.
		assertEquals("1", AppTestSupport.call("and_clt_books.html?doAction=makeFriend&uid=4&aid=1"));
		int bonus = Integer.parseInt(AppTestSupport.call("appusersignin/signIn.html?appuserId=1"));

		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		// At first the tab shows the values cached at login: 500 gold and 1 fan.
		assertEquals("小明", text(main, R.id.tv_nick_name));
		assertEquals("500", text(main, R.id.tv_my_gold));
		assertEquals("1", text(main, R.id.btn_my_info_fans));

		// After the refresh, fans become 2 and gold becomes 500 plus the sign-in bonus, which
		// matches the server's figure.
		AppTestSupport.runFor(700);
		AppTestSupport.waitUntil(() -> text(main, R.id.btn_my_info_fans).equals("2"));
		assertEquals(String.valueOf(500 + bonus), text(main, R.id.tv_my_gold));
		assertEquals(String.valueOf(server.gold(1)), text(main, R.id.tv_my_gold));
		// Question 1 has replies and none accepted.
		assertEquals("1", text(main, R.id.bv_my_ques));
		// The badge for my questions is shown with a count of 1.
		assertEquals(View.VISIBLE, main.findViewById(R.id.bv_my_ques).getVisibility());
	}
}
