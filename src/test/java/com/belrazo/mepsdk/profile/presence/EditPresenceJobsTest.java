/*
 * Sets and reads back the signed-in user's presence in two ways. One calls the presence presenters
 * directly with a RecordingView that records what they report; the other taps rows on the Account
 * tab and the presence screen. queryMyPresence asks the presence interactor for the user's own
 * entry, so checks read the saved state rather than a screen. accountTab opens the main window and
 * drains its started intents, and started then builds the presence activity from the next one;
 * both the Status and Out of Office rows lead there. Status 200 is the value the Busy row sets.
 */
package com.belrazo.mepsdk.profile.presence;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.model.interactor.PresenceInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.mepsdk.internal.landing.MainActivity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sets a busy status with a message through the presence screens' presenters against the
 * stand-in server, and chooses a status and turns out-of-office on through the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class, qualifiers = "w480dp-h800dp")
public class EditPresenceJobsTest {
    private MxBinderSdk sdk;
    private Me me;

    /** Signs bob in from the app's start, so the core managers that the presenters use are set up. */
    @Before
    public void setUp() {
        // sdk and me are read after signing in, so they belong to this user.
        SignIn.link("bob@example.com", "bob-pass-1");
        sdk = SdkFactory.getBinderSdk();
        me = MyProfileInteractorImpl.getInstance().getCurrentUser();
    }

    @After
    public void tearDown() {
        SignIn.unlink();
    }

    private PresenceInteractor.PresenceData queryMyPresence() {
        final List<PresenceInteractor.PresenceData> data = new ArrayList<>();
        // The callback fills the list, and idle runs the queued work before the first entry is
        // read. An error leaves the list empty, so reading the first entry fails the test.
        new PresenceInteractorImpl(sdk).query(Collections.singletonList(me.getUserId()),
                new Interactor.Callback<List<PresenceInteractor.PresenceData>>() {
                    @Override
                    public void onCompleted(List<PresenceInteractor.PresenceData> result) {
                        data.addAll(result);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                });
        idle();
        return data.get(0);
    }

    @Test
    public void busyWithAMessageIsSetAndReadBack() {
        RecordingView view = new RecordingView();
        // Saving through this presenter ends with close on the view, which records closed.
        EditMessagePresenter editor = new EditMessagePresenter(null);
        editor.onViewCreate(view);
        // 200 is the status code that the Busy row sets in the next test; the title and message
        // are saved with it.
        editor.save(200, "In a meeting", "Back at three");
        idle();
        assertTrue(view.closed);

        EditPresencePresenter presenter = new EditPresencePresenter(me);
        presenter.onViewCreate(view);
        idle();
        List<PresenceMessage> statuses = presenter.getStatusList();
        // The custom status just saved is taken to be the last entry of the list the presenter
        // loaded.
        PresenceMessage custom = statuses.get(statuses.size() - 1);
        assertEquals("In a meeting", custom.title);
        presenter.setStatus(custom);
        idle();
        // errorCode stays at its initial -1 unless showErrorDialog is called, so -1 means setting
        // the status reported no error.
        assertEquals(-1, view.errorCode);

        PresenceInteractor.PresenceData data = queryMyPresence();
        assertEquals(200, data.status);
        assertEquals("In a meeting", data.title);
        assertEquals("Back at three", data.message);
    }

    /** bob opens his status from the Account tab and taps the Busy row. */
    @Test
    public void aStatusIsChosenByTappingItsRow() {
        MainActivity main = accountTab();
        SignIn.tap(main, "Status");
        Activity editor = started();
        SignIn.tap(editor, "Busy");
        // The Busy row's tap must store status 200, read back through the interactor.
        assertEquals(200, queryMyPresence().status);
        // The main window was built before the editor, so it must refresh its label without being
        // rebuilt.
        assertNotNull(SignIn.onScreen(main, "Busy"));
    }

    /** On the default screen, bob's long custom status leaves the Account tab's Status label whole. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aLongStatusLeavesTheStatusLabelWhole() {
        EditMessagePresenter editor = new EditMessagePresenter(null);
        editor.onViewCreate(new RecordingView());
        // A long title with an empty message is saved and set through the presenters before the
        // Account tab opens, so the tab shows it on first load.
        editor.save(200, "Underground at the north shaft until three", "");
        idle();
        EditPresencePresenter presenter = new EditPresencePresenter(me);
        presenter.onViewCreate(new RecordingView());
        idle();
        List<PresenceMessage> statuses = presenter.getStatusList();
        presenter.setStatus(statuses.get(statuses.size() - 1));
        idle();

        MainActivity main = accountTab();
        // One line means the Status label does not wrap at this width while the long status is
        // shown.
        assertEquals(1, ((TextView) SignIn.onScreen(main, "Status")).getLineCount());
    }

    /** hugo switches out-of-office on from the Account tab, picks the default message and saves. */
    @Test
    public void outOfOfficeSavedOnItsScreenShowsAsOn() {
        // Switches to another user, whose Out of Office row the test opens.
        SignIn.link("hugo@example.com", "hugo-pass-1");
        MainActivity main = accountTab();
        SignIn.tap(main, "Out of Office");
        Activity editor = started();
        // Clicking the switch turns out-of-office on, and the tab is later expected to read On.
        editor.findViewById(R.id.edit_ooo_status_switch).performClick();
        idle();
        SignIn.tap(editor, "I'm currently out of office.");
        // The custom right-hand toolbar button saves and finishes the editor.
        editor.findViewById(R.id.btn_right_custom).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertNotNull(SignIn.onScreen(main, "On"));
    }

    private MainActivity accountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();
        // The Account tab is chosen by its label. The loop then drains the intents started while
        // opening, so started reads the editor's intent.
        SignIn.tap(main, "Account");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        return main;
    }

    private static Activity started() {
        // Both rows lead to this activity, and idle lets it load its statuses.
        Activity activity = Robolectric.buildActivity(EditPresenceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /**
     * Implements both contracts so one instance serves either presenter; only close and
     * showErrorDialog record anything.
     */
    private static class RecordingView implements EditPresenceContract.View, EditMessageContract.View {
        boolean closed;
        /**
         * -1 means showErrorDialog has not been called.
         */
        int errorCode = -1;

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public void showErrorDialog(int code) {
            errorCode = code;
        }

        @Override
        public void updateStatusList() {
        }

        @Override
        public void showPresenceInfo(PresenceInteractor.PresenceData data) {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void showError(String message) {
        }
    }
}
