package com.belrazo.mepsdk.profile.presence;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.model.interactor.PresenceInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sets a busy status with a message and an out-of-office period through the presence screens'
 * presenters against the stand-in server, and reads both back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class EditPresenceJobsTest {
    private MxBinderSdk sdk;
    private Me me;

    /** Signs bob in from the app's start, so the core managers that the presenters use are set up. */
    @Before
    public void setUp() {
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
        EditMessagePresenter editor = new EditMessagePresenter(null);
        editor.onViewCreate(view);
        editor.save(200, "In a meeting", "Back at three");
        idle();
        assertTrue(view.closed);

        EditPresencePresenter presenter = new EditPresencePresenter(me);
        presenter.onViewCreate(view);
        idle();
        List<PresenceMessage> statuses = presenter.getStatusList();
        PresenceMessage custom = statuses.get(statuses.size() - 1);
        assertEquals("In a meeting", custom.title);
        presenter.setStatus(custom);
        idle();
        assertEquals(-1, view.errorCode);

        PresenceInteractor.PresenceData data = queryMyPresence();
        assertEquals(200, data.status);
        assertEquals("In a meeting", data.title);
        assertEquals("Back at three", data.message);
    }

    @Test
    public void outOfOfficeWithDatesAndAMessageIsSetAndReadBack() {
        RecordingView view = new RecordingView();
        EditOOOPresenter presenter = new EditOOOPresenter(me);
        presenter.onViewCreate(view);
        idle();
        long start = System.currentTimeMillis() - 3600_000L;
        long end = start + 86_400_000L;
        PresenceMessage message = presenter.getMessages().get(1);
        presenter.turnOnOOO(start, end, message);
        idle();
        assertTrue(view.closed);

        PresenceInteractor.PresenceData data = queryMyPresence();
        assertEquals(400, data.status);
        assertEquals(start, data.startTime);
        assertEquals(end, data.endTime);
        assertEquals(message.index, data.index);
    }

    private static class RecordingView implements EditPresenceContract.View, EditOOOContract.View, EditMessageContract.View {
        boolean closed;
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
        public void updateMessages() {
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
