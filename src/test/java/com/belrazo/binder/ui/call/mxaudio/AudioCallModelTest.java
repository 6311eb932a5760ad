package com.belrazo.binder.ui.call.mxaudio;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.meet.LiveMeetJobsTest;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.sdk2.meet.model.CallState;
import com.minetec.enlighten.EnlightenApplication;
import com.minetec.enlighten.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An audio call, held as a meet, keeps a call log whose status follows the call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class AudioCallModelTest {

    @Before
    public void setUp() {
        SignIn.link("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        LiveMeetJobsTest.signOut();
    }

    @Test
    public void hangingUpAnAudioCallEndsItsMeetAndLog() {
        Result<CallSession> call = new Result<>();
        LiveMeetManager.getInst().startAudioCall("Call Bob", null, new CallModel.CallConfig(), call);
        idle();
        assertNull(call.errorCode);
        assertTrue(call.value.isInCall());

        Result<Void> hungUp = new Result<>();
        call.value.hangup(hungUp);
        idle();
        assertTrue(hungUp.done);
        assertNull(hungUp.errorCode);
        assertEquals(CallState.ENDED, call.value.getCallState());
        assertFalse(LiveMeetManager.isMeetInProgress());
    }
}
