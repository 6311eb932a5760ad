/*
 * Shows the meet's chat as a list of text lines, one per message, with a Close header that tells
 * the listener to close the window. The fragment is registered on the meet event bus from onCreate
 * to onDestroy. The adapter exists only from onCreateView on, so messages that arrive before the
 * view is made are not added.
 */
package com.belrazo.binder.ui.meet.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.meet.MxMeetBusProvider;
import com.belrazo.mepsdk.R;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.meetsdk.ChatMessage;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The meet's chat window: the messages received in the meet, newest last.
 */
public class LiveChatFragment extends MXFragment {
    public interface OnLiveChatEventListener {
        void onChatWindowClosed(View view);
    }

    private OnLiveChatEventListener listener;
    private ArrayAdapter<String> adapter;

    public void setOnLiveChatEventListener(OnLiveChatEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate instead of with the view keeps the subscription alive across
        // view rebuilds; the matching unregister in onDestroy ends it.
        MxMeetBusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        MxMeetBusProvider.unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        TextView closeView = new TextView(inflater.getContext());
        closeView.setText(R.string.Close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChatWindowClosed(v);
                }
            }
        });
        // The close item is a list header, so it scrolls with the messages and takes position 0.
        listView.addHeaderView(closeView);
        return listView;
    }

    @Subscribe
    public void onChatEvent(MxMeetBusProvider.MeetChatEvent event) {
        // Acts only on created-message events that carry a payload. param1 is cast to a list of
        // ChatMessage, and an element of any other type throws on the cast.
        if (adapter != null && event.getId() == MxMeetBusProvider.MeetChatEvent.Callback_onMessagesCreated && event.param1 != null) {
            for (Object message : (List<?>) event.param1) {
                ChatMessage chatMessage = (ChatMessage) message;
                SessionRoster sender = (SessionRoster) chatMessage.getSender();
                // Each line is the sender's name, a colon and the text, so a sender named Host
                // writing hi gives Host: hi. With no sender, only the text is added.
                adapter.add((sender == null ? "" : sender.getName() + ": ") + chatMessage.getMessage());
            }
        }
    }

    /**
     * Redraws the messages, as when the window is opened.
     */
    public void updateView() {
        if (adapter != null) {
            // Only redraws the lines the adapter already holds; nothing new is fetched.
            adapter.notifyDataSetChanged();
        }
    }
}
