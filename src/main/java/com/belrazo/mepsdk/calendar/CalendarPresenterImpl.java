/*
 * Drives a calendar screen of meets. On view creation it clears its state and requests meets from
 * 30 days before today's midnight to the end of the day 30 days ahead. When a window comes back
 * empty, it walks backward in 60-day steps until the window end is no longer after the current
 * user's creation time. Results are sorted by start time, grouped into day headers and child rows,
 * and pushed to CalendarFragmentView, either replacing its lists (with empty days filling the next
 * 30 days) or inserting ahead of them. Meet actions show progress and hide it from their
 * callbacks. initialize must run before onViewCreate, since loading needs the interactor.
 */
package com.belrazo.mepsdk.calendar;

import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.CalendarUtils;
import com.belrazo.binder.ui.util.DateFormatUtil;
import com.belrazo.binder.ui.vo.CalendarListItem;
import com.belrazo.binder.ui.vo.MeetListChildItem;
import com.belrazo.mepsdk.R;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as presenter, calendar provider and interactor callback; initialize hands
 * itself to the interactor through setOnUserMeetCallback, so meet changes come back to
 * onMeetsCreated, onMeetsUpdated and onMeetsDeleted.
 */
public class CalendarPresenterImpl implements CalendarPresenter, CalendarProvider, UserMeetsInteractor.OnUserMeetCallback {

    private static final String TAG = "CalendarPresenterImpl";

    private CalendarFragmentView view;

    private UserMeetsInteractor interactor;
    /**
     * Date behind the title; reset to now in onViewCreate and replaced by switchToToday,
     * setCurrentDate and updateTitle.
     */
    private Date currentDate;
    private Map<String, List<UserBinder>> meetCache = new HashMap<>();
    private List<String> dateKeys = new ArrayList<>();
    /**
     * Non-null exactly while a periodic refresh is scheduled by startTimer; stopTimer sets it back
     * to null.
     */
    private Timer refreshTimer;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed the presenter.
     */
    private Handler handler = new Handler();
    /**
     * Bounds in epoch milliseconds of the window passed to retrieveMeetList; loadPreviousMeets
     * slides them backward so the old start becomes the new end.
     */
    private long mReqStartTime = 0;
    private long mReqEndTime = 0;

    public CalendarPresenterImpl() {
    }

    /**
     * Timer ticks run on the Timer's own thread; posting moves the view check and refreshMeetList
     * onto the handler's thread.
     */
    private void postRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.refreshMeetList();
                }
            }
        });
    }

    @Override
    public void cleanup() {
        // Nulling the interactor turns later loadMeets, acceptMeet and declineMeet calls into
        // no-ops; the bus registration made in initialize is undone here.
        if (interactor != null) {
            interactor.cleanup();
            interactor = null;
        }
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void initialize(final Void params) {
        interactor = createInteractor();
        interactor.setOnUserMeetCallback(this);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onViewCreate(final CalendarFragmentView view) {
        this.view = view;
        // Resetting to now makes the first title after opening show today.
        currentDate = new Date();
        if (this.view != null) {
            this.view.showProgress();
        }
        // subscribe meet when open calendar view
        if (interactor != null) {
            // Both subscription callbacks are left empty, so nothing here depends on the
            // subscription's result.
            interactor.subscribeMeets(new Interactor.Callback<Collection<UserBinder>>() {
                @Override
                public void onCompleted(Collection<UserBinder> meets) {

                }

                @Override
                public void onError(int code, String error) {

                }
            });
        }

        // Emptied before the first load so a reopened view starts from fresh state.
        if (meetCache != null) {
            meetCache.clear();
        }
        if (dateKeys != null) {
            dateKeys.clear();
        }
        // Example: opened at 15:20 on day D, the start is midnight of D-30 and the end is
        // 23:59:59.999 of D+30, a window of about 61 days.
        mReqStartTime = daysBefore(getTodayStart(), 30);
        mReqEndTime = getShowEndTime();
        com.belrazo.util.Log.d(TAG, "onViewCreate mReqStartTime = {}, mReqEndTime = {}", DateFormatUtil.formatDateTime(mReqStartTime), DateFormatUtil.formatDateTime(mReqEndTime));
        // Passing true makes the first result replace the view's lists and fill in the next 30
        // days.
        loadMeets(true);
    }

    @Override
    public void onViewDestroy() {
        // Pending callbacks see a null view and skip their UI work; refreshTimer and the
        // interactor are left to stopTimer and cleanup.
        this.view = null;
        if (meetCache != null) {
            meetCache.clear();
        }
        if (dateKeys != null) {
            dateKeys.clear();
        }
    }

    @Override
    public void joinMeet(final UserBinder binder) {
        // While any meet is live, nothing new is joined: the same session is brought to full
        // screen, a different one is only logged, and both paths return.
        if (LiveMeetManager.isMeetInProgress()) {
            if (LiveMeetManager.isMeetRunning(binder.getSessionKey())) {
            MeetFloatingViewMgr.getInstance().switchToFullScreen();
        } else {
            com.belrazo.util.Log.w(TAG, "startScheduledMeet(), meet already started!");
        }
            return;
        }
        Log.d(TAG, "joinMeet meetId" + binder.getSessionKey());

        // With an empty session key no progress is shown and nothing happens.
        if (!TextUtils.isEmpty(binder.getSessionKey())) {
            if (this.view != null) {
                this.view.showProgress();
            }
            // On success the view navigates to the session before progress is hidden; on failure
            // progress is only hidden.
            LiveMeetManager.getInst().joinMeet(binder.getSessionKey(), new LiveMeetManager.OnMeetJoinCallback() {
                @Override
                public void onMeetJoinFailed(int errorCode, String errorMsg) {
                    if (CalendarPresenterImpl.this.view != null) {
                        CalendarPresenterImpl.this.view.hideProgress();
                    }
                }

                @Override
                public void onMeetJoined(String sessionKey) {
                    if (CalendarPresenterImpl.this.view != null) {
                        CalendarPresenterImpl.this.view.navigateToMeet(sessionKey);
                        CalendarPresenterImpl.this.view.hideProgress();
                    }
                }
                        @Override
                public void onPersonalRoomJoined(LiveMeetManager.RoomStatus personalStatus) {
                        }
                    }, null);
        }
    }

    /**
     * Uses the start-specific progress indicator; both callbacks hide it through the same view
     * field.
     */
    private void startMeetNow(final UserBinder binder) {
        if (view != null) {
            view.showStartMeetProgress();
        }
        LiveMeetManager.getInst().startScheduledMeet(binder, null, new LiveMeetManager.OnMeetStartCallback() {
            @Override
            public void onMeetStarted(String sessionKey) {
                if (view != null) {
                    view.navigateToMeet(sessionKey);
                    view.hideProgress();
                }
            }

            @Override
            public void onMeetStartFailed(int errorCode, String errorMsg) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        }, null);
    }

    /**
     * Package-private factory called from initialize; overriding it supplies a different
     * UserMeetsInteractor.
     */
    UserMeetsInteractor createInteractor() {
        return new UserMeetsInteractorImpl();
    }

    /**
     * An empty response walks backward through loadPreviousMeets, which calls back here. Example,
     * with the user created at D-100: [D-30,D+30] is empty, so the window becomes [D-90,D-30] and
     * is loaded; if empty, [D-150,D-90] is loaded; if that is empty too, the next end, D-150, is
     * not after D-100, so showMeets(null) runs.
     */
    private void loadMeets(final boolean isRefresh) {
        if (interactor != null) {
            interactor.retrieveMeetList(mReqStartTime, mReqEndTime, new Interactor.Callback<Collection<UserBinder>>() {
                @Override
                public void onCompleted(Collection<UserBinder> result) {
                    com.belrazo.util.Log.d(TAG, "loadMeets: response = {}", result != null ? result.size() : 0);
                    if (result != null && !result.isEmpty()) {
                        // Copied into a List because showMeets sorts its argument in place and the
                        // result arrives only as a Collection.
                        List<UserBinder> temp = new ArrayList<>(result);
                        showMeets(temp, isRefresh);
                    } else {
                        if (mReqEndTime > MyProfileInteractorImpl.getInstance().getCurrentUser().getCreatedTime()) {
                            loadPreviousMeets(isRefresh);
                        } else {
                        showMeets(null, isRefresh);
                    }
                    }
                    // Hidden after every response, including the one that starts a backward step.
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        }
    }

    @Override
    public String getUserName(BinderObject user) {
        return null;
    }

    /**
     * Local midnight of today in the default time zone; the base for the initial window start.
     */
    private long getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public long getShowEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 30);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * Subtracts calendar days rather than fixed 24-hour blocks, so a daylight-saving change keeps
     * the wall-clock time.
     */
    private long daysBefore(long start, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        calendar.add(Calendar.DATE, -days);
        return calendar.getTimeInMillis();
    }

    @Override
    public void loadPreviousMeets(final boolean isRefresh) {
        mReqEndTime = mReqStartTime;
        mReqStartTime = daysBefore(mReqEndTime, 60);
        com.belrazo.util.Log.d(TAG, "loadPreviousMeets mReqStartTime = {}, mReqEndTime = {}", DateFormatUtil.formatDateTime(mReqStartTime), DateFormatUtil.formatDateTime(mReqEndTime));
        if (mReqEndTime > MyProfileInteractorImpl.getInstance().getCurrentUser().getCreatedTime()) {
            loadMeets(isRefresh);
        } else {
            // With no older range left, showMeets still runs with null so the view gets its lists,
            // and the view is told to stop refreshing.
            showMeets(null, isRefresh);
            if (view != null) {
                view.stopRefresh();
            }
        }
    }

    /**
     * call when need to show Meet on calendar page.
     * isRefresh true:  refresh all meet and jump today
     * false:  only add meet
     *
     * @param meetList meets to show, may be null
     */
    private void showMeets(final List<UserBinder> meetList, boolean isRefresh) {
        // Holds the day strings that already have a header, so each day gets exactly one
        // CalendarListItem.
        List<String> users = new ArrayList<>();
        List<CalendarListItem> listItems = new ArrayList();
        List<MeetListChildItem> listChildItems = new ArrayList<>();
        if (meetList != null) {
            // Ascending start order keeps headers and child rows chronological within this batch.
            Collections.sort(meetList, meetStartComparator);
            for (UserBinder data : meetList) {
                if (data == null) {
                    return;
                }
                data.setMeetCacheEnable(true);
                long time = BinderUtil.getSortMeetStartTime(data);
                if (time > getShowEndTime()) {
                    return;
                }
                // Formatting and parsing back gives the one Date used as the key for both the
                // header and the rows of that day.
                String strDate = CalendarUtils.formatDate(time);
                Date date = CalendarUtils.parseDate(strDate);
                if (!users.contains(strDate)) {
                    users.add(strDate);
                    listItems.add(new CalendarListItem(date, true));
                }
                listChildItems.add(new MeetListChildItem(date, strDate, data));
            }
        }
        // Steps from now one day at a time for 30 days, adding an empty header (second argument
        // false) for every day that has no meet.
        if (isRefresh) {
            GregorianCalendar cal = new GregorianCalendar();
            Date today = cal.getTime();
            cal.add(Calendar.DATE, 30);
            Date end = cal.getTime();
            Date d = today;

            while (d.before(end)) {
                cal.setTime(d);
                String strDate = CalendarUtils.formatDate(d.getTime());
                if (!users.contains(strDate)) {
                    users.add(strDate);
                    // Reference equality holds only on the first pass, so when the batch has meets
                    // but today has none, one child with a null binder is added for today.
                    if (d == today && meetList != null && meetList.size() > 0) {
                        listChildItems.add(new MeetListChildItem(d, strDate, null));
                    }
                    listItems.add(new CalendarListItem(d, false));
                }
                cal.add(Calendar.DATE, 1);
                d = cal.getTime();
            }
            // Needed because meet headers and empty-day headers were added in two separate passes.
            Collections.sort(listItems, listItemComparator);
            if (view != null) {
                view.setCalendarListItems(listItems, 0);
                view.setMeetListItems(listChildItems, 0);
                updateTitle(currentDate);
            }
        } else {
            // Inserts at index 0, ahead of what the view already holds, then scrolls back to
            // currentDate so the shown day stays put.
            if (view != null) {
                view.insertCalendarListItems(listItems, 0);
                view.insertMeetListItems(listChildItems, 0);
                view.scrollToDate(currentDate);
                updateTitle(currentDate);
            }
        }
    }

    @Override
    public void onMeetsCreated(List<UserBinder> meetList) {
        com.belrazo.util.Log.d(TAG, "onMeetsCreated");
        for (UserBinder data : meetList) {
            data.setMeetCacheEnable(true);
        }
        if (view != null) {
            view.notifyItemsAdded(meetList);
        }
    }

    @Override
    public void onMeetsUpdated(List<UserBinder> meetList) {
        com.belrazo.util.Log.d(TAG, "onMeetsUpdated");
        if (view != null) {
            view.notifyItemsUpdated(meetList);
        }
    }

    @Override
    public void onMeetsDeleted(List<UserBinder> meetList) {
        com.belrazo.util.Log.d(TAG, "onMeetsDeleted");
        if (view != null) {
            view.notifyItemsDeleted(meetList);
        }
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        switch (event.getId()) {
            case ActionEvent.ACTION_MEET_STARTED:
            case ActionEvent.ACTION_MEET_ENDED:
                if (view != null) {
                    view.notifyItemsUpdated(null);
                }
                break;
        }
    }

    /**
     * Compares with an explicit sign rather than casting the long difference to int, which could
     * overflow; the date comparator below does the same.
     */
    private Comparator<UserBinder> meetStartComparator = new Comparator<UserBinder>() {
        @Override
        public int compare(UserBinder a, UserBinder b) {
            long start1 = BinderUtil.getSortMeetStartTime(a);
            long start2 = BinderUtil.getSortMeetStartTime(b);
            if (start1 == start2) {
                return 0;
            }
            return (start1 - start2) > 0 ? 1 : -1;
        }
    };

    private Comparator<CalendarListItem> listItemComparator = new Comparator<CalendarListItem>() {
        @Override
        public int compare(CalendarListItem a, CalendarListItem b) {
            long time1 = a.getDate().getTime();
            long time2 = b.getDate().getTime();
            if (time1 == time2) {
                return 0;
            }
            return (time1 - time2) > 0 ? 1 : -1;
        }
    };

    @Override
    public void getTitle() {
        updateTitle(currentDate);
    }

    /**
     * The date is stored even with no view attached, so a later getTitle formats the latest date.
     */
    private void updateTitle(Date date) {
        currentDate = date;
        if (view != null) {
            // DateUtils format flags for the title
            int titleFlag = 308;

            String strTitle = DateUtils.formatDateTime(ApplicationDelegate.getContext(), date.getTime(), titleFlag);
            view.setTitle(strTitle);
        }
    }

    @Override
    public void switchToToday() {
        currentDate = new Date();
        updateTitle(currentDate);
    }

    @Override
    public void setCurrentDate(Date date) {
        currentDate = date;
        updateTitle(currentDate);
    }

    @Override
    public Date getCurrentDate() {
        return currentDate;
    }

    @Override
    public void startTimer() {
        // The guard prevents a second Timer; the first tick comes after one full period, not at
        // once.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    postRefresh();
                }
            }, 5 * 60 * 1000, 5 * 60 * 1000);    //5分钟刷新一次
        }
    }

    @Override
    public void stopTimer() {
        refreshTimer.cancel();
        refreshTimer.purge();
        refreshTimer = null;
    }

    @Override
    public void acceptMeet(final UserBinder binder) {
        if (interactor != null) {
            if (view != null) {
                view.showProgress();
            }
            interactor.acceptMeet(binder, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder binder) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        }
    }

    @Override
    public void declineMeet(final UserBinder binder, final InviteesVO inviteesVO) {
        if (interactor != null) {
            if (view != null) {
                view.showProgress();
            }
            interactor.declineMeet(binder, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder binder) {
                    if (view != null) {
                        view.hideProgress();
                        view.onDeclineMeetSuccess(inviteesVO);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        }
    }

    @Override
    public void joinAudioCall(final UserBinder binder) {
        if (view != null) {
            view.showProgress();
        }

        MeetImpl meet = new MeetImpl(binder);
        LiveMeetManager.getInst().joinAudioCall(meet, new ApiCallback<CallSession>() {
            @Override
            public void onCompleted(CallSession callSession) {
                Log.i(TAG, "joinAudioCall: completed");
                MXAudioCallManager.getInstance().setCallSession(callSession);
                if (view != null) {
                    view.hideProgress();
                    view.navigateToAudioCall(binder);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "joinAudioCall: errorCode={}, errorMsg={}", errorCode, errorMessage);
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    @Override
    public void startScheduledMeet(UserBinder binder) {
        if (binder == null || !binder.isMeet()) {
            com.belrazo.util.Log.w(TAG, "startScheduledMeet(), the parameter is invalid!");
            return;
        }

        if (binder.isMeetStarted()) {
            // get meet started, just join it.
            joinMeet(binder);
        } else {
            if (LiveMeetManager.isMeetInProgress()) {
                com.belrazo.util.Log.w(TAG, "startScheduledMeet(), meet already started!");
                return;
            }

            // The second participant is only logged; startMeetNow receives the binder itself.
            BinderMember peer = BinderUtil.getSecondParticipant(binder);
            Log.i(TAG, "startScheduledMeet: peer={}", peer);

            startMeetNow(binder);
        }
    }

    @Override
    public void startAdhocMeet() {
        if (LiveMeetManager.isMeetInProgress()) {
            com.belrazo.util.Log.w(TAG, "startScheduledMeet(), meet already started!");
            return;
        }

        String sessionName = ApplicationDelegate.getString(R.string._Meet, MyProfileInteractorImpl.getInstance().getCurrentUser().getName());
        LiveMeetManager.getInst().startMeet(sessionName, null, new LiveMeetManager.OnMeetStartCallback() {
            @Override
            public void onMeetStarted(String sessionKey) {
                if (view != null) {
                    view.navigateToMeet(sessionKey);
                    view.hideProgress();
                }
            }

            @Override
            public void onMeetStartFailed(int errorCode, String errorMsg) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
        if (view != null) {
            view.showProgress();
        }
    }
}
