/*
 * Fills a list with the meet's call-in numbers. The adapter also gets the location and number
 * passed in the arguments. A tap hands back the chosen entry's location and number as the
 * activity's OK result and then closes the activity.
 */
package com.belrazo.binder.ui.meet.telephony;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXListFragment;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.meetsdk.MxSession;

/**
 * Lists the meet's dial-in numbers by location; the chosen one goes back to the dial-in screen.
 */
public class SelectRegionFragment extends MXListFragment {
    private DialInListAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The arguments are optional, and without them both values passed to the adapter are null.
        adapter = new DialInListAdapter(getContext(), args == null ? null : args.getString(DialInFragment.EXTRA_KEY_LOCATION),
                args == null ? null : args.getString(DialInFragment.EXTRA_KEY_NUMBER));
        adapter.addAll(LiveMeetManager.getInst().getTelephonyCallinNumbers());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        MxSession.PhoneNumberInfo info = adapter.getItem(position);
        Intent data = new Intent();
        // The result uses the same extra keys as the arguments, so the dial-in screen reads it
        // back with its own constants.
        data.putExtra(DialInFragment.EXTRA_KEY_LOCATION, info.location);
        data.putExtra(DialInFragment.EXTRA_KEY_NUMBER, info.number);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
