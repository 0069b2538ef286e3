/*
 * Registers for accelerometer readings at game rate as soon as it is constructed, and keeps
 * receiving them until stop unregisters it. Each reading becomes a tilt angle that goes to the
 * listener set by setOnShakeListener. Readings that arrive before a listener is set are dropped,
 * and a device without an accelerometer never calls back.
 */
package com.galbedex.zzysds.ui.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detection for the lot draws: from its creation until stop, reports the phone's sideways
 * tilt in degrees (0 when held level) on every accelerometer reading.
 */
public class NewSensorManagerHelper implements SensorEventListener {

	public interface OnShakeListener {
		void shake(int degree);
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public NewSensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (onShakeListener != null) {
			// The x-axis acceleration over g is the sine of the tilt. It is clamped to [-1, 1]
			// because a shake can push the reading past g, and asin would then give NaN. Example:
			// 4.9 gives 0.4997, asin is about 29.98°, and the cast truncates that to 29.
			double x = Math.max(-1, Math.min(1, event.values[0] / SensorManager.GRAVITY_EARTH));
			onShakeListener.shake((int) Math.toDegrees(Math.asin(x)));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
