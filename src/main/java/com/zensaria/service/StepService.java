/*
 * Counts steps in the background by listening to the accelerometer for as long as the service
 * lives. onCreate registers an anonymous listener at UI rate, and onDestroy unregisters that same
 * listener. Each event is compared with the previous one, and a large enough rise on any axis adds
 * one to the shared MyApplication.sStepNum.
 */
package com.zensaria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.zensaria.application.MyApplication;

public class StepService extends Service {

	private Sensor sensor;
	private SensorManager sensorManager;
	private SensorEventListener listener;
	/**
	 * Previous reading for each axis; these start at zero, so the first event's jump is measured
	 * from zero.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private StringBuffer sbX = new StringBuffer();
	private StringBuffer sbY = new StringBuffer();
	private StringBuffer sbZ = new StringBuffer();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initAcceSensor();
	}

	@Override
	public void onDestroy() {
		if (sensorManager != null && listener != null)
			sensorManager.unregisterListener(listener);
		super.onDestroy();
	}

	private void initAcceSensor() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(listener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					float x = event.values[0];
					float y = event.values[1];
					float z = event.values[2];

					float dX = x - lastX;
					float dY = y - lastY;
					float dZ = z - lastZ;
					lastX = x;
					lastY = y;
					lastZ = z;

					// 加速度突变超过阈值时计为一步
					if (dX > 7 || dY > 7 || dZ > 17) {
						MyApplication.sStepNum++;
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			}, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
}
