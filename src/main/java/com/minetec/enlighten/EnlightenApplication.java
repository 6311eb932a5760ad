/*
 * Sets up the SDK once per app process and points it at the server domain from the string
 * resources. It also registers a sign-out listener that relaunches LauncherActivity.
 */
package com.minetec.enlighten;

import android.app.Application;
import android.content.Intent;

import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegate;

/**
 * Starts the SDK with the server domain named in the app's resources, and brings the sign-in
 * screen back when the user is signed out.
 */
public class EnlightenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MEPClient.initialize(this);
        MEPClient.setupDomain(getString(R.string.server_domain), null);
        MEPClient.getClientDelegate().setOnUserLoggedOutListener(new MEPClientDelegate.OnUserLoggedOutListener() {
            @Override
            public void onUserLoggedOut() {
                Intent intent = new Intent(EnlightenApplication.this, LauncherActivity.class);
                // The intent is started from the Application context, which has no task of its
                // own, so NEW_TASK is needed. CLEAR_TASK drops the screens left from the
                // signed-out session, so Back cannot return to them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
