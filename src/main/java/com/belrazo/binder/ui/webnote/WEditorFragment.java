/*
 * Lets the user edit a web note's HTML as plain text. editWebNote opens the screen with the page's
 * ids. onCreateView downloads the page's content into the editor and keeps it as the saved
 * content, and Done writes the text to a new cache file and returns it with RESULT_OK. isDirty is
 * refreshed only by updateModelSync, save and discardChanges, so a caller must run updateModelSync
 * before reading it. The result is set to canceled with the page ids as soon as the view is made,
 * so leaving without Done still hands back the page.
 */
package com.belrazo.binder.ui.webnote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderPageVO;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import org.parceler.Parcels;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Edits the HTML of a web note page. Done hands the new content back to the caller as a file
 * (action com.belrazo.action.UPDATE_WEB_NOTE, the file's uri as data); every result carries the
 * page under "entity", so the caller can release the page's editing lock.
 */
public class WEditorFragment extends MXFragment implements View.OnClickListener {
    private static final String TAG = WEditorFragment.class.getSimpleName();
    private static final String ARG_NAME = "name";
    private static final String ARG_EDITING_TOKEN = "editing_token";
    private static final String ARG_ENTITY = "entity";

    /** The editor holds changes that are not saved yet (as of the last updateModelSync). */
    public boolean isDirty;

    private EditText mEditor;
    /**
     * Starts empty, so until the download finishes, or if it fails, any typed text counts as a
     * change and discardChanges clears the editor.
     */
    private String mSavedContent = "";
    private BinderPageVO mPageVO;

    public static void editWebNote(Activity activity, Fragment caller, int requestCode, String name,
                                   String editingToken, BinderPageVO pageVO) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_EDITING_TOKEN, editingToken);
        // Wrapped with Parceler; onCreateView unwraps it under the same key.
        args.putParcelable(ARG_ENTITY, Parcels.wrap(pageVO));
        UIDevice.showAdaptiveUIForResult(activity, caller, requestCode, WebNoteActivity.class,
                WEditorFragment.class.getName(), args, "WEditorFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_we_editor, container, false);
        mEditor = mRootView.findViewById(R.id.we_editor);
        mRootView.findViewById(R.id.we_btn_link).setOnClickListener(this);
        mRootView.findViewById(R.id.we_btn_done).setOnClickListener(this);
        mPageVO = Parcels.unwrap(getArguments().getParcelable(ARG_ENTITY));
        getActivity().setTitle(getArguments().getString(ARG_NAME));
        // Set before anything else can finish the activity, so backing out or a failed load still
        // returns RESULT_CANCELED with the page ids.
        getActivity().setResult(Activity.RESULT_CANCELED, entityResult());
        // Runs after mEditor is found, because the download callback writes into it.
        loadContent();
        return mRootView;
    }

    private Intent entityResult() {
        return new Intent().putExtra(ARG_ENTITY, Parcels.wrap(mPageVO));
    }

    private void loadContent() {
        // Without page ids nothing is downloaded, and both the editor and the saved content stay
        // empty.
        if (mPageVO == null) {
            return;
        }
        // A new page given only the two ids is what the download is called on.
        BinderPage page = new BinderPage();
        page.setObjectId(mPageVO.getObjectId());
        page.setId(mPageVO.getItemId());
        page.downloadVectorPath(new EntityBase.OnDownloadListener() {
            @Override
            public void onProgressUpdate(String requestId, long bytes, long total) {
            }

            @Override
            public void onComplete(String requestId, String path) {
                try {
                    // The whole file is read as UTF-8; if the read fails, mSavedContent keeps its
                    // previous value and the editor is still set to it.
                    mSavedContent = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    Log.w(TAG, "can't read the note {}: {}", path, e.getMessage());
                }
                if (mEditor != null) {
                    // This also replaces anything typed before the download finished with the
                    // loaded text.
                    mEditor.setText(mSavedContent);
                }
            }

            @Override
            public void onError(String requestId, int code, String description) {
                // Only logged; the editor stays as it was and mSavedContent stays empty.
                Log.w(TAG, "can't download the note: code={}, {}", code, description);
            }
        });
    }

    /** Compares the editor's text with the saved content and sets isDirty. */
    public void updateModelSync() {
        // A null editor counts as clean; for example, saved "<p>a</p>" against typed "<p>ab</p>"
        // gives true.
        isDirty = mEditor != null && !mEditor.getText().toString().equals(mSavedContent);
    }

    /** Drops the unsaved changes: the editor shows the saved content again. */
    public void discardChanges() {
        if (mEditor != null) {
            mEditor.setText(mSavedContent);
        }
        isDirty = false;
    }

    /** Puts a link to url, shown as title (or the url when there is no title), at the cursor. */
    public void insertLink(String url, String title) {
        // For example, url "u" with an empty title gives <a href="u">u</a>; the url and title are
        // put in as given.
        String link = "<a href=\"" + url + "\">" + (title == null || title.isEmpty() ? url : title) + "</a>";
        // getSelectionStart is -1 when there is no cursor, so the clamp makes the link go in at
        // the start.
        int at = Math.max(mEditor.getSelectionStart(), 0);
        // The end is raised to at least the start, so a selection is replaced by the link and a
        // bare cursor just inserts it.
        mEditor.getText().replace(at, Math.max(mEditor.getSelectionEnd(), at), link);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.we_btn_link) {
            // The dialog gets this fragment and is shown through the child fragment manager.
            WELinkDialogFragment.newInstance(this).show(getChildFragmentManager(), "WELinkDialogFragment");
        } else if (v.getId() == R.id.we_btn_done) {
            save();
        }
    }

    private void save() {
        String content = mEditor.getText().toString();
        // The current time in milliseconds is in the name, so each save writes a new file in the
        // cache directory rather than overwriting the last one.
        File file = new File(getActivity().getCacheDir(), "webnote_" + System.currentTimeMillis() + ".html");
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On a write failure the result and isDirty stay as they were and the screen stays
            // open.
            showError(e.getMessage());
            return;
        }
        // Recorded as saved only after the write succeeds.
        mSavedContent = content;
        isDirty = false;
        // Reuses the intent with the page ids and adds the action and the file uri, so the caller
        // gets both the new content and the page.
        Intent data = entityResult();
        data.setAction("com.belrazo.action.UPDATE_WEB_NOTE");
        data.setData(Uri.fromFile(file));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
