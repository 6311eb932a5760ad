/*
 * Trampoline activity opened by a notification tap: it lets MEPClient parse the tapped Intent,
 * routes to the matching screen, then finishes without showing any view of its own. Every path
 * through the parse callback ends in finish(), and an unlinked client is sent to LauncherActivity
 * instead.
 */
package com.minetec.enlighten.firebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belrazo.mepsdk.MEPClient;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;
import com.minetec.enlighten.LauncherActivity;

import java.util.Map;

public class MEPNotificationActivity extends AppCompatActivity {

    private static final String TAG = "MEPNotificationActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When MEPClient is not linked, the tap opens the sign-in (launcher) screen instead of routing.
        if (MEPClient.isLinked()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final Context ctx = this;
                // Parsing is asynchronous, so the activity stays open until onCompleted or onError
                // runs.
                MEPClient.parseRemoteNotification(intent, new ApiCallback<Map<String, String>>() {
                    @Override
                    public void onCompleted(Map<String, String> result) {
                        Log.i(TAG, "parseRemoteNotification: result={}", result);

                        if (result != null) {
                            // The action key is read from the original Intent, not from the parsed
                            // result. Keys BHA and CHA open the lite window regardless of any chat
                            // or meet ID.
                            final String locKey = intent.getStringExtra("action_loc_key");
                            if ("BHA".equals(locKey) || "CHA".equals(locKey)) {
                                MEPClient.showMEPWindowLite(ctx);
                                finish();
                                return;
                            }

                            // A chat_id takes precedence over meet_id when both are present; with
                            // neither, the tap only closes this activity.
                            if (result.containsKey("chat_id")) {
                                final String feedSequence = result.containsKey("feed_sequence") ? result.get("feed_sequence") : null;
                                long lastSequence = 0;
                                // A missing, empty or non-numeric feed_sequence falls back to 0,
                                // e.g. "42" yields 42 while "abc" yields 0.
                                if (!TextUtils.isEmpty(feedSequence)) {
                                    try {
                                        lastSequence = Long.parseLong(feedSequence);
                                    } catch (NumberFormatException e) {
                                        lastSequence = 0;
                                    }
                                }
                                MEPClient.openChat(result.get("chat_id"), lastSequence, null);

                            } else if (result.containsKey("meet_id")) {
                                MEPClient.joinMeet(result.get("meet_id"), null);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // On a parse error the tap is dropped without opening anything.
                        finish();
                    }
                });
            }
        } else {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
