/*
 * Turns accelerometer readings into a shake signal that detaches the owning DragonControllerView;
 * the throttle time is static in that class, so every listener shares one window.
 */
package com.peldevik.overseas.sdk.login;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hides the controller when the device is shaken: an acceleration of more than SHAKE_G times
 * gravity, at most once per THROTTLE_MS (DragonControllerView.lastShakeTime).
 */
class ShakeSensorListener implements SensorEventListener {
    static final float SHAKE_G = 2.5f;
    static final long THROTTLE_MS = 2000;
    final DragonControllerView owner;

    ShakeSensorListener(DragonControllerView owner) {
        this.owner = owner;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude in multiples of standard gravity: a device at rest reads about 1.0; values
        // (20, 15, 10) give sqrt(725) ≈ 26.9, about 2.75, which passes SHAKE_G.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (g < SHAKE_G || now - DragonControllerView.lastShakeTime < THROTTLE_MS) {
            return;
        }
        DragonControllerView.lastShakeTime = now;
        owner.detachFromWindow();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
