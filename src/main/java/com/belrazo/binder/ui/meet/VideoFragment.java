/*
 * Gives the session's main video view a container and reports single taps on it to a parent
 * fragment that implements the listener. Attaching can be requested before the container exists.
 * In that case the request is stored and carried out in onCreateView. It stays pending until both
 * the container and the manager's screen view are available.
 */
package com.belrazo.binder.ui.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.meet.video.main.MXMainScreenView;

/**
 * The meet's video panel: it holds the main video view of the session and reports taps on it.
 */
public class VideoFragment extends MXFragment {
    public interface OnVideoFragmentActionListener {
        void onVideoSingleTapped();
    }

    private FrameLayout videoWindow;
    private boolean needAttachVideoWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        videoWindow = new FrameLayout(inflater.getContext());
        videoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps reach only a parent fragment that implements the listener; any other parent
                // gets nothing.
                if (getParentFragment() instanceof OnVideoFragmentActionListener) {
                    ((OnVideoFragmentActionListener) getParentFragment()).onVideoSingleTapped();
                }
            }
        });
        if (needAttachVideoWindow) {
            attachVideoWindow();
        }
        return videoWindow;
    }

    public void setNeedAttachVideoWindow(boolean need) {
        needAttachVideoWindow = need;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoWindow = null;
    }

    /**
     * Moves the session's main video view into this panel.
     */
    public void attachVideoWindow() {
        MXMainScreenView screenView = LiveMeetManager.getInst().getVideoScreenView();
        // With no container the request is remembered. With a container but no screen view yet,
        // the flag keeps its old value, so a pending request stays pending.
        if (videoWindow == null) {
            needAttachVideoWindow = true;
        } else if (screenView != null) {
            screenView.setOwnerView(videoWindow);
            needAttachVideoWindow = false;
        }
    }
}
