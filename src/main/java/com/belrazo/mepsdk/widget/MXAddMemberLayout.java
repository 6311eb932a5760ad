/*
 * Shows the picked contacts as a horizontal row of avatars. onContactItemClick mirrors the
 * chooser: a checked contact is added once and an unchecked one is removed. Tapping an avatar
 * removes it, unchecks the contact and tells the chooser's controller. Every change ends in
 * notifyDataSetChanged, which the registered observer turns into onDataChanged for the listener.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.mepsdk.chooser.ISelectContactsController;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of avatars of the contacts picked so far. A contact is added when it is checked in
 * the chooser and removed when unchecked; tapping an avatar removes it and unchecks it in the
 * chooser. The listener hears each change.
 */
public class MXAddMemberLayout extends RecyclerView {
    /**
     * The single source for the adapter; contains and remove match contacts by ContactInfo.equals.
     */
    private final List<ContactInfo> members = new ArrayList<>();
    private final MemberAdapter adapter = new MemberAdapter();
    private ISelectContactsController contactListController;
    private onContactsListener listener;
    /**
     * Only onChanged is overridden, so only full refreshes reach the listener; every change here
     * uses notifyDataSetChanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    };

    public interface onContactsListener {
        void onDataChanged();
    }

    public MXAddMemberLayout(Context context) {
        super(context);
        init(context);
    }

    public MXAddMemberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
        // The observer stays registered until unregisterAdapterDataObserver is called.
        adapter.registerAdapterDataObserver(observer);
    }

    public void setOnContactsListener(onContactsListener listener) {
        this.listener = listener;
    }

    public void setContactListController(ISelectContactsController controller) {
        contactListController = controller;
    }

    /**
     * The number of picked contacts.
     */
    public int getItemCount() {
        return members.size();
    }

    /**
     * Adds a checked contact (once) or removes an unchecked one.
     */
    public void onContactItemClick(ContactInfo contact) {
        if (contact.isChecked()) {
            if (!members.contains(contact)) {
                members.add(contact);
                // The new avatar is appended at the end, so the row scrolls there to show it.
                scrollToPosition(members.size() - 1);
            }
        } else {
            // A no-op when the contact was never added.
            members.remove(contact);
        }
        adapter.notifyDataSetChanged();
    }

    public void unregisterAdapterDataObserver() {
        adapter.unregisterAdapterDataObserver(observer);
    }

    private class MemberAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A 40 dp square: at density 2.0 this is 80 px, with a 16 px end margin from size / 5.
            int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
            MXAvatarImageView view = new MXAvatarImageView(parent.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            lp.setMarginEnd(size / 5);
            view.setLayoutParams(lp);
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final ContactInfo contact = members.get(position);
            Object user = contact.getUserObject();
            // A contact whose user object is not a UserObject gets an empty avatar.
            if (user instanceof UserObject) {
                ((MXAvatarImageView) holder.itemView).setAvatarPicture(UserAvatarUtil.getCachedAvatar((UserObject) user),
                        ContactInfo.getInitials((UserObject) user));
            } else {
                ((MXAvatarImageView) holder.itemView).setAvatarPicture(null, null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact is removed from the list and unchecked before the controller
                    // hears of it.
                    members.remove(contact);
                    contact.setChecked(false);
                    if (contactListController != null) {
                        contactListController.notifyItemRemoved(contact);
                    }
                    // The adapter refresh also fires the observer, so the listener hears of taps
                    // as well.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}
