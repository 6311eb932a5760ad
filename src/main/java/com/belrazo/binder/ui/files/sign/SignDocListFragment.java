/*
 * Builds a ListView of signature file names for one binder and keeps it current through a
 * BinderFileFolderInteractor subscription. The adapter holds the names and the shown list holds
 * the matching SignatureFile objects at the same indexes, so a tap's position picks the file to
 * open. The subscription starts in onCreateView, and the interactor is cleaned up in onDestroy.
 */
package com.belrazo.binder.ui.files.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.vo.UserBinderVO;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the documents to sign in a conversation (argument UserBinderVO); a tap opens the document.
 */
public class SignDocListFragment extends Fragment {
    private BinderFileFolderInteractor interactor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        // This list stays index-aligned with the adapter's names, because both are cleared and
        // refilled together on each update.
        final List<SignatureFile> shown = new ArrayList<>();
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        UserBinderVO vo = Parcels.unwrap(requireArguments().getParcelable("UserBinderVO"));
        final BinderObject binder = new BinderObject();
        // Only the binder id is copied from the argument into a new BinderObject, which the
        // interactor and the tap navigation then share.
        binder.setObjectId(vo.toUserBinder().getBinderId());
        listView.setOnItemClickListener((parent, view, position, id) ->
                Navigator.navigateToViewSignAtFile(getContext(), binder, shown.get(position), false));
        interactor = new BinderFileFolderInteractorImpl();
        interactor.init(binder, null, null);
        interactor.subscribeSignatureFiles(new Interactor.Callback<List<SignatureFile>>() {
            @Override
            public void onCompleted(List<SignatureFile> files) {
                // Each delivery replaces the whole list, so repeated callbacks never duplicate
                // rows.
                adapter.clear();
                shown.clear();
                shown.addAll(files);
                for (SignatureFile file : files) {
                    adapter.add(file.getName());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        return listView;
    }

    @Override
    public void onDestroy() {
        if (interactor != null) {
            interactor.cleanup();
        }
        super.onDestroy();
    }
}
