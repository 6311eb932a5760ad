/*
 * Backs the strip of members already added to a conversation, where each row shows a contact's
 * name and avatar with a remove button. Contacts are appended with add and dropped with remove,
 * and each change is followed by a full refresh. Pressing a row's remove button first tells the
 * contact picker, if one is set, then removes the row and unchecks the contact so picker and strip
 * agree. Rows for contacts without a user object fall back to an email or a phone number with a
 * blank avatar.
 */
package com.belrazo.mepsdk.conversation;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.GoogleContact;
import com.belrazo.binder.ui.vo.LocalContact;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.chooser.ISelectContactsController;
import com.belrazo.mepsdk.util.MEPUIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder> {

    /**
     * Insertion order is the display order. Duplicates are not filtered, so adding the same
     * contact twice shows two rows.
     */
    private List<ContactInfo> members = new ArrayList<>();

    private ISelectContactsController contactListController;

    public void add(ContactInfo contact) {
        members.add(contact);
        // A full refresh rather than an insert notification, so every visible row rebinds.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void remove(ContactInfo contact) {
        // List.remove matches by equals first. If nothing matches, the loop removes at most one
        // entry whose user object is the same instance or whose user id is equal. TextUtils.equals
        // treats two null ids as equal, so a contact with no user id matches the first member that
        // also has none.
        if (!members.remove(contact)) {
            // fall back to matching by user object or user id
            Iterator<ContactInfo> itr = members.iterator();
            while (itr.hasNext()) {
                ContactInfo member = itr.next();
                if (member.getUserObject() == contact.getUserObject() || TextUtils.equals(contact.getUserId(), member.getUserId())) {
                    itr.remove();
                    break;
                }
            }
        }
        // The refresh runs even when nothing was removed.
        notifyDataSetChanged();
    }

    public void setContactListController(ISelectContactsController contactListController) {
        // Optional. When it is null, removing a row updates only this strip.
        this.contactListController = contactListController;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        ContactInfo contact = members.get(position);
        holder.bind(contact);
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.added_member_item, parent, false);
        return new MemberViewHolder(itemView);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MXAvatarImageView avatar;
        private TextView nameView;
        private ImageView removeButton;
        /**
         * The contact last bound to this row. A remove click acts on it, so bind must have run
         * before any click.
         */
        private ContactInfo contact;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            removeButton = itemView.findViewById(R.id.btn_remove);
            // One listener per holder reads the current contact at click time, so recycled rows
            // remove the right member.
            removeButton.setOnClickListener(this);
        }

        public void bind(ContactInfo contact) {
            this.contact = contact;
            UserObject user = contact.toUserObject();
            // A contact with a user object shows its display name, badge, cached avatar and
            // presence. Otherwise the raw object's type decides the fallback text.
            if (user != null) {
                nameView.setText(contact.getDisplayName());
                if (MEPUIUtil.canShowExternalBadge(user)) {
                    // Both branches set the drawable, so a recycled row drops a badge left over
                    // from an earlier contact.
                    nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_external_badge, 0, 0, 0);
                } else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                String avatarUrl = UserAvatarUtil.getCachedAvatar2x(user);
                avatar.setAvatarPicture2x(avatarUrl, UserNameUtil.getInitials(user));
                // The presence dot needs both the user to be online and the online indicator to be
                // enabled in the UI feature config.
                boolean showPresence = user.isOnline() && MXUIFeatureConfig.hasOnLineIndicator();
                avatar.showPresence(showPresence);
            } else {
                Object o = contact.getUserObject();
                // Google contacts show their email and local contacts their phone number, and both
                // clear the avatar picture.
                if (o instanceof GoogleContact) {
                    nameView.setText(contact.getEmail());
                    avatar.setAvatarPicture2x(null, null);
                } else if (o instanceof LocalContact) {
                    nameView.setText(contact.getPhoneNum());
                    avatar.setAvatarPicture2x(null, null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (contactListController != null) {
                // The picker is told first, then the strip removes the row and the contact's
                // checked flag is cleared.
                contactListController.notifyItemRemoved(contact);
            }
            MembersAdapter.this.remove(contact);
            contact.setChecked(false);
        }
    }
}
