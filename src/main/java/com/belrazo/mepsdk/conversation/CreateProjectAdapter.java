/*
 * Shows a read-only list of contacts for the create-project screen, one row per contact. The
 * adapter keeps the list it was constructed with and treats a null list as empty. Each row is
 * inflated from the list-item layout, and its view holder looks up its child views once. On each
 * bind the holder converts the contact to a user object, then fills in the avatar, display name,
 * optional external badge, subtitle and external-indicator icon.
 */
package com.belrazo.mepsdk.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.List;

public class CreateProjectAdapter extends RecyclerView.Adapter<CreateProjectAdapter.CreateProjectViewHolder> {

    /**
     * Kept by reference from the constructor and may be null, in which case the adapter shows no
     * rows.
     */
    private List<ContactInfo> contacts;

    /**
     * The context argument is not stored.
     */
    public CreateProjectAdapter(Context context, List<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    public void setData(List<UserBinderTransaction> data) {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CreateProjectViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so contacts is non-null
        // whenever this runs.
        holder.bind(contacts.get(position), position);
    }

    @NonNull
    @Override
    public CreateProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false for attachToRoot applies the parent's layout params but leaves adding the
        // row to RecyclerView.
        View itemView = inflater.inflate(R.layout.create_project_list_item, parent, false);
        return new CreateProjectViewHolder(itemView);
    }

    class CreateProjectViewHolder extends RecyclerView.ViewHolder {

        MXCoverView avatar;
        TextView titleView;
        TextView subtitleView;
        ImageView externalIndicator;

        public CreateProjectViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder and reused on every later bind.
            avatar = itemView.findViewById(R.id.user_avatar);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            externalIndicator = itemView.findViewById(R.id.external_indicator);
        }

        public void bind(ContactInfo contact, int position) {
            UserObject user = contact.toUserObject();
            MXCoverViewHelper.loadAvatar(avatar, user, true);
            titleView.setText(UserNameUtil.getDisplayName(user));

            // Both branches set the drawable, so a recycled row never keeps the badge of a contact
            // it showed earlier.
            if (MEPUIUtil.canShowExternalBadge(user)) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_external_badge, 0, 0, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            String subtitle = user.getSubtitle();
            // A null or empty subtitle hides the view with GONE, so the title takes the freed
            // space.
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            // The indicator shows only when the current user belongs to an org, the contact's org
            // id differs from it, and the feature flag is on. The contact's org id must be
            // non-null, because equals is called on it.
            if (MyProfileInteractorImpl.getInstance().isOrgMember() && !user.getOrgId().equals(MyProfileInteractorImpl.getInstance().getOrgId()) && Flaggr.getInstance().isEnabled(R.bool.enable_external_indicator)) {
                if (externalIndicator != null) {
                    externalIndicator.setVisibility(View.VISIBLE);
                } else {
                    externalIndicator.setVisibility(View.GONE);
                }
            } else {
                externalIndicator.setVisibility(View.GONE);
            }
        }
    }
}
