/*
 * Drives the temple lot screens and the fox-fairy screen against the test backend, checking that a
 * draw shows a lot dialog whose reading dialog explains that same lot. setUp registers a shadow
 * accelerometer before any screen is built, so a screen's sensor listener can receive the fake
 * events that shake sends. A draw starts either from a shake or from the automatic button. readLot
 * then waits for the lot dialog, opens its reading and returns the lot dialog, so a caller can
 * tell a later draw apart from it.
 */
package com.galbedex.zzysds.divination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.AvalokitesvaraActivityTwo;
import com.galbedex.zzysds.ui.HuangWaveActivityTwo;
import com.galbedex.zzysds.ui.MazuWaveActivityTwo;
import com.galbedex.zzysds.ui.ShakeSignActivityTwo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;


/** The Guanyin, Wong Tai Sin and Mazu draws; the fox-fairy draw. */
@RunWith(AppTestRunner.class)
public class LotDrawTest {

	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() {
		AppTestSupport.backend();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added to the application's SensorManager, which is where a screen built
		// later looks up its accelerometer.
		shadowOf(sensors).addSensor(accelerometer);
	}

	@Test
	public void templeLotsByShakeOrButtonShowLotAndReading() throws Exception {
		// 24 is the id the self-test grid passes for this screen, as SelfTestTabTest checks.
		Activity guanyin = open(AvalokitesvaraActivityTwo.class, 24);
		shake();
		Dialog lot = readLot();
		// Again: a new draw from the reading.
		ShadowDialog.getLatestDialog().findViewById(R.id.aval_again_test).performClick();
		// The condition asks for a dialog other than the previous lot, because the old lot dialog
		// still holds a text_qian view and would pass a plain lookup.
		AppTestSupport.waitRunning(() -> ShadowDialog.getLatestDialog() != lot && ShadowDialog.getLatestDialog().findViewById(R.id.text_qian) != null);
		readLot();
		guanyin.finish();

		for (Class<? extends Activity> temple : java.util.Arrays.asList(HuangWaveActivityTwo.class, MazuWaveActivityTwo.class)) {
			// A quick second tap makes no second draw: no spinner is left behind the lot.
			View auto = open(temple, temple == HuangWaveActivityTwo.class ? 25 : 26).findViewById(R.id.automatic_swing_check_btn);
			auto.performClick();
			auto.performClick();
			readLot();
			// The isShowing filter ignores spinners that were already dismissed, so only a spinner
			// still on screen fails the test.
			assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		}
	}

	@Test
	public void foxFairyLotShowsReading() throws Exception {
		AppTestSupport.login("13800000001", "123456");
		open(ShakeSignActivityTwo.class, 1);
		shake();
		// Unlike readLot, this waits for the lot text only, since the fox-fairy lot shows a fixed
		// title rather than a numbered lot name.
		AppTestSupport.waitRunning(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_qian) != null);
		Dialog lot = ShadowDialog.getLatestDialog();
		assertEquals("一支签", ((TextView) lot.findViewById(R.id.text_qian)).getText().toString());
		lot.findViewById(R.id.btn_resloution).performClick();
		// On this screen the reading view is read as a TextView, not as the WebView that readLot
		// uses.
		String reading = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.aval_result_web)).getText().toString();
		// (?s) lets . match line breaks, so the reading may span several lines between the lot
		// number and 解曰.
		assertTrue(reading, reading.matches("(?s)第.签 .*解曰.*"));
	}

	private Activity open(Class<? extends Activity> cls, int id) {
		// smSelfTestingId carries the test id into the screen, and setup takes the activity
		// through create, start and resume.
		return Robolectric.buildActivity(cls, new Intent().putExtra("smSelfTestingId", id)).setup().get();
	}

	/** A swing beyond 10 degrees, then six level readings. */
	private void shake() {
		// With x = 5 and z = 8.5, the tilt from vertical is atan(5 / 8.5), about 30 degrees, well
		// past 10; the six readings of z = 9.8 that follow are level.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {5, 0, 8.5f}).build());
		for (int i = 0; i < 6; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		}
	}

	/** The lot dialog names the drawn lot; its reading (the next dialog) explains that lot. */
	private Dialog readLot() throws Exception {
		AppTestSupport.waitRunning(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_qian) != null);
		Dialog lot = ShadowDialog.getLatestDialog();
		String name = ((TextView) lot.findViewById(R.id.text_qian)).getText().toString();
		// The name must be 第, one character, 签, a space and at least one more character; when the
		// check fails, its message is the name.
		assertTrue(name, name.matches("第.签 .+"));
		lot.findViewById(R.id.btn_resloution).performClick();
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.aval_result_web);
		// The HTML handed to loadDataWithBaseURL is read back from the shadow, because the shadow
		// WebView renders nothing.
		String reading = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// Both parts must hold, so the reading has to name the lot that was drawn and not just any
		// lot.
		assertTrue(reading, reading.contains(name) && reading.contains("解曰"));
		return lot;
	}
}
