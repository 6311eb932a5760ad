/*
 * Adapts two contact lists, "my contacts" and suggested contacts, into one flat RecyclerView list,
 * with section header and "no contacts" rows inserted as sentinel entries. updateDataChange
 * rebuilds showContacts from the two source lists and the current mode flags, recomputes
 * dataEmpty, reports the new list to the Listener and refreshes the view. getItemViewType and
 * onCreateViewHolder pick one of three layouts from a sentinel's object id, and onBindViewHolder
 * fills the row. In multi-choice mode a tap toggles a checkbox; otherwise it forwards the tap to
 * the OnItemClickListener. The setters for the lists and modes do not rebuild by themselves, so
 * callers must follow them with update() for the change to appear.
 */
package com.belrazo.mepsdk.contact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.MEPConsts;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    /**
     * Colour for the "Your contacts" header while the list holds no real contact rows; the header
     * is then also drawn at 0.6 alpha.
     */
    private static int defaultTitleColor = Color.parseColor("#3C3C43");

    private Context context;
    private Listener listener;
    /**
     * MULTI_CHOICE_MODE shows checkboxes on contact rows, and any mode other than CHOICE_MODE_NONE
     * lets updateDataChange add the placeholder rows when the list would otherwise be empty.
     */
    private int choiceMode = MEPConsts.CHOICE_MODE_NONE;
    private List<MepContact> myContacts = new ArrayList<>();
    private List<MepContact> suggestedContacts = new ArrayList<>();
    /**
     * The list actually displayed, built by updateDataChange from myContacts and suggestedContacts
     * plus sentinel rows; position indexes in the adapter refer to this list.
     */
    private List<MepContact> showContacts = new ArrayList<>();
    private int curContactType = IContactListController.CONTACT_TYPE_ALL;
    private boolean searchMode = false;
    /**
     * Starts true and is recomputed from isEmpty on each rebuild; onBindViewHolder reads it to
     * grey out the "Your contacts" header.
     */
    private boolean dataEmpty = true;
    /**
     * When equal to "open_from_social", updateDataChange skips the placeholder rows.
     */
    private String fromSource;
    private OnItemClickListener itemClickListener;

    public ContactsAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View type 1 is a section header, 3 is the "no contacts" row, and anything else, in
        // practice 2, is a contact row. All three share one ViewHolder, and fields whose ids are
        // missing from a layout stay null from findViewById, which is why bind touches only
        // titleView for sentinel rows.
        if(viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.mep_people_list_title, viewGroup, false);
            return new ViewHolder(itemView, listener);
        } else if(viewType == 3) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.mep_people_list_no_contacts, viewGroup, false);
            return new ViewHolder(itemView, listener);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.mep_people_list_item, viewGroup, false);
            return new ViewHolder(itemView, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are told apart only by their UserObject's object id, so the sentinel ids built in
        // updateDataChange and addContactToTop must match these strings exactly.
        if (showContacts.get(position).getUserObject().getObjectId().equals("type_my_contacts")
                || showContacts.get(position).getUserObject().getObjectId().equals("type_suggested_contacts")) {
            return 1;
        } else if(showContacts.get(position).getUserObject().getObjectId().equals("type_no_contacts")) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final MepContact mepContact = showContacts.get(position);
        final UserObject userObject = mepContact.getUserObject();
        boolean externalUser = userObject.isExternalUser();
        // The three sentinel branches set only titleView; every other row is treated as a real
        // contact.
        if (userObject.getObjectId().equals("type_my_contacts")) {
            viewHolder.titleView.setText(ApplicationDelegate.getString(R.string.Your_Contacts));
            if(dataEmpty) {
                viewHolder.titleView.setTextColor(defaultTitleColor);
                viewHolder.titleView.setAlpha(0.6f);
            } else {
                viewHolder.titleView.setTextColor(ApplicationDelegate.getColor(R.color.mep_contacts_typ_title_color));
            }
        } else if (userObject.getObjectId().equals("type_suggested_contacts")) {
            viewHolder.titleView.setText(ApplicationDelegate.getString(R.string.Suggested));
        } else if(userObject.getObjectId().equals("type_no_contacts")) {
            viewHolder.titleView.setText(ApplicationDelegate.getString(R.string.No_Contacts));
            viewHolder.titleView.setAlpha(0.6f);
        } else {
            // Disabled contacts are dimmed to 0.3, and enabled ones are reset to 1.0 explicitly,
            // because a recycled holder may still carry the dimmed alpha from an earlier row.
            if (!mepContact.isEnable()) {
                viewHolder.avatarView.setAlpha(0.3f);
                viewHolder.titleView.setAlpha(0.3f);
                viewHolder.subtitleView.setAlpha(0.3f);
            } else {
                viewHolder.avatarView.setAlpha(1.0f);
                viewHolder.titleView.setAlpha(1.0f);
                viewHolder.subtitleView.setAlpha(1.0f);
            }
            viewHolder.titleView.setText(UserNameUtil.getDisplayName(userObject));
            //checkbox (shown only in choice mode 1)
            boolean isCheckBoxVisible = (choiceMode == MEPConsts.MULTI_CHOICE_MODE);
            viewHolder.checkbox.setVisibility(isCheckBoxVisible ? View.VISIBLE : View.GONE);
            if (isCheckBoxVisible) {
                viewHolder.checkbox.setChecked(mepContact.isUserChecked());
                // Checked and enabled rows get the branding colour as a tint: an alpha of 26 out
                // of 255 is about 10% opacity, so the colour shows only faintly.
                if (mepContact.isUserChecked() && mepContact.isEnable()) {
                    viewHolder.rootView.setBackgroundColor(OrgBranding.getInstance().getBrandingColor());
                    viewHolder.rootView.getBackground().setAlpha(26);
                } else {
                    viewHolder.rootView.setBackgroundColor(Color.WHITE);
                }
                // Toggles the model's checked flag, then notifyItemChanged re-runs
                // onBindViewHolder for this row so the checkbox and background follow the new
                // state. The position used is the one captured when the row was bound; disabled
                // rows ignore taps.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mepContact.isEnable())
                            return;
                        mepContact.setUserChecked(!mepContact.isUserChecked());
                        notifyItemChanged(position);
                        if (itemClickListener != null) {
                            itemClickListener.onItemSelected(mepContact, mepContact.isUserChecked());
                        }
                    }
                });
            } else {
                // Outside multi-choice mode a tap on an enabled row is passed on as a plain item
                // click, with no selection state kept.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mepContact.isEnable())
                            return;
                        if(itemClickListener != null) {
                            itemClickListener.onItemClick(mepContact);
                        }
                    }
                });
            }
            viewHolder.externalIndicator.setVisibility(externalUser ? View.VISIBLE : View.GONE);
            if(userObject instanceof BizGroupMember) {
                UserRelation userRelation = MEPCoreManager.getInstance().getRelationManager().findRelation(userObject.getUserId());
                if (userRelation != null) {
                    userRelation.getStatus();
                }
            }
            if (userObject instanceof UserRelation) {
                UserRelation userRelation = (UserRelation) userObject;
                userRelation.getStatus();
            }
            // Hidden on every bind, null-checked because the inflated layout may lack this icon.
            if (viewHolder.pendingStatusIcon != null) {
                viewHolder.pendingStatusIcon.setVisibility(View.GONE);
            }
            boolean isUserPresenceEnabled = FeatureConfig.isUserPresenceEnabled();
            // Whether presence is shown on the avatar is read from FeatureConfig at each bind, so
            // a change in the flag takes effect as rows are rebound.
            MXCoverViewHelper.loadAvatar(viewHolder.avatarView, userObject, isUserPresenceEnabled);
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(MEPUIUtil.getSubtitle(userObject));
            // The checkbox follows the contact's enabled flag even when it is hidden, so it is
            // already right if choice mode changes.
            viewHolder.checkbox.setEnabled(mepContact.isEnable());

            // Called last, after all default binding, so the listener can override anything set
            // above for this row.
            if (listener != null) {
                listener.onViewBound(viewHolder, mepContact);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts header and placeholder rows as well as contacts.
        return showContacts.size();
    }

    public void addCollaborators(List<MepContact> list) {
        suggestedContacts.addAll(list);
        updateDataChange();
    }

    /**
     * Puts the contact right after the first row, which is a header whenever the list came from
     * updateDataChange. It changes only showContacts, so the next rebuild drops the contact unless
     * it is also in myContacts or suggestedContacts. On an empty list it adds a "Your contacts"
     * header first.
     */
    public void addContactToTop(MepContact contact) {
        if(showContacts.size() >= 1) {
            showContacts.add(1, contact);
        } else {
            showContacts.add(MepContact.wrap(new UserObject("type_my_contacts", "type_my_contacts")));
            showContacts.add(contact);
        }
        notifyDataSetChanged();
    }

    public void addContacts(List<MepContact> list) {
        myContacts.addAll(list);
        updateDataChange();
    }

    /**
     * After clearing, the rebuild may still produce the header and "no contacts" rows if a choice
     * mode is active.
     */
    public void clearAll() {
        if(myContacts != null) {
            myContacts.clear();
        }
        if(suggestedContacts != null) {
            suggestedContacts.clear();
        }
        updateDataChange();
    }

    public List<MepContact> getShowContacts() {
        return showContacts;
    }

    /**
     * Returns true when the list holds only sentinel rows. For example, [my-contacts header,
     * no-contacts row] gives true, while any single real contact gives false.
     */
    public boolean isEmpty() {
        if(showContacts == null || showContacts.isEmpty()) {
            return true;
        } else {
            for(MepContact mepContact : showContacts) {
                UserObject userObject = mepContact.getUserObject();
                if(!userObject.getObjectId().equals("type_my_contacts")
                        && !userObject.getObjectId().equals("type_suggested_contacts")
                        && !userObject.getObjectId().equals("type_no_contacts")) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /**
     * removeAll matches items through MepContact.equals, so callers must pass equal instances for
     * the rows to be removed.
     */
    public void removeCollaborators(List<MepContact> items) {
        this.suggestedContacts.removeAll(items);
        notifyDataSetChanged();
        updateDataChange();
    }

    public void removeContacts(List<MepContact> list) {
        myContacts.removeAll(list);
        updateDataChange();
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setCurContactType(int curContactType) {
        this.curContactType = curContactType;
    }

    public void setIsFrom(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Replaces the contents without rebuilding; call update() to show the change.
     */
    public void setMyContacts(List<MepContact> contacts) {
        this.myContacts.clear();
        myContacts.addAll(contacts);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Like setMyContacts, this only replaces the source list; the display changes on the next
     * update().
     */
    public void setSuggestedContacts(List<MepContact> contacts) {
        suggestedContacts.clear();
        suggestedContacts.addAll(contacts);
    }

    public void update() {
        this.updateDataChange();
    }

    /**
     * Builds the list in a fixed order: the my-contacts header and contacts, then the suggested
     * header and contacts, then, if still empty, the placeholder rows. Example: 2 contacts and 3
     * suggestions give 7 rows (header, 2, header, 3); with CONTACT_TYPE_INTERNAL only the first 3
     * rows appear.
     */
    public void updateDataChange() {
        List<MepContact> newShowContacts = new ArrayList<>();

        if(myContacts != null && myContacts.size() > 0) {
            newShowContacts.add(MepContact.wrap(new UserObject("type_my_contacts", "type_my_contacts")));
            newShowContacts.addAll(myContacts);
        }

        // suggested contacts are not shown for contact type 2
        if(curContactType != IContactListController.CONTACT_TYPE_INTERNAL) {
            if(suggestedContacts != null && suggestedContacts.size() > 0) {
                newShowContacts.add(MepContact.wrap(new UserObject("type_suggested_contacts", "type_suggested_contacts")));
                newShowContacts.addAll(suggestedContacts);
            }
        }

        // The placeholder appears only when a choice mode is active, no search is running, the
        // source is not "open_from_social" and both sections were empty. It yields a my-contacts
        // header followed by a "no contacts" row, and isEmpty then reports true.
        if(choiceMode != MEPConsts.CHOICE_MODE_NONE && !searchMode && !TextUtils.equals(fromSource, "open_from_social")) {
            if(newShowContacts.isEmpty()) {
                newShowContacts.add(MepContact.wrap(new UserObject("type_my_contacts", "type_my_contacts")));
                newShowContacts.add(MepContact.wrap(new UserObject("type_no_contacts", "type_no_contacts")));
            }
        }

        // A new list object replaces the old one, so a list obtained earlier from getShowContacts
        // no longer reflects what is displayed.
        showContacts = newShowContacts;

        // Has to run after the assignment above, because isEmpty reads showContacts.
        dataEmpty = isEmpty();
        if(listener != null) {
            listener.onDataChanged(showContacts);
        }
        notifyDataSetChanged();
    }

    /**
     * onViewBound is called for each contact row after default binding; onDataChanged receives
     * each rebuilt display list before the view refresh.
     */
    public interface Listener {
        void onViewBound(ContactsAdapter.ViewHolder holder, MepContact contact);

        void onDataChanged(List<MepContact> showContacts);
    }

    /**
     * Holds the child views of any of the three row layouts; views absent from the inflated layout
     * are null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        CheckBox checkbox;
        TextView titleView;
        MXCoverView avatarView;
        TextView subtitleView;
        ImageView externalIndicator;
        ImageView pendingStatusIcon;
        ViewStub extraStub;

        public ViewHolder(View itemView, Listener listener) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootview);
            externalIndicator = itemView.findViewById(R.id.external_indicator);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            avatarView = itemView.findViewById(R.id.user_avatar);
            checkbox = itemView.findViewById(R.id.checkbox);
            pendingStatusIcon = itemView.findViewById(R.id.iv_status_pending);
            // Exposed through getExtraView so code outside the adapter can reach this optional
            // stub in a row.
            extraStub = itemView.findViewById(R.id.extra);
        }

        public CheckBox getCheckbox() {
            return checkbox;
        }

        public ViewStub getExtraView() {
            return extraStub;
        }
    }

    /**
     * onItemClick fires for taps outside multi-choice mode; onItemSelected fires in multi-choice
     * mode with the contact's new checked state.
     */
    public static interface OnItemClickListener {
        public void onItemClick(MepContact mepContact);
        public void onItemSelected(MepContact mepContact, boolean selected);
    }

}
