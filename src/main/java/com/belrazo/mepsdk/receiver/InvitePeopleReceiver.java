/*
 * Forwards the received broadcast to InviteActivity, copying all its extras into the start intent.
 * The new-task flag is needed because the receiver's context is not an activity.
 */
package com.belrazo.mepsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrazo.mepsdk.invitation.InviteActivity;

/**
 * Opens the invite screen when the SDK asks to invite people (e.g. into a meet); the broadcast's
 * extras become the screen's.
 */
public class InvitePeopleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent inviteIntent = new Intent(context, InviteActivity.class);
        inviteIntent.putExtras(intent);
        inviteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(inviteIntent);
    }
}
