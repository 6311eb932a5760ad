// Stand-in for the meeting engine's (com.belrazo.meetsdk) shared page view: shows the name of the
// page being shared in the meet.
package com.belrazo.meetsdk.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.page.PageFragment;

public class SharingPageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        BinderPage page = getSharingPage();
        view.setText(page != null ? page.getName() : null);
        return view;
    }

    public BinderPage getSharingPage() {
        return LiveMeetManager.getInst().getSharingPage();
    }

    public EntityBase getCurrentPage() {
        return getSharingPage();
    }

    /**
     * The page view showing the shared page, when one is shown in this fragment.
     */
    public PageFragment getPrimaryFragment() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment) {
                return (PageFragment) fragment;
            }
        }
        return null;
    }
}
