/*
 * Checks the push path through FCMService and the tap that follows. Each test starts with
 * SignIn.link, and tearDown calls SignIn.unlink after every test, failed ones included. push is
 * the shared step: it builds the service with a message intent, runs startCommand, calls idle and
 * requires exactly one new active notification. The tap tests replay that notification's saved
 * content intent into MEPNotificationActivity and learn where it went from the application's queue
 * of started activities.
 */
package com.minetec.enlighten.firebase;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.domain.OpenChat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.LauncherActivity;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * A push message handed to FCMService as Android hands it, the notification it posts, and the tap
 * on it, after signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class PushJobsTest {
    @After
    public void tearDown() {
        SignIn.unlink();
    }

    @Test
    public void aPushPostsANotificationWhoseTapOpensTheChat() {
        SignIn.link("alice@example.com", "alice-pass-1");
        Result<UserBinder> created = new Result<>();
        // createBinder reports into created, whose value is read only after idle has run.
        new UserBindersInteractorImpl().createBinder("Pushed chat", created);
        idle();

        // arg1 becomes the title and body the message text, as the assertions below check; the
        // next test's message, without the first extra, is not recognized and posts nothing.
        Notification posted = push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("belrazo", "1")
                .putExtra("arg1", "Bob Baker").putExtra("body", "Lunch at noon?")
                .putExtra("board_id", created.value.getBinderId()).putExtra("feed_sequence", "7"));
        assertEquals("Bob Baker", posted.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent answers the intent the PendingIntent wraps, so the tap can be replayed
        // without the system.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MEPNotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(MEPClient.isMEPNotification(tap));
        assertEquals("Lunch at noon?", MEPClient.getNotificationMessageText(RuntimeEnvironment.getApplication(), tap));

        // Building the activity from the saved intent plays the user's tap on the notification.
        MEPNotificationActivity tapped = Robolectric.buildActivity(MEPNotificationActivity.class, tap).setup().get();
        idle();
        // The activity only forwards: after idle it is finishing and has started the chat.
        assertTrue(tapped.isFinishing());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenChat.ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the binder as a Parceler-wrapped UserBinderVO under this key; its id
        // must match the binder created above.
        UserBinderVO opened = Parcels.unwrap(chat.getParcelableExtra("UserBinderVO"));
        assertEquals(created.value.getBinderId(), opened.toUserBinder().getBinderId());
    }

    @Test
    public void aPushOfAnotherSenderPostsNothing() {
        SignIn.link("alice@example.com", "alice-pass-1");
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("body", "Sale today");
        assertFalse(MEPClient.isMEPNotification(message));
        // Flags 0 and start id 1, as a first start would pass; the count is read right after, with
        // no idle.
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void aTapWhenSignedOutOpensTheLauncher() {
        SignIn.link("alice@example.com", "alice-pass-1");
        // board_id B1 names no binder this test created; the tap intent is saved while signed in
        // and replayed after signing out.
        Intent tap = shadowOf(push(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("belrazo", "1")
                .putExtra("body", "Hello").putExtra("board_id", "B1")).contentIntent).getSavedIntent();
        SignIn.unlink();
        // Empties the queue of started activities, so the next one read below is only what the tap
        // itself started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }

        Robolectric.buildActivity(MEPNotificationActivity.class, tap).setup();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsRegisteredWithTheServer() {
        SignIn.link("alice@example.com", "alice-pass-1");
        // onNewToken is called directly on the created service, as Firebase calls it when the
        // token changes.
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-42");
        idle();
        String me = SdkFactory.getBinderSdk().getUserId();
        // The token is read back as the device_token property of the signed-in user.
        assertEquals("token-42", SdkFactory.getBinderSdk().getPropertyStringValue(me, "", "device_token"));
    }

    /** Hands the message to the service as Android does and answers the notification it posts. */
    private static Notification push(Intent message) {
        // Counting before and after lets the check hold even if a notification was already posted.
        int before = notifications().getActiveNotifications().length;
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        idle();
        StatusBarNotification[] posted = notifications().getActiveNotifications();
        // Exactly one new notification is required; the last entry is taken as that one.
        assertEquals(before + 1, posted.length);
        return posted[posted.length - 1].getNotification();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
