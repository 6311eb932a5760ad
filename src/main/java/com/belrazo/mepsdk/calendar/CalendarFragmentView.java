/*
 * Declares what a calendar screen must offer its presenter as an MvpView. That covers navigation
 * into a call, audio call, meet or flow, and incremental updates of a UserBinder list. It also
 * covers setting or inserting meet and calendar rows per group, progress and error display, a
 * title, and the date the screen currently shows.
 */
package com.belrazo.mepsdk.calendar;

import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.vo.CalendarListItem;
import com.belrazo.binder.ui.vo.MeetListChildItem;

import java.util.Date;
import java.util.List;

public interface CalendarFragmentView extends MvpView {
    void navigateToCall(BinderMember callee);
    void navigateToAudioCall(UserBinder audioCallGroup);
    void navigateToMeet(String meetId);
    void navigateToFlow(BinderFlow item, Bundle bundle);
    /**
     * Added, updated and deleted UserBinder lists arrive as three separate calls, so a view must
     * handle each kind of change on its own.
     */
    void notifyItemsAdded(List<UserBinder> addList);

    void notifyItemsUpdated(List<UserBinder> updateList);

    void notifyItemsDeleted(List<UserBinder> deleteList);

    void stopRefresh();

    void refreshMeetList();

    void setMeetListItems(List<MeetListChildItem> list, int groupPosition);
    void setCalendarListItems(List<CalendarListItem> list, int groupPosition);
    void insertMeetListItems(List<MeetListChildItem> list, int groupPosition);
    void insertCalendarListItems(List<CalendarListItem> list, int groupPosition);

    void scrollToDate(Date date);

    void showStartMeetProgress();
    void showAudioCallProgress();
    void showCallFailedAlert();
    void showScheduleError(int errorCode);

    void onDeclineMeetSuccess(InviteesVO item);

    void setTitle(String title);

    /**
     * To get the current date
     */
    Date getCurrentDate();
}
