/*
 * Schedules a one-hour meet through UserMeetsInteractorImpl. It then checks that a list query over
 * a narrow window around the meet's start returns it, both by topic and as the object the schedule
 * callback delivered.
 */
package com.belrazo.binder.model.interactor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserMeetsInteractorImplTest {
    private MxBinderSdk sdk;

    @Before
    public void setUp() {
        sdk = Session.start();
        Session.signIn("carol@example.com", "carol-pass-1");
    }

    @After
    public void tearDown() {
        sdk.cleanup();
    }

    @Test
    public void schedulesAMeetAndListsItInItsTimeRange() {
        UserMeetsInteractor meets = new UserMeetsInteractorImpl();
        long start = 1_900_000_000_000L;
        Session.Result<UserBinder> scheduled = new Session.Result<>();
        // The end is start + 3,600,000 ms, one hour after the start.
        meets.scheduleMeet("Weekly sync", start, start + 3_600_000L, "UTC", null, "Status", false, null, scheduled);
        Session.idle();
        assertNull(scheduled.error, scheduled.error);

        Session.Result<Collection<UserBinder>> listed = new Session.Result<>();
        // The window runs from 60,000 ms before the start to 60,000 ms after it, so it covers the
        // start but not the end.
        meets.retrieveMeetList(start - 60_000L, start + 60_000L, listed);
        Session.idle();

        assertNull(listed.error, listed.error);
        List<String> topics = new ArrayList<>();
        for (UserBinder meet : listed.value) {
            topics.add(meet.getMeetTopic());
        }
        assertTrue(topics.toString(), topics.contains("Weekly sync"));
        // contains uses UserBinder's equals, so this checks that a listed meet matches the
        // scheduled one under that class's equality.
        assertTrue(listed.value.contains(scheduled.value));
    }
}
