// Stand-in for the meeting engine's (com.belrazo.meetsdk) file presenting: keeps what is shared in
// the meet in memory; the pages themselves come from the core through the session.
package com.belrazo.meetsdk.fileshare;

import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.XeAgent;
import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;
import com.belrazo.meetsdk.AnnotationToolProvider;
import com.belrazo.meetsdk.ApiCallback;
import com.belrazo.meetsdk.FilePresentingProvider;
import com.belrazo.meetsdk.internal.MxSessionCoreImpl;
import com.belrazo.meetsdk.share.SharingPageFragment;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MxFilePresentingProvider implements FilePresentingProvider {
    public interface OnInternalFilePresentingEventListener {
        void onHideSelectContextMenu(FilePresentingProvider provider);

        void onPickImage(FilePresentingProvider provider);

        void onSharingPageSwitched();

        void onEditSignature(FilePresentingProvider provider);

        void onCreateAudioBubble(FilePresentingProvider provider, Object param);

        void onEditAudioBubble(FilePresentingProvider provider, Object param);

        void onShowBubblePlayIndicator(FilePresentingProvider provider, boolean isStarted, RectF rect);

        void onShowSelectContextMenu(FilePresentingProvider provider, RectF rect, ShapeDrawStyle style, boolean canDelete);

        void onShowTextStyleSelectView(FilePresentingProvider provider);

        void onHideTextStyleSelectView(FilePresentingProvider provider);

        void onShowBubbleText(FilePresentingProvider provider, String text, float x, float y, Integer color, float size,
                              Integer background, float rotation, Typeface typeface);
    }

    private final MxSessionCoreImpl session;
    private final OnFilePresentingEventListener listener;
    private final List<String> shared = new ArrayList<>();
    private final AnnotationToolProvider toolProvider = new AnnotationToolProvider() {
        @Override
        public void setOnToolsEventListener(OnToolsEventListener l) {
            toolsListener = l;
        }
    };
    private OnInternalFilePresentingEventListener internalListener;
    private OnChatContentFilteredListener contentFilteredListener;
    private AnnotationToolProvider.OnToolsEventListener toolsListener;

    public MxFilePresentingProvider(MxSessionCoreImpl session, OnFilePresentingEventListener listener) {
        this.session = session;
        this.listener = listener;
    }

    public List<String> getSharedItems() {
        return shared;
    }

    @Override
    public AnnotationToolProvider getToolProvider() {
        return toolProvider;
    }

    public void setOnIFilePresentingEventListener(OnInternalFilePresentingEventListener l) {
        internalListener = l;
    }

    public void setChatContentFilteredListener(OnChatContentFilteredListener l) {
        contentFilteredListener = l;
    }

    public Fragment createFilePresentingFragment() {
        return new SharingPageFragment();
    }

    private void share(String what, ApiCallback<Void> callback) {
        shared.add(what);
        session.onFilePresentingStarted();
        if (internalListener != null) internalListener.onSharingPageSwitched();
        MxSessionCoreImpl.done(callback);
    }

    public void addFile(String path, ApiCallback<Void> callback) {
        share(path, callback);
    }

    public void shareExistedFile(ApiCallback<Void> callback) {
        share("existing", callback);
    }

    public void shareBinderFiles(String binderId, List<BinderFile> files, ApiCallback<Void> callback) {
        share(binderId + ":" + files.size(), callback);
    }

    public void shareAgentFiles(XeAgent agent, Entry entry, ApiCallback<Void> callback) {
        share("agent", callback);
    }

    public void shareUrlFile(String url, String title, ApiCallback<Void> callback) {
        share(url, callback);
    }

    public void shareWebNote(String url, String fileName, ApiCallback<Void> callback) {
        share(fileName, callback);
    }

    public void shareWhiteBoard(long width, long height, String fileName, ApiCallback<Void> callback) {
        share(fileName, callback);
    }

    public void shareVideoFile(String data, String fileName, long width, long height, String imageUrl, String imageData,
                               long length, ApiCallback<Void> callback) {
        share(fileName, callback);
    }

    public void shareGeoLocation(String picturePath, String title, long width, long height, String thumbnailPath,
                                 Map<String, String> geographicIP, ApiCallback<Void> callback) {
        share(title, callback);
    }

    public void quitShare(ApiCallback<Void> callback) {
        if (listener != null) listener.onFilePresentingStopped(this);
        MxSessionCoreImpl.done(callback);
    }

    public void endShare(ApiCallback<Void> callback) {
        shared.clear();
        session.getLiveSessionInteractor().stopPageSharing(null);
        session.onFilePresentingStopped();
        quitShare(callback);
    }
}
