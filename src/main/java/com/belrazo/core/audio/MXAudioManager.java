/*
 * Routes call audio between speaker, earpiece, wired headset and Bluetooth, and handles audio
 * focus. Wired-plug and phone-state receivers, the BluetoothManager callbacks and the proximity
 * sensor update shared flags and then call updateSpeakerRoute. That method picks a route by fixed
 * priority and applies it through setSpeakerOn, which notifies speaker listeners. start() sets
 * communication mode and registers everything; stop() unregisters, clears listeners and overrides,
 * and restores normal mode, so the two must be paired. With bluetoothEnabled false,
 * BluetoothManager gets no SCO listener and only headset presence is tracked.
 */
package com.belrazo.core.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MXAudioManager {

    public void removeOnMXAudioStateListner() {
        audioStateListener = null;
    }

    public interface OnMXAudioStateListener {
        void onScoAudioStateUpdated(int scoState);
    }

    public interface SpeakerStateListener {
        void onSpeakerStateUpdated(boolean speakerphoneOn, boolean headsetOn, boolean wiredHeadsetOn);
    }

    private final Context context;
    private final AudioManager audioManager;
    private final TelephonyManager telephonyManager;
    private final SensorManager sensorManager;
    private final Sensor proximitySensor;
    private final BluetoothManager bluetoothManager;
    private final SensorEventListener proximitySensorListener;
    private final BroadcastReceiver wiredHeadsetReceiver;
    private final BluetoothManager.HeadSetStateListener headSetStateListener;
    private final BluetoothManager.ScoAudioStateListener scoAudioStateListener;
    private final boolean bluetoothEnabled;
    private final boolean proximityEnabled;
    private final List<SpeakerStateListener> speakerListeners;

    private SensorEventListener externalSensorListener;
    private AudioFocusRequest focusRequest;
    private AudioAttributes audioAttributes;

    private int callState;
    private boolean wiredHeadsetPlugged;
    private boolean headSetConnected;
    private boolean scoConnected;
    private boolean nearEar;
    /**
     * Null means no user choice, TRUE forces the speaker, and FALSE keeps it off; FALSE is only
     * reached in routing when proximityEnabled is true.
     */
    private Boolean speakerOverride;
    private OnMXAudioStateListener audioStateListener;

    /**
     * When the call state returns to idle from another state while SCO is connected, Bluetooth SCO
     * routing is turned back on. callState is updated every time, so repeated idle broadcasts do
     * nothing.
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action))) {
                return;
            }
            int state = telephonyManager.getCallState();
            if (TelephonyManager.CALL_STATE_IDLE == state && callState != state) {
                if (scoConnected) {
                    audioManager.setBluetoothScoOn(true);
                }
            }
            callState = state;
        }
    };

    public MXAudioManager(Context context, boolean bluetoothEnabled, boolean proximityEnabled) {

        wiredHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    return;
                }
                // A "state" of 1 means plugged; any other value, or a missing extra, means
                // unplugged.
                int state = intent.getIntExtra("state", 0);
                Log.d(TAG, "wired headset(name=" + intent.getStringExtra("name")
                        + ", microphone=" + intent.getIntExtra("microphone", 0)
                        + ") plugged state update to " + state);
                wiredHeadsetPlugged = state == 1;
                // The plugged flag doubles as the immediate argument: plugging in while SCO is
                // active turns SCO routing off, and unplugging turns it back on.
                updateSpeakerRoute(MXAudioManager.this.wiredHeadsetPlugged);
            }
        };

        proximitySensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                if (externalSensorListener != null) {
                    externalSensorListener.onAccuracyChanged(sensor, accuracy);
                }
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Sensor readings are acted on only while an external listener is set.
                if (externalSensorListener == null) {
                    return;
                }
                if (Sensor.TYPE_PROXIMITY != event.sensor.getType()) {
                    return;
                }
                float[] values = event.values;
                // A reading of exactly 0 counts as near the ear; any other distance counts as far.
                nearEar = values[0] == 0.0;
                // The event is forwarded only with no forced speaker, no wired headset and no
                // active Bluetooth route for the current mode. For example, near, override null
                // and no headsets gives updateSpeakerRoute(false), which reaches the nearEar
                // branch and turns the speaker off.
                if (!Boolean.TRUE.equals(speakerOverride) && !wiredHeadsetPlugged &&
                        (!(bluetoothEnabled && scoConnected) &&
                                !(!bluetoothEnabled && headSetConnected))) {
                    if (speakerOverride == null) {
                        updateSpeakerRoute(false);
                    }

                    externalSensorListener.onSensorChanged(event);
                }
            }
        };

        // The flag is always tracked, but the route is recomputed only when bluetoothEnabled is
        // false, because then headset presence alone decides routing.
        headSetStateListener = new BluetoothManager.HeadSetStateListener() {
            @Override
            public void onConnected() {
                headSetConnected = true;
                if (!bluetoothEnabled) {
                    updateSpeakerRoute(false);
                }
            }

            @Override
            public void onDisconnected() {
                headSetConnected = false;
                if (!bluetoothEnabled) {
                    updateSpeakerRoute(false);
                }
            }
        };

        // Passed to BluetoothManager only when bluetoothEnabled, so these callbacks drive SCO
        // routing in that mode alone.
        scoAudioStateListener = new BluetoothManager.ScoAudioStateListener() {
            @Override
            public void onConnected() {
                scoConnected = true;
                updateSpeakerRoute(false);

                if (audioStateListener != null) {
                    audioStateListener.onScoAudioStateUpdated(AudioManager.SCO_AUDIO_STATE_CONNECTED);
                }

            }

            @Override
            public void onDisconnected() {
                scoConnected = false;
                updateSpeakerRoute(false);
                if (audioStateListener != null) {
                    audioStateListener.onScoAudioStateUpdated(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                }

            }
        };

        speakerListeners = new ArrayList<>();

        callState = 0;
        wiredHeadsetPlugged = false;
        headSetConnected = false;
        scoConnected = false;
        nearEar = false;
        speakerOverride = null;
        audioStateListener = null;
        this.context = context;
        this.bluetoothEnabled = bluetoothEnabled;
        this.proximityEnabled = proximityEnabled;

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        if (this.sensorManager != null) {
            this.proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        } else {
            this.proximitySensor = null;
        }

        if (this.bluetoothEnabled) {
            this.bluetoothManager = new BluetoothManager(this.context, this.headSetStateListener, this.scoAudioStateListener);
        } else {
            this.bluetoothManager = new BluetoothManager(this.context, this.headSetStateListener, null);
        }

        // Built only from Lollipop on; requestAudioFocus uses it from O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
        }
    }

    /**
     * From O on, this abandons the request stored by the last requestAudioFocus, and the listener
     * argument is not used.
     */
    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        Log.d(TAG, "abandonAudioFocus()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(listener);
        }
    }

    public void addSpeakerStateListener(SpeakerStateListener speakerStateListener) {
        speakerListeners.add(speakerStateListener);
    }

    public void forceSpeakerOn(boolean on) {
        Log.d(TAG, "forceSpeakerOn: " + on);
        // Accepted when proximity is enabled, when turning on, or when any headset is present.
        // With proximity off and no headsets, forceSpeakerOn(false) is dropped, because routing
        // would fall to the speaker anyway.
        if (this.proximityEnabled || on || this.wiredHeadsetPlugged || this.headSetConnected) {
            speakerOverride = on;
            this.updateSpeakerRoute(false);
        }
    }

    public boolean isSpeakerphoneOn() {
        return audioManager.isSpeakerphoneOn();
    }

    public void removeSpeakerStateListener(SpeakerStateListener speakerStateListener) {
        this.speakerListeners.remove(speakerStateListener);
    }

    /**
     * Requests transient focus for voice. From O on, the request is stored for abandonAudioFocus.
     * Delayed focus is accepted, but only an immediate grant returns true.
     */
    public boolean requestAudioFocus(final AudioManager.OnAudioFocusChangeListener listener) {
        Log.d(TAG, "requestAudioFocus()");
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.focusRequest = new AudioFocusRequest.Builder(
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(listener)
                    .build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(listener,
                    AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setOnMXAudioStateListener(OnMXAudioStateListener listener) {
        this.audioStateListener = listener;
    }

    /**
     * The sensor is registered on the first non-null listener and unregistered when it is cleared,
     * so swapping listeners never registers twice. The call is ignored without proximity support
     * or a sensor.
     */
    public void setSensorEventListener(SensorEventListener listener) {
        if (!this.proximityEnabled) {
            return;
        }
        if (this.proximitySensor == null) {
            return;
        }
        if (listener == null) {
            if (this.externalSensorListener != null) {
                this.sensorManager.unregisterListener(this.proximitySensorListener);
            }
        } else {
            if (this.externalSensorListener == null) {
                this.sensorManager.registerListener(this.proximitySensorListener, this.proximitySensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        this.externalSensorListener = listener;
    }

    public void start(boolean plugged) {
        Log.d(TAG, "start...");
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // The wired state and call state are read directly, so routing is right before the first
        // broadcast arrives.
        this.wiredHeadsetPlugged = audioManager.isWiredHeadsetOn();
        this.callState = telephonyManager.getCallState();
        this.context.registerReceiver(wiredHeadsetReceiver,
                new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        this.context.registerReceiver(phoneStateReceiver,
                new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        if (bluetoothManager != null) {
            bluetoothManager.start();
        }

        updateSpeakerRoute(false);
    }

    /**
     * Must follow start(), because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    public void stop() {
        Log.d(TAG, "stop...");
        context.unregisterReceiver(wiredHeadsetReceiver);
        context.unregisterReceiver(phoneStateReceiver);
        if (bluetoothManager != null) {
            // SCO routing is turned off before BluetoothManager stops the link.
            if (scoConnected) {
                audioManager.setBluetoothScoOn(false);
                scoConnected = false;
            }

            bluetoothManager.stop();
        }

        if (externalSensorListener != null) {
            sensorManager.unregisterListener(proximitySensorListener);

            nearEar = false;
        }

        externalSensorListener = null;
        speakerListeners.clear();
        speakerOverride = null;
        wiredHeadsetPlugged = false;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioStateListener = null;
    }

    /**
     * The second value merges the Bluetooth headset and SCO states into one "headset on" flag.
     */
    public void updateSpeakerListeners() {
        boolean on = audioManager.isSpeakerphoneOn();
        for (SpeakerStateListener listener : speakerListeners) {
            listener.onSpeakerStateUpdated(on, headSetConnected || scoConnected, wiredHeadsetPlugged);
        }
    }


    /**
     * Priority: forced speaker, then SCO (Bluetooth mode), then headset (non-Bluetooth mode),
     * wired headset, no proximity (speaker), forced off, then near ear, else speaker. For example,
     * proximity enabled, nothing plugged, no override and far from the ear gives the speaker.
     */
    private void updateSpeakerRoute(boolean immediate) {
        if (speakerOverride == Boolean.TRUE) {
            setSpeakerOn(true);
            if (scoConnected) {
                audioManager.setBluetoothScoOn(false);
            }
        } else if (bluetoothEnabled && scoConnected) {
            setSpeakerOn(false);
            if (immediate) {
                audioManager.setBluetoothScoOn(false);
            } else {
                audioManager.setBluetoothScoOn(true);
            }
        } else if (!bluetoothEnabled && headSetConnected) {
            setSpeakerOn(false);
        } else if (wiredHeadsetPlugged) {
            setSpeakerOn(false);
        } else if (!proximityEnabled) {
            setSpeakerOn(true);
        } else if (Boolean.FALSE.equals(speakerOverride)) {
            setSpeakerOn(false);
        } else if (externalSensorListener != null && nearEar == true) {
            setSpeakerOn(false);
        } else {
            setSpeakerOn(true);
        }
    }

    private void setSpeakerOn(boolean enabled) {
        Log.d(TAG, "setSpeakerOn: " + enabled);
        boolean speakerOn = audioManager.isSpeakerphoneOn();
        if (speakerOn != enabled) {
            audioManager.setSpeakerphoneOn(enabled);
        }

        // Read again after the set, so mode and listeners reflect the actual state. Without
        // Bluetooth handling, the mode is normal with the speaker or any headset and
        // in-communication otherwise.
        speakerOn = audioManager.isSpeakerphoneOn();
        if (!bluetoothEnabled) {
            audioManager.setMode(speakerOn || wiredHeadsetPlugged
                    || headSetConnected ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        }

        // Listeners are notified on every call, even when nothing changed.
        this.updateSpeakerListeners();
    }

    private static final String TAG = "AudioSession";
}
