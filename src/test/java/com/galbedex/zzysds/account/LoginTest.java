/*
 * Exercises the login screens against the test backend from setUp: password login with its
 * refusals, the phone screen's local input checks, one-key login from the device id, and
 * social-login buttons that end cancelled. submit fills the two shared field ids and clicks login,
 * clearing the toast record first so that awaitToast and the asserts see only toasts from that
 * click. A login counts as successful when the screen finishes, the main tabs are started and the
 * user manager holds the logged-in user.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.EditText;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.UserSystem;
import com.galbedex.zzysds.ui.AppLoginActivity;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.galbedex.zzysds.ui.PhoneNumLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Phone login, one-key login, QQ/WeChat/Sina login. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	/**
	 * Backend handle, kept for looking up the account that one-key login creates.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.backend();
	}

	private static void submit(Activity act, String phone, String password) {
		((EditText) act.findViewById(R.id.et_write_phone)).setText(phone);
		((EditText) act.findViewById(R.id.et_write_password)).setText(password);
		// Without this reset, two identical refusals in a row would pass on the first toast alone.
		ShadowToast.reset();
		act.findViewById(R.id.btn_login).performClick();
	}

	private static void awaitToast(String text) throws Exception {
		// Server replies arrive off the main thread, so the test polls until the latest toast
		// matches.
		AppTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String startedClass(Activity act) {
		Intent next = shadowOf(act).getNextStartedActivity();
		// Returns null when nothing was started; reading the intent also removes it from the
		// queue.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void wrongPasswordAndUnknownUserAreRefusedThenLoginOpensMainTabs() throws Exception {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		// A wrong password and an unknown phone both produce this same message.
		String refused = login.getString(R.string.login_none_user);

		submit(login, "13800000001", "654321");
		awaitToast(refused);
		submit(login, "13899999999", "123456");
		awaitToast(refused);
		// After both refusals no user is stored.
		assertNull(FactoryManager.getUserManager().getLoginUserInfo());

		submit(login, "13800000001", "123456");
		AppTestSupport.waitUntil(login::isFinishing);
		assertEquals(MainFragmentActivity.class.getName(), startedClass(login));
		UserSystem me = FactoryManager.getUserManager().getLoginUserInfo();
		// Phone 13800000001 is backend user 1.
		assertEquals(1, me.getUserId());
		assertEquals("小明", me.getUserName());
	}

	@Test
	public void phoneLoginScreenChecksItsInputBeforeAsking() throws Exception {
		PhoneNumLoginActivity login = Robolectric.buildActivity(PhoneNumLoginActivity.class).setup().get();
		// The three checks run in order with no request to the server, so each toast can be
		// asserted right after the click: an empty phone, then a phone that fails the format
		// check, then a five-character password.
		submit(login, "", "123456");
		assertEquals(login.getString(R.string.regist_write_mobile_phone), ShadowToast.getTextOfLatestToast());
		submit(login, "12345678901", "123456");
		assertEquals(login.getString(R.string.phone_number_format_error_please_re_enter), ShadowToast.getTextOfLatestToast());
		submit(login, "13800000002", "12345");
		assertEquals(login.getString(R.string.regist_write_password), ShadowToast.getTextOfLatestToast());

		submit(login, "13800000002", "123456");
		AppTestSupport.waitUntil(login::isFinishing);
		assertEquals(MainFragmentActivity.class.getName(), startedClass(login));
		// Phone 13800000002 is backend user 2.
		assertEquals(2, FactoryManager.getUserManager().getLoginUserInfo().getUserId());
	}

	@Test
	public void oneKeyLoginMakesAnAccountForTheDevice() throws Exception {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		login.findViewById(R.id.ll_onekey_login).performClick();
		// Without ANDROID_ID set, one-key login stops with the device-id error toast.
		assertEquals(login.getString(R.string.get_diviceid_error), ShadowToast.getTextOfLatestToast());

		// Gives the device an id so that one-key login can build an account name from it.
		Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		login.findViewById(R.id.ll_onekey_login).performClick();
		AppTestSupport.waitUntil(login::isFinishing);

		assertEquals(MainFragmentActivity.class.getName(), startedClass(login));
		UserSystem me = FactoryManager.getUserManager().getLoginUserInfo();
		// The login name is a fixed prefix followed by the device id: id a1b2c3d4e5f60718 gives
		// smimeia1b2c3d4e5f60718.
		assertEquals("smimeia1b2c3d4e5f60718", me.getLoginName());
		// The backend created the account under that name with the same user id that the app
		// stored.
		assertEquals(me.getUserId(), server.userByPhone(me.getLoginName()).get("userId").getAsInt());
	}

	@Test
	public void socialLoginsEndCancelledAndPhoneLoginStillWorks() throws Exception {
		// Registers two social-login packages with the package manager so that the screen finds
		// them installed.
		for (String pkg : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		// The buttons are hidden and have no listener: the screen's own handler is what they would call.
		String[] ways = {"QQ", "WEIXIN", "SINA"};
		int[] ids = {R.id.ll_qq_login, R.id.ll_wechat_login, R.id.ll_sina_login};
		for (int k = 0; k < ids.length; k++) {
			ShadowToast.reset();
			// Invokes the screen's click handler directly for each button.
			login.onClick(login.findViewById(ids[k]));
			// Gives the cancelled authorization time to post its toast.
			AppTestSupport.runFor(600);
			// Each cancellation toast names its own login way, for example "WEIXIN" for the second
			// button.
			assertEquals("登录失败," + ways[k] + "授权操作被取消", ShadowToast.getTextOfLatestToast());
		}
		assertNull(FactoryManager.getUserManager().getLoginUserInfo());
		// None of the three attempts logged anyone in or opened a screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Phone login still succeeds on the same screen after the cancellations.
		submit(login, "13800000001", "123456");
		AppTestSupport.waitUntil(login::isFinishing);
		assertNotNull(FactoryManager.getUserManager().getLoginUserInfo());
	}
}
