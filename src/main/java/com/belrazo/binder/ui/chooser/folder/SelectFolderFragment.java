/*
 * Shows a single Save button as the whole view. On click it unwraps the Parceler-wrapped
 * UserBinderVO from the arguments and converts it to a UserBinder. It then closes the adaptive UI
 * and posts the UserBinder in an ActionEvent that carries the full arguments as both its arguments
 * and its tag.
 */
package com.belrazo.binder.ui.chooser.folder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

/**
 * Picks where in a binder (argument UserBinderVO) a copied item goes and posts the pick as an
 * ActionEvent with the caller's "action_id". No "BinderFolderVO" in the arguments means the
 * binder's top level.
 */
public class SelectFolderFragment extends Fragment {
    public static final String TAG = "select_folder_fragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button saveHere = new Button(inflater.getContext());
        saveHere.setText(R.string.Save);
        saveHere.setOnClickListener(v -> {
            // Arguments are read at click time, not at creation. A missing "UserBinderVO" entry
            // leaves vo null, and toUserBinder then throws.
            Bundle args = requireArguments();
            UserBinderVO vo = Parcels.unwrap(args.getParcelable("UserBinderVO"));
            ActionEvent event = new ActionEvent(vo.toUserBinder(), args.getInt("action_id"));
            event.setArguments(args);
            event.setTag(args);
            UIDevice.destroyAdaptiveUI(getActivity());
            BusProvider.getInstance().post(event);
        });
        return saveHere;
    }
}
