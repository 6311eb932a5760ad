/*
 * Lists the presence statuses a user can pick as radio rows and keeps the checked row in step with
 * the current PresenceInteractor.PresenceData, not with taps. setMessages and setPresenceData both
 * store their input, rerun updateSelection to find the first row matching the current status, and
 * redraw every row. Rows are greyed and lose their tap listener when isEditableStatus rejects the
 * data. A tap on an editable row only calls onStatusSelected, so the radio moves once the owner
 * passes new presence data back in. Rows without an index get an edit/delete popup whose choices
 * go to the same listener.
 */
package com.belrazo.mepsdk.profile.presence;

import android.text.TextUtils;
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

import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.widget.MXPresenceImageView;

import java.util.ArrayList;
import java.util.List;

class PresenceStatusAdapter extends RecyclerView.Adapter<PresenceStatusAdapter.PresenceStatusViewHolder> {

    private final PresenceStatusListener listener;
    private final List<PresenceMessage> messages = new ArrayList<>();
    /**
     * -1 means no row is checked, for example with no presence data, while out of office, or when
     * no row matches; only updateSelection changes it.
     */
    private int selectedPosition = -1;
    /**
     * Null until setPresenceData runs; while null every row is drawn as not editable and nothing
     * is checked.
     */
    private PresenceInteractor.PresenceData presenceData;

    PresenceStatusAdapter(PresenceStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Decides whether rows accept taps and are drawn in full colour. It returns false for missing
     * data, for out of office, and for status 200 unless that status is customized; every other
     * case is editable.
     */
    private static boolean isEditableStatus(PresenceInteractor.PresenceData data) {
        if (data == null) {
            return false;
        }
        // If is in OOO, the status list can't be operated.
        if (data.isOOO()) {
            return false;
        }
        // If the status is 200 and it isn't a customized status,
        // the status list can't be operated either.
        if (data.status == 200 && !data.isCustomized) {
            return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull PresenceStatusViewHolder holder, int position) {
        PresenceMessage message = messages.get(position);

        // Evaluated on each bind, so new presence data reaches the rows only through the redraw
        // that setPresenceData triggers.
        boolean editable = isEditableStatus(presenceData);
        holder.radioButton.setChecked(position == selectedPosition);
        holder.radioButton.setEnabled(isEditableStatus(presenceData));
        holder.icon.setStatus(message.status);
        // 255 is fully opaque; the disabled value is 255 * 0.2 = 51 after the int cast.
        holder.icon.setAlpha(editable ? 255 : (int) (255 * 0.2f));
        // Empty or null content shows the title alone in one view. Otherwise title and content get
        // separate views, with the content wrapped by the double_quotation string.
        if (TextUtils.isEmpty(message.content)) {
            holder.titleOnlyView.setVisibility(View.VISIBLE);
            holder.titleOnlyView.setText(message.title);
            holder.titleOnlyView.setTextColor(
                    ApplicationDelegate.getColor(editable ? R.color.mxGrey90 : R.color.mxGrey20));
            holder.titleView.setVisibility(View.GONE);
            holder.messageView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(message.title);
            holder.titleView.setTextColor(
                    ApplicationDelegate.getColor(editable ? R.color.mxGrey90 : R.color.mxGrey20));
            holder.messageView.setVisibility(View.VISIBLE);
            holder.messageView.setText(
                    ApplicationDelegate.getString(R.string.double_quotation, message.content));
            holder.messageView.setTextColor(
                    ApplicationDelegate.getColor(editable ? R.color.mxGrey60 : R.color.mxGrey20));
            holder.titleOnlyView.setVisibility(View.GONE);
        }

        // Non-editable rows get a null listener, which also replaces any listener left by an
        // earlier bind of this holder.
        holder.leftGroup.setOnClickListener(
                editable
                        ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        // if selection isn't changed, we don't need to update anything.
                        if (pos == selectedPosition) {
                            return;
                        }

                        // The adapter does not check the radio itself: selectedPosition changes
                        // only in updateSelection, after the owner calls setPresenceData or
                        // setMessages.
                        listener.onStatusSelected(message);
                    }
                } : null);

        // Only rows whose message has no index show the popup button, and here both edit and
        // delete stay in the menu.
        holder.actionButton.setVisibility(!message.hasIndex() ? View.VISIBLE : View.GONE);
        holder.actionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                        popupMenu.getMenuInflater()
                                .inflate(
                                        R.menu.menu_presence_customized_message_actions,
                                        popupMenu.getMenu());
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
                                        return true;
                                    }
                                });
                    }
                });
    }

    @NonNull
    @Override
    public PresenceStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mep_presence_edit_status_item, parent, false);
        PresenceStatusViewHolder holder = new PresenceStatusViewHolder(view);
        // A holder marked this way is not returned to the recycler's pool for reuse at other
        // positions.
        holder.setIsRecyclable(false);
        return holder;
    }

    /**
     * The given list's entries are copied in, and the current selection is rechecked against the
     * new rows before the redraw.
     */
    void setMessages(List<PresenceMessage> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        updateSelection();
        notifyDataSetChanged();
    }

    void setPresenceData(PresenceInteractor.PresenceData data) {
        this.presenceData = data;
        updateSelection();
        notifyDataSetChanged();
    }

    // The message list has been changed or the target status has been changed.
    // Re-select the target message item if the status can be operated.
    private void updateSelection() {
        // If status is null, reset the selected position too.
        if (presenceData == null) {
            // With no presence data there is nothing to match, so no row is checked.
            selectedPosition = -1;
            return;
        }

        // If status is in OOO, reset the selected position.
        if (presenceData.isOOO()) {
            selectedPosition = -1;
            return;
        }

        // If the current selection is valid, it doesn't need to re-select.
        if (selectedPosition >= 0
                && selectedPosition < messages.size()
                && matchesCurrentStatus(messages.get(selectedPosition))) {
            // Keeping a still-matching index means that when several rows match, the row already
            // checked stays checked instead of jumping to the first match.
            return;
        }

        // Searching the target message which is based on the current status.
        selectedPosition = -1;
        // The scan is linear and the first matching row wins; with no match the selection stays
        // -1, so no radio is checked.
        int i = 0;
        for (PresenceMessage message : messages) {
            if (matchesCurrentStatus(message)) {
                selectedPosition = i;
                return;
            }
            i++;
        }
    }

    /**
     * Called only after updateSelection has ruled out null presenceData. Status codes must match
     * first. A customized status with a non-empty title or message matches only a row without an
     * index whose title and content are equal to it. Otherwise any row with an index and the same
     * status matches. Example: customized data with title "Lunch" and message "" skips indexed
     * rows and takes an unindexed row with title "Lunch" and content "".
     */
    private boolean matchesCurrentStatus(PresenceMessage message) {
        if (message.status != presenceData.status) {
            return false;
        }

        if (presenceData.isCustomized
                && (!TextUtils.isEmpty(presenceData.title)
                || !TextUtils.isEmpty(presenceData.message))) {
            if (message.hasIndex()) {
                return false;
            }
            return message.title.equals(presenceData.title)
                    && message.content.equals(presenceData.message);
        } else {
            return message.hasIndex();
        }
    }

    /**
     * Static, and holds only view references looked up once in the constructor.
     */
    static class PresenceStatusViewHolder extends RecyclerView.ViewHolder {

        private RadioButton radioButton;
        private MXPresenceImageView icon;
        private TextView titleOnlyView, titleView, messageView;
        private ImageView actionButton;
        private View leftGroup;

        public PresenceStatusViewHolder(View itemView) {
            super(itemView);

            leftGroup = itemView.findViewById(R.id.presence_status_item_left_group);
            radioButton = itemView.findViewById(R.id.presence_status_item_radio_button);
            icon = itemView.findViewById(R.id.presence_status_item_icon);
            titleOnlyView = itemView.findViewById(R.id.presence_status_item_title_only);
            titleView = itemView.findViewById(R.id.presence_status_item_title);
            messageView = itemView.findViewById(R.id.presence_status_item_msg);
            actionButton = itemView.findViewById(R.id.presence_status_item_action);
        }
    }

    /**
     * onStatusSelected fires only for taps on editable rows that are not already checked.
     */
    interface PresenceStatusListener {
        void onStatusSelected(PresenceMessage message);

        void onMessageEdited(PresenceMessage message);

        void onMessageDeleted(PresenceMessage message);
    }
}
