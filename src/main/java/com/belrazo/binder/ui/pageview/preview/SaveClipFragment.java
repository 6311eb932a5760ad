/*
 * Builds its form in code: an optional message, a name field filled in from the arguments, and
 * Save and Cancel buttons. Save hands the recording file to a FileImportInteractor bound to the
 * binder whose id comes from the wrapped entity. The host activity finishes once the clip is
 * created. Cancel deletes the recording file and finishes the activity at once. Every step reads
 * the arguments through requireArguments, which throws if none were set.
 */
package com.belrazo.binder.ui.pageview.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.common.framework.R;

import org.parceler.Parcels;

import java.io.File;

/**
 * Saves a recorded clip ("path", "recordName", "startTime", "duration") to the binder of
 * "entity" under the name the user gives; cancelling deletes the recording. "message" tells why
 * the recording stopped, when it did by itself.
 */
public class SaveClipFragment extends Fragment {
    private EditText nameInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_12);
        root.setPadding(padding, padding, padding, padding);
        // The message row appears only for a non-empty message; a null or empty one adds nothing.
        if (!TextUtils.isEmpty(args.getString("message"))) {
            TextView message = new TextView(inflater.getContext());
            message.setText(args.getString("message"));
            root.addView(message);
        }
        nameInput = new EditText(inflater.getContext());
        nameInput.setSingleLine();
        nameInput.setText(args.getString("recordName"));
        root.addView(nameInput);
        Button save = new Button(inflater.getContext());
        save.setText(R.string.Save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
        root.addView(save);
        Button cancel = new Button(inflater.getContext());
        cancel.setText(R.string.Cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(requireArguments().getString("path")).delete();
                requireActivity().finish();
            }
        });
        root.addView(cancel);
        return root;
    }

    private void saveClip() {
        Bundle args = requireArguments();
        String name = nameInput.getText().toString().trim();
        // A blank name, even one of only spaces, is ignored, and the form stays open with no hint.
        if (name.isEmpty()) {
            return;
        }
        EntityVO entityVO = Parcels.unwrap(args.getParcelable("entity"));
        // Only the object id is copied from the entity, and this bare binder is what the
        // interactor is initialised with.
        BinderObject binder = new BinderObject();
        binder.setObjectId(entityVO.getObjectId());
        String path = args.getString("path");
        FileImportInteractor interactor = new FileImportInteractorImpl();
        interactor.init(binder);
        // The size passed is the file's length in bytes, read just before the call; the start time
        // and duration become 0 when absent.
        interactor.createClipFile(null, name, null, new File(path).length(), args.getLong("startTime"), path, null,
                args.getLong("duration"), false, null, new Interactor.Callback<BinderFile>() {
                    @Override
                    public void onCompleted(BinderFile file) {
                        // The callback can arrive after the fragment has left its activity, and in
                        // that case finishing is skipped.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // The application context lets the toast show even when the fragment is
                        // detached; the form stays open so Save can be tried again.
                        UIDevice.showShortToast(ApplicationDelegate.getContext(), R.string.Recording_Belrazo_Clip_failed);
                    }
                });
    }
}
