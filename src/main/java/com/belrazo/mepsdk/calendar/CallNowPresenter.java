/*
 * Contract for the call-now screen's presenter, initialized with preselected entities: it looks up
 * invitee presence, starts a meet from name, binder, call settings and invitees, and reports
 * whether private meetings are allowed.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.EntityVO;

import java.util.List;

public interface CallNowPresenter extends MvpPresenter<CallNowView, List<EntityVO>> {

    void queryPresenceStatus(List<ContactInfo> contactInfoList);

    void startMeet(String meetName, UserBinder originalBinder, CallModel.CallConfig callConfig, List<ContactInfo> contactInfoList);

    boolean isPrivateMeetingEnabled();

}
