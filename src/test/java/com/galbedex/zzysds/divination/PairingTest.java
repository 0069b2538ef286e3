/*
 * Fills in each native test screen, first checking the toast shown for missing input, then reading
 * the HTML that the result WebView was given once the test backend answered. Screens are built by
 * open with the smSelfTestingId extra, or with no intent where the screen needs none. Input goes
 * in through helpers: pick uses a popup list, choose uses a dialog of wheels, and number types
 * into inputNumber and taps start. The eye-twitch screen has its WheelViews set directly. result
 * is the common wait point and returns the data once loadDataWithBaseURL has been called.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.BloodTypeActivityTwo;
import com.galbedex.zzysds.ui.ConstellationPairingActivity;
import com.galbedex.zzysds.ui.FingerprintActivity;
import com.galbedex.zzysds.ui.FingerprintActivityTwo;
import com.galbedex.zzysds.ui.InformationShareActivity;
import com.galbedex.zzysds.ui.LicensePlateNumberActivity;
import com.galbedex.zzysds.ui.OtherHalfActivityTwo;
import com.galbedex.zzysds.ui.PhoneNumberActivity;
import com.galbedex.zzysds.ui.QQDivinationActivity;
import com.galbedex.zzysds.ui.SaccadeActivityTwo;
import com.galbedex.zzysds.ui.ZodiacPairingActivityTwo;
import com.galbedex.zzysds.ui.util.time.NewWheelView;
import com.galbedex.zzysds.ui.util.time.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The native test screens, each with its input check and the server's result for the input. */
@RunWith(AppTestRunner.class)
public class PairingTest {

	@Before
	public void setUp() {
		AppTestSupport.backend();
	}

	@Test
	public void bloodTypePairing() throws Exception {
		Activity a = open(BloodTypeActivityTwo.class, 18);
		a.findViewById(R.id.startTest).performClick();
		// Tapping start before any pick only raises the toast asking for the blood type.
		assertEquals("请输入测算人的血型", ShadowToast.getTextOfLatestToast());

		pick(a, R.id.arrows_down_top_left, 0);
		pick(a, R.id.arrows_down_top_right, 0);
		pick(a, R.id.arrows_down_bottom_left, 1);
		// Position 3 of the bottom-right list puts O into inputStar_bottom, which is checked next.
		pick(a, R.id.arrows_down_bottom_right, 3);
		assertEquals("O", ((EditText) a.findViewById(R.id.inputStar_bottom)).getText().toString());
		a.findViewById(R.id.startTest).performClick();
		// Matching the whole fragment checks both type descriptions and the pairing index in one
		// assertion.
		assertTrue(result(a, R.id.sac_result_web).contains("A型：细心稳重；O型：直率自信</p><p>配对指数：78"));
	}

	@Test
	public void constellationAndZodiacPairing() throws Exception {
		Activity a = open(ConstellationPairingActivity.class, 16);
		a.findViewById(R.id.begin_pair_btn).performClick();
		assertEquals("请输入测算人的星座", ShadowToast.getTextOfLatestToast());
		// The first person gets sign index 0 and the second gets sex 1 and sign index 4; the
		// result below names them 白羊座 and 狮子座.
		choose(a, R.id.one_person_linear, 0, 0);
		choose(a, R.id.two_person_txt, 1, 4);
		a.findViewById(R.id.begin_pair_btn).performClick();
		// 白羊 and 狮子 are both fire signs: the server's highest level.
		assertTrue(result(a, R.id.sac_result_web).contains("【白羊座】（火象）和【狮子座】（火象）"));
		assertEquals("星座配对结果", text(a, R.id.sac_title_txt));
		assertEquals("【白羊座】和【狮子座】星座配对指数", text(a, R.id.cac_txt));
		// The four percentages are read in the order friendship, love, marriage and family bond.
		assertEquals(Arrays.asList("97%", "99%", "87%", "89%"), Arrays.asList(text(a, R.id.friendship_percent_txt),
				text(a, R.id.love_percent_txt), text(a, R.id.marriage_percent_txt), text(a, R.id.family_bond_percent_txt)));

		// The zodiac screen is built without the id extra and loads a fixed page URL instead of
		// receiving HTML data.
		Activity zodiac = Robolectric.buildActivity(ZodiacPairingActivityTwo.class).setup().get();
		assertEquals("http://test.app.example:9183/sm/selfhtml/shengxiao.html",
				shadowOf((WebView) zodiac.findViewById(R.id.webView)).getLastLoadedUrl());
		zodiac.findViewById(R.id.ib_search).performClick();
		// ib_search starts the share screen and passes the same page URL as shareurl.
		Intent share = shadowOf(zodiac).getNextStartedActivity();
		assertEquals(InformationShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("http://test.app.example:9183/sm/selfhtml/shengxiao.html", share.getStringExtra("shareurl"));
	}

	@Test
	public void fingerprintCountsWhorls() throws Exception {
		Activity a = open(FingerprintActivity.class, 23);
		((RadioButton) a.findViewById(R.id.thumb_liparite_raido)).setChecked(true);
		// With the thumb option checked, the result below lists five prints: one 箕 and four 斗.
		a.findViewById(R.id.fingerprint_begin_pair_btn).performClick();
		assertTrue(result(a, R.id.fingerprint_result_web).contains("箕 斗 斗 斗 斗</p><p>四斗"));

		Activity two = open(FingerprintActivityTwo.class, 23);
		((RadioButton) two.findViewById(R.id.set_girl_raido)).setChecked(true);
		// With set_girl_raido checked on the second screen, the result lists five 斗.
		two.findViewById(R.id.startTest).performClick();
		assertTrue(result(two, R.id.fingerprint_result_web).contains("斗 斗 斗 斗 斗</p><p>五斗"));
	}

	@Test
	public void phoneQqAndPlateNumbers() throws Exception {
		Activity phone = open(PhoneNumberActivity.class, 3);
		phone.findViewById(R.id.startTest).performClick();
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
		number(phone, "13812345678");
		// The number's last four digits modulo 80.
		assertTrue(result(phone, R.id.phone_result_web).contains("数理：78"));
		assertEquals("13812345678", text(phone, R.id.number_txt));

		Activity qq = open(QQDivinationActivity.class, 19);
		number(qq, "123456");
		// The same rule fits the QQ number: 3456 mod 80 = 16.
		assertTrue(result(qq, R.id.phone_result_web).contains("数理：16"));

		Activity plate = Robolectric.buildActivity(LicensePlateNumberActivity.class).setup().get();
		number(plate, "京A12345");
		// It also fits the plate: 2345 mod 80 = 25. The page also echoes the plate as it was
		// typed.
		assertTrue(result(plate, R.id.phone_result_web).contains("<p>京A12345</p><p>数理：25"));
	}

	@Test
	public void otherHalfOfTheOtherSex() throws Exception {
		// -1 is passed as the id extra here.
		Activity a = open(OtherHalfActivityTwo.class, -1);
		a.findViewById(R.id.startTest).performClick();
		assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.inputName)).setText("张三");
		// This picks position 0 of the sex list, and the salutation below reads 先生 for it.
		pick(a, R.id.arrows_down, 0);
		a.findViewById(R.id.startTest).performClick();
		// The wait is on a TextView rather than a WebView, because this screen writes its result
		// into text fields.
		AppTestSupport.waitUntil(() -> text(a, R.id.tv_testname).length() > 0);
		assertEquals("张三先生：", text(a, R.id.tv_testname));
		String name = text(a, R.id.otherName);
		// Any of the three listed names is accepted.
		assertTrue(name, Arrays.asList("名字：林晓雪", "名字：周若溪", "名字：苏雨晴").contains(name));
		// The height must be from 150 to 169 cm: a 1, then 5 or 6, then any digit.
		assertTrue(text(a, R.id.otherHeight).matches("身高：1[56]\\dcm"));
	}

	@Test
	public void eyeTwitchBySexHourAndEye() throws Exception {
		Activity a = open(SaccadeActivityTwo.class, 22);
		((WheelView) a.findViewById(R.id.sex)).setCurrentItem(1);
		((WheelView) a.findViewById(R.id.time)).setCurrentItem(2);
		((WheelView) a.findViewById(R.id.which_eyes)).setCurrentItem(1);
		// The wheels were set to sex 1, hour 2 and eye 1; the result shows hour 2 as 03:00~05:00
		// and eye 1 as the right eye, and the sex line shows sex 1 as 女.
		a.findViewById(R.id.startTest).performClick();
		assertTrue(result(a, R.id.saccade_result_web).contains("03:00~05:00(寅时)</p><p>右眼跳：宜静不宜动"));
		assertEquals("性别: 女", text(a, R.id.query_sex_txt));
	}

	private static Activity open(Class<? extends Activity> cls, int id) {
		return Robolectric.buildActivity(cls, new Intent().putExtra("smSelfTestingId", id)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a drop-down and picks an entry. */
	private static void pick(Activity a, int arrow, int position) {
		a.findViewById(arrow).performClick();
		// The list is taken from the latest popup window shown anywhere in the application, so
		// each pick has to follow its own arrow click.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A null view is passed and the position doubles as the item id.
		list.performItemClick(null, position, position);
	}

	/** Turns the sex and sign wheels of a person's picker, then confirms. */
	private static void choose(Activity a, int person, int sex, int sign) {
		a.findViewById(person).performClick();
		// The picker is the latest dialog, the one opened by the click just before.
		Dialog picker = ShadowDialog.getLatestDialog();
		((NewWheelView) picker.findViewById(R.id.sc_sex_view)).setCurrentItem(sex);
		((NewWheelView) picker.findViewById(R.id.sc_constellation_view)).setCurrentItem(sign);
		picker.findViewById(R.id.sc_dialog_confirm).performClick();
	}

	private static void number(Activity a, String number) {
		((EditText) a.findViewById(R.id.inputNumber)).setText(number);
		a.findViewById(R.id.startTest).performClick();
	}

	/** The HTML the screen's result view loaded once the server answered. */
	private static String result(Activity a, int webId) throws Exception {
		WebView web = (WebView) a.findViewById(webId);
		// This stays null until the screen calls loadDataWithBaseURL, so when the wait ends the
		// server's answer is in place.
		AppTestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
