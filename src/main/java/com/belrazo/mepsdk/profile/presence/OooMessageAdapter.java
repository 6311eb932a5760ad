/*
 * Shows presence messages as single-choice rows, each with a radio button, a title, content and an
 * optional edit/delete popup. The checked row is held in selectedPosition. A tap on a row moves it
 * and redraws the old and new rows. setMessages replaces the whole list and picks a selection from
 * an explicit index, from the text of the old selection, or a default. Both paths report through
 * OooMessageListener.onSelectionChanged, and popup choices reach the same listener with the row's
 * message.
 */
package com.belrazo.mepsdk.profile.presence;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.mepsdk.R;

import java.util.ArrayList;
import java.util.List;

class OooMessageAdapter extends RecyclerView.Adapter<OooMessageAdapter.OooMessageViewHolder> {

    private final OooMessageListener listener;
    /**
     * The adapter's own list; setMessages clears it and copies the new entries in, so later
     * changes to the caller's list do not reach the rows.
     */
    private final List<PresenceMessage> messages = new ArrayList<>();
    /**
     * -1 means nothing is checked, which holds until setMessages or a row tap sets it; after
     * setMessages it is -1 only when the new list is empty.
     */
    private int selectedPosition = -1;

    OooMessageAdapter(OooMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public OooMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mep_presence_edit_ooo_message_item, parent, false);
        return new OooMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OooMessageViewHolder holder, int position) {
        PresenceMessage message = messages.get(position);

        // Only rows after the first show the top border.
        holder.topBorder.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.radioButton.setChecked(position == selectedPosition);
        holder.titleView.setText(message.title);
        holder.contentView.setText(message.content);
        // Every message but the "None" entry (index 0) gets the action menu.
        holder.actionButton.setVisibility(message.index != 0 ? View.VISIBLE : View.GONE);
        holder.actionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is rebuilt on every tap; when hasIndex() is true the delete
                        // entry is hidden and only edit remains.
                        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                        popupMenu.getMenuInflater()
                                .inflate(
                                        R.menu.menu_presence_customized_message_actions,
                                        popupMenu.getMenu());
                        if (message.hasIndex()) {
                            popupMenu.getMenu().findItem(R.id.ooo_msg_delete).setVisible(false);
                        }
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        int itemId = item.getItemId();
                                        if (itemId == R.id.ooo_msg_edit) {
                                            listener.onMessageEdited(message);
                                        } else if (itemId == R.id.ooo_msg_delete) {
                                            listener.onMessageDeleted(message);
                                        }
                                        // Every item click is reported as handled; items other
                                        // than edit and delete are ignored.
                                        return true;
                                    }
                                });
                    }
                });
        holder.leftGroup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's position at tap time, not the
                        // position this bind ran with.
                        int pos = holder.getAdapterPosition();
                        // if selection isn't changed, we don't need to update anything.
                        if (selectedPosition == pos) {
                            return;
                        }

                        // otherwise, change the selection to the pos
                        // and notify the delegate the selection has been changed
                        int previousSelection = selectedPosition;
                        selectedPosition = pos;
                        // Rebinding both rows lets onBindViewHolder uncheck the old radio button
                        // and check the new one.
                        notifyItemChanged(previousSelection);
                        notifyItemChanged(selectedPosition);
                        if (listener != null) {
                            listener.onSelectionChanged(previousSelection, selectedPosition);
                        }
                    }
                });
    }

    /**
     * Picks the selection in this order: newSelection when it is 0 or more; else the first new
     * message with the old selection's title and content; else the old index when nothing matched;
     * else 0 when nothing was selected. The result is then clamped. Example: old list of 3 with
     * index 2 selected, new list of 2 without that text, newSelection -1: the search fails, 2 is
     * kept and clamped to 1. An empty list ends at -1.
     */
    void setMessages(List<PresenceMessage> newMessages, int newSelection) {
        // Saved so the listener receives the position as it stood in the old list, next to the new
        // position in the new list.
        final int previousSelection = selectedPosition;
        // First, to save the currently selected message.
        PresenceMessage selectedMessage =
                previousSelection >= 0 ? messages.get(previousSelection) : null;
        // Second, reset the whole data list with the newMessages.
        messages.clear();
        messages.addAll(newMessages);

        // Third, check if the newSelection is a valid value,
        // Update the selected position with newSelection if so,
        if (newSelection >= 0) {
            selectedPosition = newSelection;
        }
        // Otherwise, search again if the previous selection
        // can be found in the new data list.
        else if (selectedMessage != null) {
            int i = 0;
            for (PresenceMessage message : newMessages) {
                // Title and content must both be equal, and the first such message wins.
                if (message.title.equals(selectedMessage.title)
                        && message.content.equals(selectedMessage.content)) {
                    selectedPosition = i;
                    break;
                }
                i++;
            }
        } else {
            selectedPosition = 0;
        }
        // Finally, make sure the selectedPosition is inside of list,
        // otherwise, clamp it into the list range.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        } else if (selectedPosition >= newMessages.size()) {
            selectedPosition = newMessages.size() - 1;
        }

        // A full refresh is used because any row's data and radio state may have changed.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(previousSelection, selectedPosition);
        }
    }

    /**
     * With selectedPosition at -1 (before any selection, or after an empty setMessages)
     * ArrayList.get throws IndexOutOfBoundsException, so callers need a selection first.
     */
    PresenceMessage getSelectedMessage() {
        return messages.get(selectedPosition);
    }

    /**
     * Looks up each child view once per holder, so binding only sets values.
     */
    class OooMessageViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView titleView, contentView;
        private ImageView actionButton;
        private View leftGroup;
        private View topBorder;

        public OooMessageViewHolder(View itemView) {
            super(itemView);
            topBorder = itemView.findViewById(R.id.ooo_msg_top_border);
            leftGroup = itemView.findViewById(R.id.ooo_msg_left_group);
            radioButton = itemView.findViewById(R.id.ooo_msg_radio_button);
            titleView = itemView.findViewById(R.id.ooo_msg_title);
            contentView = itemView.findViewById(R.id.ooo_msg_content);
            actionButton = itemView.findViewById(R.id.ooo_msg_action);
        }
    }

    /**
     * onSelectionChanged can receive -1 as the old position when nothing was checked before.
     */
    interface OooMessageListener {
        void onSelectionChanged(int oldSelection, int newSelection);

        void onMessageEdited(PresenceMessage message);

        void onMessageDeleted(PresenceMessage message);
    }
}
