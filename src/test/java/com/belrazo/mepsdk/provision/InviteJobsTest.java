/*
 * Opens the invite screen from the new-conversation screen and fills its fields. It checks that
 * the invite menu item is enabled only for accepted input, and that inviting finishes the screen
 * and adds a relation. relation looks the new client up by first name among the relations held by
 * the core contact manager. Each test therefore checks what the app stores, not what the screen
 * shows.
 */
package com.belrazo.mepsdk.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.internal.landing.CreateChatActivity;
import com.google.android.material.tabs.TabLayout;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.R;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Inviting a new client from the new-conversation screen, after signing in from the app's start:
 * by email (an invalid one is refused) and by phone with the country picker. Each invitation makes
 * a relation in the stand-in, which the app's contact manager then lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class InviteJobsTest {
    private SendInvitationActivity invite;

    private static void idle() {
        // Runs the main-looper work that falls due within the next 200 ms of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Before
    public void openTheInviteScreen() {
        SignIn.link("dave@example.com", "dave-pass-1");
        CreateChatActivity chat = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        idle();
        chat.findViewById(R.id.tv_invite_client).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the invite entry started SendInvitationActivity before building the screen
        // from the same intent.
        assertEquals(SendInvitationActivity.class.getName(), intent.getComponent().getClassName());
        invite = Robolectric.buildActivity(SendInvitationActivity.class, intent).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    /**
     * Idles after each edit so work posted in response to the text runs before the next check
     * reads the menu.
     */
    private void type(int id, String text) {
        ((EditText) invite.findViewById(id)).setText(text);
        idle();
    }

    private boolean canInvite() {
        // The enabled state of the toolbar's invite item shows whether the current fields are
        // accepted.
        return ((Toolbar) invite.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_invite).isEnabled();
    }

    private static UserRelation relation(String name) {
        // Returns the first relation whose first name matches exactly, or null when none does.
        for (UserRelation relation : MEPCoreManager.getInstance().getMEPContactManager().retrieveRelations()) {
            if (name.equals(relation.getFirstName())) {
                return relation;
            }
        }
        return null;
    }

    @Test
    public void anInvalidEmailIsRefusedAndAValidOneMakesTheRelation() {
        type(R.id.et_fn, "Fiona");
        type(R.id.et_ln, "Ford");
        // An address with nothing after the @ must leave the invite item disabled.
        type(R.id.et_email, "fiona@");
        assertFalse(canInvite());

        type(R.id.et_email, "fiona@example.com");
        assertTrue(canInvite());
        // clickMenuItem dispatches the item's selection to the activity, as a tap on the toolbar
        // entry would.
        shadowOf(invite).clickMenuItem(R.id.menu_invite);
        idle();
        assertTrue(invite.isFinishing());
        UserRelation relation = relation("Fiona");
        assertNotNull(relation);
        assertEquals("fiona@example.com", relation.getEmail());
    }

    @Test
    public void aPhoneNumberFromThePickedCountryMakesTheRelation() {
        TabLayout tabs = invite.findViewById(R.id.tabs);
        // Selects the tab whose tag is phone_num. The loop does not stop at a match, so if two
        // tabs carried the tag the later one would end up selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("phone_num".equals(tabs.getTabAt(i).getTag())) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        type(R.id.et_fn, "Gina");
        type(R.id.et_ln, "Gray");
        invite.findViewById(R.id.epnv_country_group).performClick();
        idle();
        // The country picker is a dialog fragment found by its tag.
        DialogFragment picker = (DialogFragment) invite.getSupportFragmentManager().findFragmentByTag("country_picker");
        RecyclerView countries = picker.getDialog().findViewById(R.id.country_code_picker_list);
        // The rows are laid out as wide as the picker is on the screen.
        int width = countries.getWidth();
        // A height bound of 1 << 22 pixels is far taller than the screen. The list is then not cut
        // to the dialog's height and lays out as many rows as it holds, giving more children to
        // search.
        countries.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 22, View.MeasureSpec.AT_MOST));
        countries.layout(0, 0, width, countries.getMeasuredHeight());
        for (int i = 0; i < countries.getChildCount(); i++) {
            View row = countries.getChildAt(i);
            if ("+44".equals(((TextView) row.findViewById(R.id.country_code_number_prefix)).getText().toString())) {
                // The country's name must fit on one line at the picker's width.
                assertEquals(1, ((TextView) row.findViewById(R.id.country_code_name)).getLineCount());
                row.performClick();
                // Only the first row with the prefix is checked and tapped.
                break;
            }
        }
        idle();
        // The picked country's prefix is shown next to the phone field.
        assertEquals("+44", ((TextView) invite.findViewById(R.id.epnv_country_number_prefix)).getText().toString());
        // The phone field says what it takes.
        assertEquals("Phone Number", String.valueOf(((EditText) invite.findViewById(R.id.epnv_phone_number)).getHint()));
        type(R.id.epnv_phone_number, "20 7946 0018");
        assertTrue(canInvite());
        shadowOf(invite).clickMenuItem(R.id.menu_invite);
        idle();
        assertTrue(invite.isFinishing());
        UserRelation relation = relation("Gina");
        assertNotNull(relation);
        // The stored number is the prefix followed by the typed digits with the spaces removed:
        // +44 and 20 7946 0018 give +442079460018.
        assertEquals("+442079460018", relation.getPhoneNum());
    }
}
