/*
 * Checks where the splash screen leads. With no stored state it opens the guide pages, and leaving
 * the guide with back opens login. After a login, the main tabs open the tutorial once, and a
 * later splash goes straight to the main tabs. setUp gives each test a fresh backend.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.ui.AppLaunchGuidePageActivity;
import com.galbedex.zzysds.ui.AppLoginActivity;
import com.galbedex.zzysds.ui.GuideScreenActivity;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.galbedex.zzysds.ui.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Splash, the guide on a first run, then login; a logged-in user goes to the main tabs. */
@RunWith(AppTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		AppTestSupport.backend();
	}

	@Test
	public void firstRunShowsGuideThenLogin() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the clock past the splash delay so that the splash starts its next screen.
		AppTestSupport.runFor(1700);
		Activity guide = AppTestSupport.followStarted(welcome);
		assertEquals(AppLaunchGuidePageActivity.class, guide.getClass());

		// Calls the guide's key handler directly with a null event, which its back handling
		// accepts here.
		guide.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AppTestSupport.runFor(100);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(AppLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggedInUserGoesToMainTabsAndSeesTheTutorialOnce() throws Exception {
		Activity main = AppTestSupport.followStarted(AppTestSupport.login("13800000001", "123456"));
		assertEquals(MainFragmentActivity.class, main.getClass());
		// The tutorial is started asynchronously, so the test polls until an intent is queued
		// before reading it.
		AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(GuideScreenActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The guide is now stored as seen: the splash goes straight to the main tabs.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// This wait is longer than on the first run and still covers the splash delay on the
		// logged-in path.
		AppTestSupport.runFor(2200);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
	}
}
