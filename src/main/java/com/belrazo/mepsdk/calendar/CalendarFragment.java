/*
 * Shows a strip of days (CalendarView) above a meet list and keeps the two in step. Choosing a day
 * scrolls the list to that date, and each list scroll rebinds a header from the first visible row.
 * The presenter is created in onCreate, given this view in onViewCreated, and then drives the
 * screen through the view callbacks, which add, update and delete meets in both the list and the
 * strip. A presenter timer runs only between onResume and onPause, and pulling to refresh loads
 * earlier meets.
 */
package com.belrazo.mepsdk.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.base.MvpFragment;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.CalendarUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.CalendarListItem;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.vo.MeetListChildItem;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.util.MEPMeetUtil;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.meet.impl.MeetImpl;

import org.parceler.Parcels;

import java.util.Date;
import java.util.List;

/**
 * The Meetings tab: a strip of days above the list of meets. Picking a day scrolls the list to it,
 * scrolling the list moves the day, a row opens the meet's details and its button starts, joins or
 * returns to the meet.
 */
public class CalendarFragment extends MvpFragment<CalendarPresenter> implements CalendarFragmentView, View.OnClickListener {
    public static final String TAG = CalendarFragment.class.getSimpleName();

    private CalendarView calendarView;
    private RecyclerView meetListView;
    private SwipeRefreshLayout refreshLayout;
    private View headerView;
    private MeetListAdapter meetListAdapter;
    private MeetListHeaderViewBinder headerViewBinder;
    private LinearLayoutManager layoutManager;

    /**
     * The presenter is created here rather than in onViewCreated, so one presenter serves every
     * view this fragment instance creates.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new CalendarPresenterImpl();
        mPresenter.initialize(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mx_fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calendarView = view.findViewById(R.id.calendar_view);
        calendarView.setViewHolderInterface(new CalendarView.ViewHolderInterface() {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.mx_calendar_item, parent, false);
                // Each cell is one seventh of the strip's width and as tall as it is wide; for
                // example, a 700-pixel strip gives 100-by-100 cells.
                int width = parent.getWidth() / 7;
                return new CalendarViewHolder(getContext(), itemView, width, width, new CalendarViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // A tapped day is scrolled into view and selected, while the strip's own
                        // onItemSelect path only selects.
                        calendarView.smoothScrollToPosition(pos);
                        selectDate(pos);
                    }
                });
            }
        });
        calendarView.setListener(new CalendarView.CalendarViewEventListener() {
            @Override
            public void onTouch(View v, MotionEvent event) {
            }

            @Override
            public void onItemSelect(int position) {
                selectDate(position);
            }
        });

        headerView = view.findViewById(R.id.layout_meet_list_header);
        headerViewBinder = new MeetListHeaderViewBinder(getContext());
        meetListAdapter = new MeetListAdapter(getContext(), this);
        layoutManager = new LinearLayoutManager(getContext());
        meetListView = view.findViewById(R.id.meet_list);
        meetListView.setLayoutManager(layoutManager);
        meetListView.setAdapter(meetListAdapter);
        // Every scroll step rebinds the header, so it always shows the first visible row's item.
        meetListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                bindHeader();
            }
        });
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls loadPreviousMeets with true, while a decline calls it with
                // false; the spinner keeps turning until the presenter calls stopRefresh.
                mPresenter.loadPreviousMeets(true);
            }
        });
        // Called last, after every view and listener is in place, so any callback the presenter
        // makes at once finds them ready.
        mPresenter.onViewCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer starts on every resume and stops on every pause, so it never runs while the
        // fragment is not in the foreground.
        mPresenter.startTimer();
    }

    @Override
    public void onPause() {
        mPresenter.stopTimer();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 133 is the meet detail screen: join the meet, or start it when the join flag is off.
        if (requestCode == 133 && resultCode == Activity.RESULT_OK && data != null) {
            // The flag defaults to false, so a result that lacks it starts the meet instead of
            // joining.
            boolean join = data.getBooleanExtra("join_meer_flag", false);
            // While another meet is live, only the alert is shown and the result is used up
            // without starting or joining anything.
            if (LiveMeetManager.isMeetInProgress()) {
                MEPMeetUtil.showMeetInProgressAlert(join);
                return;
            }
            // The meet comes back as a Parceler-wrapped parcel; if it is missing, handling ends
            // with no action.
            UserBinderVO meet = Parcels.unwrap(data.getExtras().getParcelable("arg_meet_from_calendar"));
            if (meet != null) {
                if (join) {
                    mPresenter.joinMeet(meet.toUserBinder());
                } else {
                    mPresenter.startScheduledMeet(meet.toUserBinder());
                }
            }
            // Returning here keeps this result from reaching the superclass.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignores positions out of range, such as -1 from a cell whose position is not known.
     * Otherwise it sets the presenter's date, puts that date's first row at the top of the list
     * and asks the presenter for a new title.
     */
    private void selectDate(int position) {
        List<CalendarListItem> days = calendarView.getDataList();
        if (days == null || position < 0 || position >= days.size()) {
            return;
        }
        Date date = days.get(position).getDate();
        mPresenter.setCurrentDate(date);
        int row = meetListAdapter.getPositinoByDate(date);
        // A negative row means the list has no entry for that date, so the list stays where it is.
        if (row >= 0) {
            layoutManager.scrollToPositionWithOffset(row, 0);
        }
        mPresenter.getTitle();
    }

    /**
     * The header mirrors the first visible row and is hidden when the adapter returns no item for
     * that position.
     */
    private void bindHeader() {
        int first = layoutManager.findFirstVisibleItemPosition();
        MeetListChildItem item = meetListAdapter.getItem(first);
        headerView.setVisibility(item == null ? View.GONE : View.VISIBLE);
        headerViewBinder.bindView(headerView, item, first);
    }

    /**
     * Checking for today's meet and sorting run only once the adapter has items; the header is
     * rebound either way, since rows may have moved.
     */
    private void refreshList() {
        if (meetListAdapter.getListItems() != null) {
            meetListAdapter.checkTodayHasMeet();
            meetListAdapter.sort();
        }
        bindHeader();
    }

    @Override
    public void onClick(View v) {
        // Rows tag their views either with the meet itself, which opens its details, or with an
        // Action that holds the meet and the button's action id.
        Object tag = v.getTag();
        if (tag instanceof UserBinder) {
            MEPMeetUtil.showMeetDetail(getActivity(), this, (UserBinder) tag);
        } else if (tag instanceof MeetListChildViewHolder.Action) {
            MeetListChildViewHolder.Action action = (MeetListChildViewHolder.Action) tag;
            int id = v.getId();
            // Decline comes first, then the main button picks what to do from actionId, and any
            // other tagged view opens the details.
            if (id == R.id.btn_reject) {
                mPresenter.declineMeet(action.meet, null);
            } else if (id == R.id.btn_action) {
                if (action.actionId == MeetListChildViewHolder.ACTION_START) {
                    mPresenter.startScheduledMeet(action.meet);
                } else if (action.actionId == MeetListChildViewHolder.ACTION_JOIN) {
                    mPresenter.joinMeet(action.meet);
                } else if (action.actionId == MeetListChildViewHolder.ACTION_RETURN) {
                    // Return opens the live meet screen directly instead of going through the
                    // presenter.
                    navigateToMeet(action.meet.getSessionKey());
                } else if (action.actionId == MeetListChildViewHolder.ACTION_ACCEPT) {
                    mPresenter.acceptMeet(action.meet);
                }
            } else {
                MEPMeetUtil.showMeetDetail(getActivity(), this, action.meet);
            }
        }
    }

    @Override
    public void navigateToCall(BinderMember callee) {
        Bundle args = new Bundle();
        // The callee goes in as a parcelable UserImpl under call_peer_user with no meet object,
        // whereas navigateToAudioCall passes a MeetImpl for a group and no arguments.
        args.putParcelable("call_peer_user", new UserImpl(callee));
        Navigator.navigateToAudioCall(getActivity(), null, args);
    }

    @Override
    public void navigateToAudioCall(UserBinder audioCallGroup) {
        Navigator.navigateToAudioCall(getActivity(), new MeetImpl(audioCallGroup), null);
    }

    @Override
    public void navigateToMeet(String meetId) {
        Navigator.navigateToMeet(getActivity(), null);
    }

    @Override
    public void navigateToFlow(BinderFlow item, Bundle bundle) {
        Navigator.navigateToFlow(getActivity(), item, bundle);
    }

    // Marks the meet's day in the strip, adding the day when the strip does not have it.
    private void markMeetDay(UserBinder meet) {
        // Days are compared as formatted strings, so meets at different times on the same day
        // match one strip entry.
        String day = CalendarUtils.formatDate(BinderUtil.getSortMeetStartTime(meet));
        List<CalendarListItem> days = calendarView.getDataList();
        if (days != null) {
            for (CalendarListItem item : days) {
                // Only the first matching day is marked; returning early skips the add below.
                if (TextUtils.equals(day, CalendarUtils.formatDate(item.getDate().getTime()))) {
                    item.setMeetExist(true);
                    return;
                }
            }
        }
        // The new day is parsed back from the same formatted string, so later string comparisons
        // match it, and the strip is sorted after the add.
        calendarView.add(new CalendarListItem(CalendarUtils.parseDate(day), true), false);
        calendarView.sort();
    }

    /**
     * Null and empty strings are skipped, so callers can pass the adapter's result straight in.
     */
    private void removeMeetDay(String day) {
        if (!TextUtils.isEmpty(day)) {
            calendarView.remove(day, false);
        }
    }

    /**
     * Each meet gets a list row and a strip mark, with false passed for every item, and the strip
     * and list are redrawn once after the loop instead of once per meet.
     */
    @Override
    public void notifyItemsAdded(List<UserBinder> addList) {
        for (UserBinder meet : addList) {
            String day = CalendarUtils.formatDate(BinderUtil.getSortMeetStartTime(meet));
            meetListAdapter.add(new MeetListChildItem(CalendarUtils.parseDate(day), day, meet), false);
            markMeetDay(meet);
        }
        calendarView.notifyDataSetChanged();
        refreshList();
    }

    @Override
    public void notifyItemsUpdated(List<UserBinder> updateList) {
        // A null list skips the strip but still refreshes the list and the header.
        if (updateList != null) {
            for (UserBinder meet : updateList) {
                // The day string returned by the adapter's update is removed from the strip before
                // the meet's day is marked again, so when both are the same day the mark wins.
                removeMeetDay(meetListAdapter.update(meet, false));
                markMeetDay(meet);
            }
            calendarView.notifyDataSetChanged();
        }
        refreshList();
    }

    @Override
    public void notifyItemsDeleted(List<UserBinder> deleteList) {
        for (UserBinder meet : deleteList) {
            // Deleting only removes strip days; no day gets marked here.
            removeMeetDay(meetListAdapter.remove(meet, false));
        }
        calendarView.notifyDataSetChanged();
        refreshList();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshMeetList() {
        // Redraws the rows as they are, with no sort, then rebinds the header.
        meetListAdapter.notifyDataSetChanged();
        bindHeader();
    }

    /**
     * Replaces the adapter's items, then sorts them and rebinds the header through refreshList.
     */
    @Override
    public void setMeetListItems(List<MeetListChildItem> list, int groupPosition) {
        meetListAdapter.setDatas(list);
        refreshList();
    }

    @Override
    public void setCalendarListItems(List<CalendarListItem> list, int groupPosition) {
        // Replaces every day in the strip; unlike days added through markMeetDay, these are not
        // sorted here.
        calendarView.setDatas(list);
        calendarView.notifyDataSetChanged();
    }

    @Override
    public void insertMeetListItems(List<MeetListChildItem> list, int groupPosition) {
        // Inserts at groupPosition and then sorts, so the final order comes from the sort, not
        // from the insertion point.
        meetListAdapter.insert(list, groupPosition);
        refreshList();
    }

    @Override
    public void insertCalendarListItems(List<CalendarListItem> list, int groupPosition) {
        // Days inserted into the strip are not sorted afterwards.
        calendarView.insert(list, groupPosition);
        calendarView.notifyDataSetChanged();
    }

    /**
     * Moves both views to the date without calling the presenter, unlike selectDate, so the
     * current date and title stay as they are.
     */
    @Override
    public void scrollToDate(Date date) {
        calendarView.scrollToDate(date);
        int row = meetListAdapter.getPositinoByDate(date);
        if (row >= 0) {
            layoutManager.scrollToPositionWithOffset(row, 0);
        }
    }

    /**
     * Starting a meet and starting an audio call both use the same base-class progress indicator.
     */
    @Override
    public void showStartMeetProgress() {
        showProgress();
    }

    @Override
    public void showAudioCallProgress() {
        showProgress();
    }

    @Override
    public void showCallFailedAlert() {
        MXAlertDialog.showAlert(getActivity(), getString(R.string.Msg_Unable_Start_Meet), null);
    }

    /**
     * Every error code gives the same toast text, the one also used for a failed call.
     */
    @Override
    public void showScheduleError(int errorCode) {
        UIDevice.showToastMessage(getActivity(), getString(R.string.Msg_Unable_Start_Meet));
    }

    @Override
    public void onDeclineMeetSuccess(InviteesVO item) {
        // A successful decline reloads earlier meets with false, where pull-to-refresh passes
        // true.
        mPresenter.loadPreviousMeets(false);
    }

    @Override
    public void setTitle(String title) {
        // getActivity is null once the fragment is detached, so a title arriving late is dropped.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public Date getCurrentDate() {
        // The presenter holds the current date; the fragment only passes it along.
        return mPresenter.getCurrentDate();
    }
}
