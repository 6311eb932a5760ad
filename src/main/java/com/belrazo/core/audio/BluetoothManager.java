/*
 * Follows the Bluetooth headset connection and the SCO audio link, and starts SCO audio when a
 * headset appears. start() asks for the HEADSET and A2DP profile proxies; once the headset proxy
 * connects, a receiver for headset connection changes is registered. An available headset
 * schedules a delayed message on ScoHandler, which calls startBluetoothSco. A second receiver
 * follows SCO audio broadcasts and forwards connect and disconnect. stop() cancels the pending
 * start, unregisters receivers, closes proxies and resets state, so it must follow start().
 */
package com.belrazo.core.audio;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

public final class BluetoothManager {
    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final AudioManager audioManager;
    private final ScoHandler handler;

    private final BroadcastReceiver scoAudioReceiver;
    private final BroadcastReceiver headsetStateReceiver;

    /**
     * Holds the constructor's scoListener; it gates all SCO work and is told when SCO audio
     * connects or drops.
     */
    private ScoAudioStateListener headSetStateListener = null;
    /**
     * Holds the constructor's headSetListener; it is told when the headset profile gains or loses
     * a device.
     */
    private HeadSetStateListener scoAudioStateListener = null;

    private BluetoothHeadset headset = null;
    private BluetoothA2dp a2dp = null;

    /**
     * Set once ScoHandler has called startBluetoothSco. It blocks a second start and tells the
     * disconnect paths that stopBluetoothSco is needed.
     */
    private boolean scoStarted = false;
    /**
     * Last SCO state from the broadcast; reset to disconnected by stop() and by headset loss.
     */
    private int scoAudioState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;

    public BluetoothManager(Context context, HeadSetStateListener headSetListener,
                            ScoAudioStateListener scoListener) {
        // Registered only after the headset proxy connects. Connected and disconnected states
        // trigger handling, intermediate states are only logged, and missing extras count as
        // disconnected.
        this.headsetStateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    return;
                }

                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
                        BluetoothProfile.STATE_DISCONNECTED);
                int previousState = intent.getIntExtra(
                        BluetoothHeadset.EXTRA_PREVIOUS_STATE,
                        BluetoothProfile.STATE_DISCONNECTED);
                Log.i(TAG, "headset profile connection state updates from " + previousState + " to " + state);
                if (BluetoothHeadset.STATE_CONNECTED == state) {
                    onHeadSetAvailable(false);
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    onHeadSetDisconnected();
                }
            }
        };

        this.scoAudioReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action))) {
                    return;
                }

                // Stored before dispatch so that isScoAudioConnected already gives the new state
                // inside the listener callbacks.
                scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                int previousState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE,
                        AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                Log.i(TAG, "SCO audio state updates from " + previousState + " to " + scoAudioState);
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == scoAudioState) {
                    if (headSetStateListener != null) {
                        headSetStateListener.onConnected();
                    }
                } else if (scoAudioState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED && -1 != scoAudioState) {
                    if (AudioManager.SCO_AUDIO_STATE_CONNECTING == scoAudioState) {
                        if (scoStarted) {
                        }
                    }
                } else {
                    if (headSetStateListener != null) {
                        headSetStateListener.onDisconnected();
                    }

                    // Releases an SCO link started here so the next available headset can schedule
                    // a new start.
                    if (scoStarted) {
                        audioManager.stopBluetoothSco();
                        scoStarted = false;
                    }
                }

            }
        };

        this.headset = null;
        this.a2dp = null;
        this.scoStarted = false;
        this.scoAudioState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        this.context = context;
        this.handler = new ScoHandler();
        this.scoAudioStateListener = headSetListener;
        this.headSetStateListener = scoListener;
        // The AudioManager is fetched only when there is an SCO listener. The SCO paths check that
        // listener, or check scoStarted, which becomes true only when audioManager is non-null.
        if (scoListener != null) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } else {
            this.audioManager = null;
        }
        // Without the BLUETOOTH permission the adapter stays null, so start() does nothing and
        // stop() only cancels the pending start and resets state.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            this.bluetoothAdapter = null;
        }

    }

    /**
     * True only once the headset proxy is connected and reports at least one device.
     */
    public boolean isHeadSetAvailable() {
        return headset != null && !headset.getConnectedDevices().isEmpty();
    }

    public boolean isScoAudioConnected() {
        return scoAudioState == AudioManager.SCO_AUDIO_STATE_CONNECTED;
    }

    /**
     * The proxies arrive asynchronously through profileListener; the SCO receiver is registered
     * only when there is an adapter and an SCO listener.
     */
    public void start() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(context, this.profileListener, BluetoothProfile.HEADSET);
            bluetoothAdapter.getProfileProxy(context, this.profileListener, BluetoothProfile.A2DP);
            if (headSetStateListener != null) {
                context.registerReceiver(scoAudioReceiver,
                        new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            }
        }

    }

    /**
     * The delayed start is removed first so that ScoHandler cannot start SCO after stop.
     */
    public void stop() {
        this.handler.removeMessages(MSG_START_SCO);
        if (bluetoothAdapter != null) {
            if (this.headSetStateListener != null) {
                if (this.isScoAudioConnected() && this.audioManager != null) {
                    audioManager.stopBluetoothSco();
                }
                context.unregisterReceiver(scoAudioReceiver);
            }

            if (headset != null) {
                context.unregisterReceiver(headsetStateReceiver);
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                headset = null;
            }

            if (a2dp != null) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
            }
        }

        scoStarted = false;
        scoAudioState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    }

    /**
     * fromServiceConnection is true when the proxy connects with a device already attached; it
     * skips the check for already-connected SCO. The hasMessages check means two triggers within
     * 1500 ms schedule only one start.
     */
    private void onHeadSetAvailable(boolean fromServiceConnection) {
        if (this.scoAudioStateListener != null) {
            scoAudioStateListener.onConnected();
        }

        if (headSetStateListener != null) {
            if (scoStarted) {
                Log.d(TAG, "onHeadSetAvailable, ignore: startBluetoothSco was already invoked");
            } else if (!fromServiceConnection && this.isScoAudioConnected()) {
                Log.d(TAG, "onHeadSetAvailable, ignore: SCO audio state is " + scoAudioState);
            } else {
                if (!handler.hasMessages(MSG_START_SCO)) {
                    handler.sendEmptyMessageDelayed(MSG_START_SCO, SCO_STATE_TIME_INTERVAL);
                }
            }
        }
    }

    /**
     * Notifies the headset listener, then tears down SCO: it clears the state, cancels a pending
     * start and stops an SCO link started here.
     */
    private void onHeadSetDisconnected() {
        if (scoAudioStateListener != null) {
            scoAudioStateListener.onDisconnected();
        }

        if (headSetStateListener != null) {
            if (isScoAudioConnected() && headSetStateListener != null) {
                headSetStateListener.onDisconnected();
            }

            // Reset directly, because no SCO broadcast may arrive after the headset is lost.
            scoAudioState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
            this.handler.removeMessages(MSG_START_SCO);
            if (scoStarted) {
                audioManager.stopBluetoothSco();
                scoStarted = false;
            }
        }

    }

    /**
     * Receives the proxies requested in start() and tracks headset connect and disconnect.
     */
    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (BluetoothProfile.HEADSET == profile) {
                Log.d(TAG, "onServiceConnected: HEADSET, " + proxy);
                // The receiver is registered only on the first headset proxy, so a repeated
                // connect cannot register it twice; the disconnect callback unregisters it and
                // clears headset.
                if (headset == null) {
                    context.registerReceiver(headsetStateReceiver,
                            new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
                }

                headset = (BluetoothHeadset) proxy;
                // A device that was already connected gets no connection broadcast, so
                // availability is raised here.
                if (!headset.getConnectedDevices().isEmpty()) {
                    onHeadSetAvailable(true);
                }
            } else if (BluetoothProfile.A2DP == profile) {
                Log.d(TAG, "onServiceConnected, A2DP, " + proxy);
                a2dp = (BluetoothA2dp) proxy;
            } else {
                Log.d(TAG, "onServiceConnected, profile=" + profile + ", " + proxy);
            }

        }

        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                Log.d(TAG, "onServiceDisconnected: HEADSET");
                if (headset != null) {
                    context.unregisterReceiver(headsetStateReceiver);
                    headset = null;
                }

                onHeadSetDisconnected();
            } else {
                Log.d(TAG, "onServiceDisconnected: " + profile);
            }

        }
    };

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the manager.
     */
    private class ScoHandler extends Handler {
        private ScoHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_START_SCO == msg.what) {
                Log.d(TAG, "start sco audio...");
                if (audioManager != null) {
                    audioManager.startBluetoothSco();
                    scoStarted = true;
                }
            }

        }
    }

    public interface HeadSetStateListener {
        void onConnected();

        void onDisconnected();
    }

    public interface ScoAudioStateListener {
        void onConnected();

        void onDisconnected();
    }

    private static final String TAG = "BluetoothHeadSetManager";
    /**
     * The message code that both schedules and cancels the delayed SCO start.
     */
    private static final int MSG_START_SCO = 4660;
    /**
     * Delay in milliseconds between headset availability and the call to startBluetoothSco.
     */
    private static final int SCO_STATE_TIME_INTERVAL = 1500;
}
