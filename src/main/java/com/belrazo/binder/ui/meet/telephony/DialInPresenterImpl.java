/*
 * Supplies the dial-in screen's data and builds the string it dials. initialize stores the saved
 * location and number pair, and onViewCreate uses it to choose which call-in number to show, then
 * sets the meet id and, when a roster exists, the participant number. onSelectPhoneNumber appends
 * the meet id and participant number to the chosen number and hands the result back to the view's
 * dial.
 */
package com.belrazo.binder.ui.meet.telephony;

import android.net.Uri;

import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.meetsdk.MxSession;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class DialInPresenterImpl implements DialInPresenter {

    private DialInView view;

    private static final String TAG = "DialInPresenterImpl";
    /**
     * Holds the saved pair, with the location at index 0 and the number at index 1.
     */
    private String[] savedLocationAndNumber;


    @Override
    public void onSelectPhoneNumber(final String phoneNumber) {
        // the number sign has to be URI-encoded inside the dial string
        String numberSign = Uri.encode("#");
        // Commas are dialer pauses. The result is: number, three pauses, meet id, "#", then, when a
        // roster exists, two pauses, participant number, "#". For example "5550100,,,123456789%23,,42%23".
        String call = phoneNumber + ",,," + LiveMeetManager.getInst().getMeetId() + numberSign;
        if (LiveMeetManager.getInst().getMyRoster() != null) {
            // The participant part is added only while the user has a roster in the meet.
            call += ",," + LiveMeetManager.getInst().getMyRoster().getParticipantNum() + numberSign;
        }
        Log.d(TAG, "Call " + call);
        if (view != null) {
            view.dial(call);
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void initialize(String[] params) {
        savedLocationAndNumber = params;
    }

    private int findIndex(List<MxSession.PhoneNumberInfo> numberInfos) {
        // find the last selected number
        int lastSelectIndex = -1;
        // The number match wins over the location match. With a saved pair "UK","200" and entries
        // "US","100" / "UK","300" / "UK","200", the number gives index 2; with a saved number
        // "999" the location gives index 1; with neither, the result is -1.
        if (savedLocationAndNumber != null && savedLocationAndNumber.length > 0) {
            int index = 0;
            for (MxSession.PhoneNumberInfo numberInfo : numberInfos) {
                if (StringUtils.equals(numberInfo.number, savedLocationAndNumber[1])) {
                    lastSelectIndex = index;
                    break;
                }
                // Incremented only after a non-matching entry, so the index equals the matching
                // entry's position.
                index++;
            }
            if (lastSelectIndex == -1) {
                index = 0;
                for (MxSession.PhoneNumberInfo numberInfo : numberInfos) {
                    if (StringUtils.equals(numberInfo.location, savedLocationAndNumber[0])) {
                        lastSelectIndex = index;
                        break;
                    }
                    index++;
                }
            }
        }
        return lastSelectIndex;
    }

    @Override
    public void onViewCreate(DialInView view) {
        this.view = view;
        List<MxSession.PhoneNumberInfo> numberInfos = LiveMeetManager.getInst().getTelephonyCallinNumbers();
        // An empty list leaves the location and number fields unchanged.
        if (!numberInfos.isEmpty()) {
            int index = findIndex(numberInfos);
            // With no match, the first call-in number is shown.
            if (index == -1) {
                index = 0;
            }
            view.setLocationNumber(numberInfos.get(index).location, numberInfos.get(index).number);
        }
        view.setMeetId(LiveMeetManager.getInst().getMeetId());
        if (LiveMeetManager.getInst().getMyRoster() != null) {
            view.setParticipantNumber(String.valueOf(LiveMeetManager.getInst().getMyRoster().getParticipantNum()));
        }
    }
}
