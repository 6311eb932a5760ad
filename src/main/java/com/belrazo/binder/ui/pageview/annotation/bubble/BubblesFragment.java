/*
 * Builds the bubble editor from the bubble passed in the arguments, or from a fresh one, and lets
 * the user edit its text, style and audio. The bubble keeps its original audio path while
 * mAudioFilePath follows the current recording, and the two are compared on leaving. Done copies
 * the edited text and path into the bubble and returns it with RESULT_OK. Cancel removes only a
 * recording made since opening. The recorder panel is hidden while the keyboard is up, and
 * otherwise it shows only for bubbles.
 */
package com.belrazo.binder.ui.pageview.annotation.bubble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.annotation.model.BubbleTagData;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.common.framework.R;

/**
 * Creates a voice bubble: its text, text style and recorded audio. Done returns the bubble in
 * "BubbleTagData"; Cancel drops it and its recording.
 */
public class BubblesFragment extends AbsVoiceEditFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bubble_edit, container, false);
        mBubbleTagData = getArguments() != null ? (BubbleTagData) getArguments().getParcelable("BubbleTagData") : null;
        // Missing arguments or a missing bubble start a new bubble marked as a bubble, so the
        // recorder panel shows.
        if (mBubbleTagData == null) {
            mBubbleTagData = new BubbleTagData();
            mBubbleTagData.mIsBubble = true;
        }
        mAudioFilePath = mBubbleTagData.mAudioPath;
        ((ResizeLinearLayout) mRootView).setOnResizeListener(this);
        mEdtText = mRootView.findViewById(R.id.bubble_text);
        mEdtText.setText(mBubbleTagData.mText);
        mTextPanel = mRootView.findViewById(R.id.bubble_text_style);
        mTextPanel.setTextStyleListener(this);
        mAudioRecPanel = mRootView.findViewById(R.id.bubble_audio_panel);
        mAudioRecPanel.setOnEventListener(this);
        mAudioRecPanel.setVisibility(mBubbleTagData.mIsBubble ? View.VISIBLE : View.GONE);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the inherited refresh sees the text, style panel and
        // recorder fields assigned there.
        refreshUI();
        initAudioStatus();
    }

    @Override
    protected int getTitle() {
        return R.string.Add_Voice_Bubble;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left_text) {
            releaseAudioPlayer();
            // Only a new recording is deleted: original a.m4a and current b.m4a removes b, while
            // an unchanged path keeps the saved audio.
            if (mAudioFilePath != null && !mAudioFilePath.equals(mBubbleTagData.mAudioPath)) {
                onDeleteRecord(v);
            }
            UIDevice.destroyAdaptiveUI(getActivity());
        } else if (v.getId() == R.id.btn_right_text) {
            releaseAudioPlayer();
            mBubbleTagData.mText = mEdtText.getText().toString();
            mBubbleTagData.mAudioPath = mAudioFilePath;
            Intent data = new Intent();
            data.putExtra("BubbleTagData", mBubbleTagData);
            UIDevice.destroyAdaptiveUIForResult(getActivity(), Activity.RESULT_OK, data);
        }
    }

    @Override
    protected void onKeyboardShown() {
        mAudioRecPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onKeyBoardHidden() {
        mAudioRecPanel.setVisibility(mBubbleTagData.mIsBubble ? View.VISIBLE : View.GONE);
    }
}
