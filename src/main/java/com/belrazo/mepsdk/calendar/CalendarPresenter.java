/*
 * Declares the calendar presenter's commands, bound to a CalendarFragmentView with Void as its
 * second type argument. They cover switching dates, starting, joining, accepting or declining
 * meets, joining audio calls, paging earlier meets and controlling a timer.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.Date;

public interface CalendarPresenter extends MvpPresenter<CalendarFragmentView, Void> {
    /**
     * Switches the calendar to today.
     */
    void switchToToday();

    void startAdhocMeet();

    void startScheduledMeet(UserBinder item);

    void joinMeet(UserBinder item);

    void joinAudioCall(UserBinder item);

    void loadPreviousMeets(boolean pushUp);

    void acceptMeet(UserBinder item);

    void declineMeet(UserBinder item, InviteesVO invitees);

    Date getCurrentDate();

    void setCurrentDate(Date date);

    void startTimer();

    void stopTimer();

    void getTitle();
    long getShowEndTime();
}
