/*
 * Exercises meeting scheduling and the calendar screens under Robolectric, signing in as one user
 * before each test and signing out after it. show launches MXStackActivity with a fragment class
 * name and args and returns the attached fragment of that type, failing the test if there is none.
 * schedule goes through MEPClient.scheduleMeet with two fixed unique IDs, and listed finds a
 * binder by name in the calendar list's adapter. The screen tests pass one activity's result
 * intent into the next by hand, with receiveResult or onActivityResult, because Robolectric starts
 * no activity on its own.
 */
package com.belrazo.mepsdk.calendar;

import static com.belrazo.binder.model.interactor.Session.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Session.Result;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.ui.calendar.RepeatFragment;
import com.belrazo.binder.ui.common.MXStackActivity;
import com.belrazo.binder.ui.meet.LiveMeetJobsTest;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.telephony.DialInFragment;
import com.belrazo.binder.ui.meet.telephony.SelectRegionFragment;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;
import com.belrazo.binder.ui.vo.MeetListChildItem;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPSDKError;
import com.belrazo.mepsdk.data.MEPScheduleMeetOptions;
import com.belrazo.mepsdk.internal.landing.MainActivity;
import com.belrazo.mepsdk.invitation.InviteActivity;
import com.belrazo.mepsdk.util.TimeZoneUtil;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The meetings tab and the screens it leads to, after signing in from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EnlightenApplication.class)
public class CalendarJobsTest {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, which fits in an int before it widens
     * to long.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Before
    public void setUp() {
        // Each test starts signed in, so the SDK calls and screens below have a current user.
        LiveMeetJobsTest.signIn("alice@example.com", "alice-pass-1");
    }

    @After
    public void tearDown() {
        // Signing out keeps one test's session from carrying into the next.
        LiveMeetJobsTest.signOut();
    }

    private static <F extends Fragment> F show(Class<F> type, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MXStackActivity.class)
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_CLAZZ, type.getName())
                .putExtra(MXStackActivity.EXTRA_FRAGMENT_ARGS, args);
        FragmentActivity activity = Robolectric.buildActivity(MXStackActivity.class, intent).setup().get();
        // Runs the pending fragment transactions so the fragment is in the manager before the
        // search.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isInstance also accepts a subclass of the type, and the first match wins.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // fail throws, so the null return only satisfies the compiler.
        fail(type.getSimpleName() + " is not shown");
        return null;
    }

    private static Result<String> schedule(String topic, long start, long end) {
        MEPScheduleMeetOptions options = new MEPScheduleMeetOptions();
        options.setTopic(topic);
        options.setStartTime(start);
        options.setEndTime(end);
        // These two IDs are the invitees, which is why the listing test expects three members once
        // the host is counted.
        options.setUniqueIDs(Arrays.asList("EMP-1002", "EMP-1003"));
        Result<String> result = new Result<>();
        MEPClient.scheduleMeet(options, result);
        // Idling delivers the callback into result before it is returned, so callers can read
        // errorCode and value directly.
        idle();
        return result;
    }

    private static UserBinder listed(CalendarFragment calendar, String topic) {
        RecyclerView list = calendar.getView().findViewById(R.id.meet_list);
        for (MeetListChildItem item : ((MeetListAdapter) list.getAdapter()).getListItems()) {
            // Items with no binder are skipped, and only an exact name match counts; null comes
            // back when nothing matches.
            if (item.getUserBinder() != null && topic.equals(item.getUserBinder().getName())) {
                return item.getUserBinder();
            }
        }
        return null;
    }

    @Test
    public void aScheduledMeetIsListedInTheCalendar() {
        long now = System.currentTimeMillis();
        // Starts one hour from now and lasts one hour, so it lies in the future.
        Result<String> scheduled = schedule("Design review", now + HOUR, now + 2 * HOUR);
        assertNull(scheduled.errorCode);
        assertNotNull(scheduled.value);
        UserBinder meet = listed(show(CalendarFragment.class, null), "Design review");
        assertNotNull(meet);
        // The host and the two invitees.
        assertEquals(3, meet.getMemberCount());
    }

    @Test
    public void theMeetingsTabShowsItsTitleAndTheDaysFromToday() {
        // The main screen opens from its real start intent, then the Account and Meetings tabs are
        // tapped in turn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        SignIn.tap(main, "Account");
        SignIn.tap(main, "Meetings");
        assertEquals("Meetings", main.getSupportActionBar().getTitle().toString());
        // Today's day of month must appear as text; on the 7th, for example, a view reading "7" is
        // looked for.
        assertNotNull(SignIn.onScreen(main, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
    }

    @Test
    public void scrollingToADayWhileTheFirstDayIsMostlyHiddenShowsThatDay() {
        CalendarView days = show(CalendarFragment.class, null).getView().findViewById(R.id.calendar_view);
        // The day strip is taken to be the CalendarView's first child.
        RecyclerView strip = (RecyclerView) days.getChildAt(0);
        // Scrolls three quarters of a day cell, so the first day is mostly hidden; with a width of
        // 100 the strip moves 75.
        days.scrollBy(strip.getChildAt(0).getWidth() * 3 / 4);
        days.scrollToPosition(5);
        assertEquals(5, days.getFirstItemPosition());
        // A left edge of 0 shows that day 5 lines up with the start instead of keeping the earlier
        // partial offset.
        assertEquals(0, strip.getChildAt(0).getLeft());
    }

    @Test
    public void anOccurrenceMovedWhereNoNewSeriesCanBeScheduledLeavesItsSeriesWhole() {
        long start = System.currentTimeMillis() + HOUR;
        Result<UserBinder> series = new Result<>();
        // A daily series in UTC, with its binder delivered into series.
        new UserMeetsInteractorImpl().scheduleMeet("Standup", start, start + HOUR, "UTC", null, "", false, "FREQ=DAILY", series);
        idle();
        MeetInfoPresenterImpl presenter = new MeetInfoPresenterImpl();
        // The presenter works on the binder of the scheduled series.
        presenter.initialize(series.value);
        MeetInfo moved = new MeetInfo();
        moved.setTopic("Standup");
        // Moved to start after its end: the server refuses the new series.
        moved.setStartDate(new Date(start + 2 * HOUR));
        // The end is one hour before the new start.
        moved.setEndDate(new Date(start + HOUR));
        moved.setRRule("FREQ=DAILY");
        presenter.updateMeetInfo(moved, new ArrayList<ContactInfo>(), null, null);
        idle();
        // The series keeps its rule after the refused update.
        assertEquals("FREQ=DAILY", series.value.getRRule());
        // Releases what initialize set up.
        presenter.cleanup();
    }

    @Test
    public void aMeetEndingBeforeItStartsIsRefused() {
        long now = System.currentTimeMillis();
        // The start is two hours ahead and the end one hour ahead, so the end comes first.
        Result<String> scheduled = schedule("Backwards", now + 2 * HOUR, now + HOUR);
        // The code is boxed to Integer so that it compares against the Integer errorCode.
        assertEquals(Integer.valueOf(MEPSDKError.MEPObjectNotFoundError.getCode()), scheduled.errorCode);
        assertNull(scheduled.value);
        // The refused meet must not appear in the calendar either.
        assertNull(listed(show(CalendarFragment.class, null), "Backwards"));
    }

    @Test
    public void changingTheTimeZoneChangesTheTimesShown() {
        Bundle args = new Bundle();
        args.putLong("schedule_time", System.currentTimeMillis() + HOUR);
        ScheduleMeetFragment fragment = show(ScheduleMeetFragment.class, args);
        TextView startTime = fragment.getView().findViewById(R.id.tv_start_time);
        String before = startTime.getText().toString();
        // Picks a zone whose raw offset differs from the default: Tokyo, unless the default
        // already has Tokyo's offset, and then New York. This way the shown time must change.
        String zone = TimeZone.getDefault().getRawOffset() == TimeZone.getTimeZone("Asia/Tokyo").getRawOffset() ? "America/New_York" : "Asia/Tokyo";
        // Request code 301 with the zone's data under "data" is delivered as if the zone picker
        // had returned.
        fragment.onActivityResult(301, Activity.RESULT_OK, new Intent().putExtra("data", TimeZoneUtil.getTimeZoneDataByID(zone)));
        assertNotEquals(before, startTime.getText().toString());
    }

    @Test
    public void tappingTheStartTimeOpensTheDatePicker() {
        ScheduleMeetFragment schedule = show(ScheduleMeetFragment.class, null);
        schedule.getView().findViewById(R.id.layout_start_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is looked up in the platform fragment manager, not the support one, under the
        // tag "Datepickerdialog".
        assertNotNull(schedule.getActivity().getFragmentManager().findFragmentByTag("Datepickerdialog"));
    }

    @Test
    public void aWeeklyRepeatPickedOnItsScreenIsShownOnTheScheduleScreen() {
        ScheduleMeetFragment schedule = show(ScheduleMeetFragment.class, null);
        schedule.getView().findViewById(R.id.layout_repeat).performClick();
        // The repeat screen was started for a result; its intent is taken and the activity is
        // built by hand.
        Intent picker = shadowOf(schedule.getActivity()).getNextStartedActivityForResult().intent;
        FragmentActivity repeatScreen = Robolectric.buildActivity(MXStackActivity.class, picker).setup().get();
        idle();
        RepeatFragment repeat = (RepeatFragment) repeatScreen.getSupportFragmentManager().getFragments().get(0);
        ListView frequencies = repeat.getListView();
        // Picks the frequency at position 2; the list is fetched again afterwards, and its first
        // item's text must later appear in the repeat summary.
        frequencies.performItemClick(null, 2, 2);
        ListView days = repeat.getListView();
        String day = (String) days.getAdapter().getItem(0);
        days.setItemChecked(0, true);
        // The right button sets the repeat screen's result, which is then handed to the schedule
        // screen.
        repeatScreen.findViewById(R.id.btn_right_text).performClick();

        // Delivered with REQUEST_CODE_REPEAT_OPTION so that the schedule screen handles it as the
        // repeat pick.
        schedule.onActivityResult(ScheduleMeetFragment.REQUEST_CODE_REPEAT_OPTION, Activity.RESULT_OK, shadowOf(repeatScreen).getResultIntent());
        assertTrue(((TextView) schedule.getView().findViewById(R.id.tv_repeat)).getText().toString().contains(day));
        // Once a weekly repeat is set, the end-repeat row must show.
        assertEquals(View.VISIBLE, schedule.getView().findViewById(R.id.layout_end_repeat).getVisibility());
    }

    @Test
    public void callNowStartsAMeetWhoseDialInNumbersShow() {
        // Call now starts a meet; the dial-in screen then shows its meet number and dial-in numbers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        CallNowFragment callNow = show(CallNowFragment.class, new Bundle());
        View start = new View(callNow.getContext());
        start.setId(R.id.btn_right_text);
        // onClick is called directly with a new view carrying the right button's id, so the branch
        // for that id runs without an action bar tap.
        callNow.onClick(start);
        idle();
        assertTrue(LiveMeetManager.isMeetInProgress());
        DialInFragment dialIn = show(DialInFragment.class, null);
        TextView meetId = dialIn.getView().findViewById(R.id.tv_meet_id);
        // Spaces in the shown meet number are removed before it is compared with the manager's
        // meet id.
        assertEquals(LiveMeetManager.getInst().getMeetId(), meetId.getText().toString().replace(" ", ""));
        assertEquals("+1 555 0100", ((TextView) dialIn.getView().findViewById(R.id.tv_number)).getText().toString());
        dialIn.getView().findViewById(R.id.layout_location).performClick();
        // The location row starts the region list for a result; that intent is launched by hand
        // below.
        Intent regions = shadowOf(dialIn.getActivity()).getNextStartedActivityForResult().intent;
        FragmentActivity regionScreen = Robolectric.buildActivity(MXStackActivity.class, regions).setup().get();
        idle();
        SelectRegionFragment list = (SelectRegionFragment) regionScreen.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, list.getListAdapter().getCount());
        // Leaves the meet so that no meet stays in progress for later tests.
        LiveMeetManager.getInst().leaveOrEndMeet(null);
        idle();
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void anEmailTypedAmongTheInviteesIsInvitedToTheScheduledMeet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        SignIn.tap(main, "Meetings");
        // The plus item opens a popup, and the 100 ms idle below lets it appear.
        shadowOf(main).clickMenuItem(R.id.menu_calendar_plus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ArrayList<View> found = new ArrayList<>();
        // The popup is searched in the most recently added window for the "Schedule Meet" entry.
        windows.get(windows.size() - 1).findViewsWithText(found, "Schedule Meet", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Walks up from the matched text to the row that is a direct child of the ListView,
        // because performItemClick needs that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
        // The schedule screen is the next activity started from the main screen.
        FragmentActivity schedule = Robolectric.buildActivity(MXStackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) schedule.findViewById(R.id.et_meet_title)).setText("Invite by email");
        SignIn.tap(schedule, "Invite Participants");
        Intent pick = shadowOf(schedule).getNextStartedActivityForResult().intent;
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, pick).setup().get();
        idle();
        SignIn.tap(invite, "Dave Dunn");
        invite.findViewById(R.id.menu_item_search).performClick();
        TextView search = invite.findViewById(R.id.search_src_text);
        // An invalid address can't be invited; a valid one can.
        search.setText("flora@example");
        // Without a dot after the domain, the +INVITE entry stays disabled.
        assertFalse(SignIn.onScreen(invite, "+INVITE").isEnabled());
        search.setText("flora@example.com");
        SignIn.tap(invite, "+INVITE");
        invite.findViewById(R.id.action_view_add).performClick();
        // The invite screen's result code and intent are handed to the schedule screen as its pick
        // result.
        shadowOf(schedule).receiveResult(pick, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        assertNotNull(SignIn.onScreen(schedule, "flora@example.com"));
        SignIn.tap(schedule, "Schedule");
        // The host and the two invitees, who are pending: neither has accepted.
        SignIn.tap(main, "Invite by email");
        Activity details = Robolectric.buildActivity(MXStackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // The count of three is the host, Dave Dunn and flora.
        SignIn.tap(details, "3 participants");
        assertNotNull(SignIn.onScreen(details, "Dave Dunn"));
        // The trailing space is part of the text being matched.
        assertNotNull(SignIn.onScreen(details, "Pending "));
        assertNull(SignIn.onScreen(details, "Accepted "));
    }
}
