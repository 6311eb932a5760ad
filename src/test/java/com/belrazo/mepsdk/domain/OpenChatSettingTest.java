/*
 * Tests the conversation settings screen that OpenChatSetting.execute starts for a chat. Each test
 * creates a chat through UserBindersInteractorImpl, takes the intent that execute recorded on the
 * application, and builds ChatSettingActivity from it. openSettingsOfANewChat does that setup, and
 * invitingErin builds on it by opening the add-members page, selecting a contact and tapping the
 * toolbar action without waiting for the answer. The lifecycle tests then pause, stop, restart or
 * destroy the screen while that invite is still pending. contactRow lays out the picker's list by
 * hand so that its rows exist before it searches them.
 */
package com.belrazo.mepsdk.domain;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chat.AddMembersFragment;
import com.belrazo.mepsdk.chat.ConversationSettingMembersFragment;
import com.belrazo.mepsdk.chooser.SelectContactsFragment;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The conversation settings screen, opened as the main window's chat list opens it: a contact
 * picked on its add-members page becomes a member of the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class OpenChatSettingTest {
    @Before
    public void setUp() {
        // Links the account before each test, because the chat created below belongs to the linked
        // user.
        SignIn.link("dave@example.com", "dave-pass-1");
    }

    @After
    public void tearDown() {
        // Unlinks so that the next test starts by linking again.
        SignIn.unlink();
    }

    @Test
    public void addsAPickedContactAsAMember() {
        // Result holds either the value or the error from the asynchronous call, and is read only
        // after idle().
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Site chat", created);
        idle();
        // Uses the error itself as the assertion message, so a failed create reports the server's
        // error text.
        assertNull(created.error, created.error);

        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the application and built into an activity by hand; setup() drives it to resumed.
        new OpenChatSetting(RuntimeEnvironment.getApplication(), null).execute(created.value);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OpenChatSetting.ChatSettingActivity settings = Robolectric.buildActivity(
                OpenChatSetting.ChatSettingActivity.class, opened).setup().get();
        idle();
        // The tap adds the add-members page, which is found by its simple class name as the
        // fragment tag.
        settings.findViewById(R.id.layout_add_members).performClick();
        idle();
        Fragment page = settings.getSupportFragmentManager().findFragmentByTag(AddMembersFragment.class.getSimpleName());
        assertNotNull(page);
        contactRow(page, "Erin Eads").performClick();
        // Lets the selection settle, then submits the invite through the action view of the
        // toolbar's menu item.
        idle();
        ((Toolbar) page.getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_action)
                .getActionView().performClick();
        idle();

        Result<UserBinder> fetched = new Result<>();
        // Fetches the chat again instead of reading created.value, so the count reflects what the
        // server now holds.
        new UserBindersInteractorImpl().fetchUserBinder(created.value.getBinderId(), fetched);
        idle();
        // Two members means the creator plus the one picked contact.
        assertEquals(2, fetched.value.getMemberCount());
    }

    @Test
    public void theRestoredMemberListStillOpensTheAddMembersPage() {
        ActivityController<OpenChatSetting.ChatSettingActivity> controller = openSettingsOfANewChat();
        controller.get().findViewById(R.id.conversation_settings_members_more).performClick();
        idle();
        // recreate() destroys and rebuilds the activity as a configuration change would, and the
        // fragment manager restores the member list under its tag.
        OpenChatSetting.ChatSettingActivity settings = controller.recreate().get();
        idle();
        Fragment members = settings.getSupportFragmentManager()
                .findFragmentByTag(ConversationSettingMembersFragment.class.getSimpleName());
        // The add button of the restored member list must still reach the add-members page.
        members.getView().findViewById(R.id.tv_add_conversation_member).performClick();
        idle();
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag(AddMembersFragment.class.getSimpleName()));
    }

    @Test
    public void closingTheScreenWhileAnInviteIsPendingIsSafe() {
        // The invite is unanswered when the screen is torn down; the test passes if neither
        // teardown nor the later idle() delivering the answer throws.
        invitingErin().pause().stop().destroy();
        idle();
    }

    @Test
    public void anInviteAnsweredWhileTheScreenIsStoppedGoesBackOnReturn() {
        // The screen is stopped while idle() delivers the invite's answer.
        ActivityController<OpenChatSetting.ChatSettingActivity> controller = invitingErin().pause().stop();
        idle();
        controller.restart().resume();
        idle();
        // After the restart and resume, the add-members page has been popped, so no fragment
        // remains under its tag.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(AddMembersFragment.class.getSimpleName()));
    }

    /** Opens a new chat's settings and its add-members page, and taps Invite for Erin without waiting for the answer. */
    private static ActivityController<OpenChatSetting.ChatSettingActivity> invitingErin() {
        ActivityController<OpenChatSetting.ChatSettingActivity> controller = openSettingsOfANewChat();
        controller.get().findViewById(R.id.layout_add_members).performClick();
        idle();
        Fragment page = controller.get().getSupportFragmentManager().findFragmentByTag(AddMembersFragment.class.getSimpleName());
        contactRow(page, "Erin Eads").performClick();
        idle();
        ((Toolbar) page.getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_action)
                .getActionView().performClick();
        // No idle() after the last click, so the invite's answer is still pending when the
        // controller is returned.
        return controller;
    }

    /** Creates a chat and opens its settings screen. */
    private static ActivityController<OpenChatSetting.ChatSettingActivity> openSettingsOfANewChat() {
        Result<UserBinder> created = new Result<>();
        new UserBindersInteractorImpl().createBinder("Site chat", created);
        idle();
        new OpenChatSetting(RuntimeEnvironment.getApplication(), null).execute(created.value);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<OpenChatSetting.ChatSettingActivity> controller = Robolectric.buildActivity(
                OpenChatSetting.ChatSettingActivity.class, opened).setup();
        idle();
        return controller;
    }

    /**
     * Looks for the contact among the rows of each SelectContactsFragment nested in the page, and
     * returns the row's rootview as the click target.
     */
    private static View contactRow(Fragment host, String name) {
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (child instanceof SelectContactsFragment) {
                RecyclerView list = child.getView().findViewById(R.id.contact_recycleview);
                // Width is exactly 480 and height is at most 1 << 20 = 1048576 px, so the list can
                // grow to its content and bind every row before getChildCount is read.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 480, list.getMeasuredHeight());
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                    // Rows without a title view are skipped; contentEquals compares against the
                    // CharSequence without converting it to a String.
                    if (title != null && name.contentEquals(title.getText())) {
                        return list.getChildAt(i).findViewById(R.id.rootview);
                    }
                }
            }
        }
        // Reached only when no picker row's title matches the name.
        throw new AssertionError(name + " is not listed");
    }
}
