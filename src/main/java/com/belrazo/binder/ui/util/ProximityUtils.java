/*
 * Listens to the device's default proximity sensor from construction until destroy, and judges
 * whether a reading counts as near. The constructor registers the listener at UI delay, so destroy
 * must be called to unregister it.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belrazo.util.Log;

public class ProximityUtils {
    private static final String logTag = ProximityUtils.class.getSimpleName();

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private SensorEventListener listener;

    public ProximityUtils(Context context, SensorEventListener listener) {
        initProximity(context);
        this.listener = listener;
        sensorManager.registerListener(listener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void initProximity(Context context) {
        Log.d(logTag, "initProximity: Initializing proximity");
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    };

    /**
     * A second call finds sensorManager null, skips unregistering and only clears the fields
     * again.
     */
    public void destroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
            sensorManager = null;
        }

        proximitySensor = null;
        listener = null;
    }

    /**
     * Determines proximity status.
     *
     * @param event A #SensorEvent to be parsed and validated.
     * @return True if proximity is on, false otherwise.
     */
    public boolean isActive(SensorEvent event) {
        float value = event.values[0];
        // A reading counts as near when it is from 0 up to, but not including, 5 and is also below
        // the sensor's maximum range. With a maximum of 5, a reading of 0 is near and 5 is not.
        boolean isActive = (value >= 0f && value < 5f && value < event.sensor.getMaximumRange());

        Log.d(logTag, "isActive: distance={}, isActive={}", value, isActive);

        return isActive;
    }
};
