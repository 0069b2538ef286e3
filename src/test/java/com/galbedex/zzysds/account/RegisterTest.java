/*
 * Robolectric tests cover phone registration and password reset, where an SMS code is requested,
 * read back from SMSSDK.sentCodes and submitted with a password. Codes are keyed by "86 " plus the
 * phone, so requestCode waits until that key appears. The login screen starts the form for a
 * result and, once fed result 101 or 102 with the form's result intent, prefills the phone; the
 * tests then log in to prove the new password works. Each submit clears toasts first and waits for
 * the expected text.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.FactoryManager;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.AppLoginActivity;
import com.galbedex.zzysds.ui.MainFragmentActivity;
import com.galbedex.zzysds.ui.NewRigesterActivity;
import com.galbedex.zzysds.ui.PhoneNumLoginActivity;
import com.galbedex.zzysds.ui.RegistAgreeActivity;
import com.galbedex.zzysds.ui.RegistOrForgotPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.smssdk.SMSSDK;

/** Register with phone, SMS code and password; reset the password with an SMS code. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

	/**
	 * Fetched again before every test; this file only sets it and never reads it.
	 */
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.backend();
	}

	private static void set(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** Asks for a code for the phone in the form and returns the code the SMS would bring. */
	private static String requestCode(Activity form, String phone) throws Exception {
		set(form, R.id.et_write_phone, phone);
		// Sending the code is asynchronous; for phone 13900000009 the test waits for the key "86
		// 13900000009".
		form.findViewById(R.id.btn_get_verification_code).performClick();
		AppTestSupport.waitUntil(() -> SMSSDK.sentCodes.containsKey("86 " + phone));
		return SMSSDK.sentCodes.get("86 " + phone);
	}

	private static void submit(Activity form, String code, String password, String toast) throws Exception {
		set(form, R.id.et_write_identify, code);
		set(form, R.id.et_write_password, password);
		// Resetting toasts keeps an older toast with the same text from ending the wait early.
		ShadowToast.reset();
		form.findViewById(R.id.btn_regist).performClick();
		AppTestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void login(AppLoginActivity login, String password, String toast) throws Exception {
		set(login, R.id.et_write_password, password);
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		// The wait ends when login finishes the screen or the given toast shows; callers pass ""
		// when they expect success.
		AppTestSupport.waitUntil(() -> login.isFinishing() || toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerRefusesWrongCodeAndTakenPhoneThenTheNewAccountLogsIn() throws Exception {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		login.findViewById(R.id.tv_mobile_regist).performClick();
		// Peeking keeps the request queued for followStarted while keeping its intent for feeding
		// the result back.
		Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegistOrForgotPwdActivity form = (RegistOrForgotPwdActivity) AppTestSupport.followStarted(login);

		form.findViewById(R.id.tv_agree).performClick();
		RegistAgreeActivity agreement = (RegistAgreeActivity) AppTestSupport.followStarted(form);
		WebView page = agreement.findViewById(R.id.agreement_web);
		// The agreement page loads a bundled asset.
		assertEquals("file:///android_asset/user_agreement.html", shadowOf(page).getLastLoadedUrl());
		((CheckBox) form.findViewById(R.id.cb_agree)).setChecked(false);
		set(form, R.id.et_write_phone, "13900000009");
		set(form, R.id.et_write_identify, "1234");
		set(form, R.id.et_write_password, "abcdef");
		// With the agreement unchecked, registering is refused at once with agree_to_regist,
		// before any code is checked.
		form.findViewById(R.id.btn_regist).performClick();
		assertEquals(form.getString(R.string.agree_to_regist), ShadowToast.getTextOfLatestToast());
		((CheckBox) form.findViewById(R.id.cb_agree)).setChecked(true);

		String taken = requestCode(form, "13800000001");
		// 13800000001 is already registered, so even a valid code is refused.
		submit(form, taken, "abcdef", "该手机号已被注册");

		String code = requestCode(form, "13900000009");
		// Picks a code that surely differs: "1111" if the real code is "0000", otherwise "0000".
		String wrong = code.equals("0000") ? "1111" : "0000";
		submit(form, wrong, "abcdef", form.getString(R.string.sms_virificaition_code_wrong));
		submit(form, code, "abcdef", "注册成功");
		// Result code 101 marks a completed registration.
		assertEquals(101, shadowOf(form).getResultCode());

		// Feeding the form's result back makes the login screen fill in the registered phone.
		shadowOf(login).receiveResult(asked, 101, shadowOf(form).getResultIntent());
		assertEquals("13900000009", ((EditText) login.findViewById(R.id.et_write_phone)).getText().toString());
		login(login, "abcdef", "");
		// A successful login starts the main screen.
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000009", FactoryManager.getUserManager().getLoginUserInfo().getLoginName());
	}

	@Test
	public void resetPasswordLetsTheNewPasswordInAndKeepsTheOldOneOut() throws Exception {
		AppLoginActivity login = Robolectric.buildActivity(AppLoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegistOrForgotPwdActivity form = (RegistOrForgotPwdActivity) AppTestSupport.followStarted(login);

		submit(form, requestCode(form, "13800000004"), "newpass1", "重设成功");
		// Result code 102 marks a completed reset.
		assertEquals(102, shadowOf(form).getResultCode());
		shadowOf(login).receiveResult(asked, 102, shadowOf(form).getResultIntent());
		assertEquals("13800000004", ((EditText) login.findViewById(R.id.et_write_phone)).getText().toString());

		// The old password is now refused with login_none_user.
		login(login, "123456", login.getString(R.string.login_none_user));
		assertEquals(login.getString(R.string.login_none_user), ShadowToast.getTextOfLatestToast());
		login(login, "newpass1", "");
		// User 4 gets in with the new password.
		assertEquals(4, FactoryManager.getUserManager().getLoginUserInfo().getUserId());
	}

	@Test
	public void resetFromThePhoneLoginScreenLogsStraightIn() throws Exception {
		// The phone-login path goes through NewRigesterActivity, which after a reset starts the
		// main screen with the user logged in instead of returning a result.
		PhoneNumLoginActivity phoneLogin = Robolectric.buildActivity(PhoneNumLoginActivity.class).setup().get();
		phoneLogin.findViewById(R.id.tv_forget_password).performClick();
		NewRigesterActivity form = (NewRigesterActivity) AppTestSupport.followStarted(phoneLogin);

		submit(form, requestCode(form, "13800000001"), "newpass2", "重设成功");
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, FactoryManager.getUserManager().getLoginUserInfo().getUserId());
	}
}
