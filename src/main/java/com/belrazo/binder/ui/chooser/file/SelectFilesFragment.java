/*
 * Builds its layout in code: a Done button above a multi-choice ListView of file names. It
 * subscribes to the files of the binder named by the "binder_id" argument through a
 * BinderFileFolderInteractor. Each update replaces both the files list and the adapter's names, so
 * list position i always matches files.get(i). Done turns the checked positions into
 * DecoratedFiles, closes the adaptive UI and posts the ActionEvent. onDestroy cleans up the
 * interactor.
 */
package com.belrazo.binder.ui.chooser.file;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.files.DecoratedFile;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks files of a binder (argument binder_id) and posts them, as a list of DecoratedFile, in an
 * ActionEvent with the caller's "action_id".
 */
public class SelectFilesFragment extends Fragment {
    /**
     * Files in the order they are shown. Kept in step with the adapter so that a checked list
     * position can be used as an index into this list.
     */
    private final List<BinderFile> files = new ArrayList<>();
    private BinderFileFolderInteractor interactor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final ListView listView = new ListView(inflater.getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        Button done = new Button(inflater.getContext());
        done.setText(R.string.Done);
        done.setOnClickListener(v -> {
            List<DecoratedFile> picked = new ArrayList<>();
            // Checked state is kept by position, so checks at 0 and 2 with three files yield files
            // 0 and 2. Positions that were never checked read false.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) {
                if (checked.get(i)) {
                    picked.add(new DecoratedFile(files.get(i)));
                }
            }
            // If nothing is checked, an event is still posted, carrying an empty list.
            ActionEvent event = new ActionEvent(picked, args.getInt("action_id"));
            event.setArguments(args);
            UIDevice.destroyAdaptiveUI(getActivity());
            BusProvider.getInstance().post(event);
        });
        layout.addView(done);
        // Zero height with weight 1 lets the list fill all the space left under the button.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        BinderObject binder = new BinderObject();
        binder.setObjectId(args.getString("binder_id"));
        interactor = new BinderFileFolderInteractorImpl();
        interactor.init(binder, null, null);
        interactor.subscribeSubFiles(null, new Interactor.Callback<List<BinderFile>>() {
            @Override
            public void onCompleted(List<BinderFile> result) {
                // Each result replaces the previous one whole, files first and then the adapter,
                // which keeps positions aligned. result must not be null, since addAll would
                // throw.
                files.clear();
                files.addAll(result);
                adapter.clear();
                for (BinderFile file : result) {
                    adapter.add(file.getName());
                }
            }

            // Errors are ignored, and the last list shown stays in place.
            @Override
            public void onError(int errorCode, String message) {
            }
        });
        return layout;
    }

    @Override
    public void onDestroy() {
        // interactor is set only in onCreateView, so it is null if no view was ever created.
        if (interactor != null) {
            interactor.cleanup();
        }
        super.onDestroy();
    }
}
