/*
 * Backs an attendee list in which one shared sentinel entry, mock_invite, is drawn as an invite
 * action row and every other entry as a contact row. newView inflates a layout for the row kind
 * and stores a ViewHolder in the view's tag, and bindView fills that holder from the type of the
 * entry's user object. In checkable mode the rows show checkboxes, and the action row shows a
 * select-all toggle whose state is reported through ActionEventListener rather than applied here.
 * exist and remove match contacts by identity or by shared phone, email or id fields, and
 * getInvitees returns the entries that count as chosen.
 */
package com.belrazo.mepsdk.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.EnhancedArrayAdapter;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.common.framework.R;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.MXCoverView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MepAttendeeListAdapter extends EnhancedArrayAdapter<ContactInfo> implements View.OnClickListener {
    /**
     * Recognised only by reference: every check uses ==, so only this exact instance is drawn as
     * the invite row and skipped by exist, remove and getInvitees.
     */
    public static final ContactInfo<String> mock_invite = new ContactInfo<>(null);

    private ActionEventListener actionEventListener;
    private boolean checkable = false;
    private boolean memberRoleVisible = false;
    private boolean memberInfoVisible = true;
    private boolean arrowVisible = true;
    private boolean allSelected = true;

    /**
     * The row at this position hides its divider. It defaults to 0, so until it is set, the first
     * row hides its divider.
     */
    private int lastMembersIndex;

    /**
     * Puts the sentinel first, then BinderMember owners ahead of non-owners, and returns 0 for all
     * other pairs. Collections.sort is stable, so tied entries keep their insertion order.
     * Example: [B, ownerA, sentinel] sorts to [sentinel, ownerA, B].
     */
    private Comparator<ContactInfo> sortComparator = new Comparator<ContactInfo>() {
        @Override
        public int compare(ContactInfo contactInfo, ContactInfo t1) {
            if (contactInfo == mock_invite) {
                return -1;
            }
            if (t1 == mock_invite) {
                return 1;
            }

            Object object1 = contactInfo.getUserObject();
            Object object2 = t1.getUserObject();

            if (object1 instanceof BinderMember && object2 instanceof BinderMember) {
                BinderMember bizGroupMember1 = (BinderMember) object1;
                BinderMember bizGroupMember2 = (BinderMember) object2;

                if (bizGroupMember1.isOwner() && !bizGroupMember2.isOwner()) {
                    return -1;
                } else if (!bizGroupMember1.isOwner() && bizGroupMember2.isOwner()) {
                    return 1;
                }
            }


            return 0;
        }
    };

    public MepAttendeeListAdapter(Context context) {
        super(context);
    }

    public void sort() {
        // Sorts the superclass's backing list in place, so positions seen by getItem change.
        Collections.sort(mObjects, sortComparator);
    }

    private boolean isCurrentUser(ContactInfo contactInfo) {
        Object object = contactInfo.getUserObject();
        if (object instanceof UserObject) {
            UserObject userObject = (UserObject) object;
            // A user counts as the current user if it is flagged as myself or if its id matches
            // the profile's current user id.
            if (userObject.isMyself() || TextUtils.equals(userObject.getUserId(), MyProfileInteractorImpl.getInstance().getCurrentUser().getUserId())) {
                return true;
            }
        }
        return false;
    }

    protected void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Only forwards the wanted state to the listener; the adapter changes no checked flags itself.
     */
    private void selectAll(boolean select) {
        if (actionEventListener != null) {
            actionEventListener.setSelectAll(select);
        }
    }

    /**
     * Marks every incoming contact checked before adding it, so in checkable mode new entries
     * start selected and appear in getInvitees.
     */
    public void addAll(List<ContactInfo> list) {
        if (list != null && !list.isEmpty()) {
            for (ContactInfo contactInfo : list) {
                contactInfo.setChecked(true);
            }
        }

        super.addAll(list);
    }

    @Override
    protected void bindView(View view, Context context, int position) {
        ContactInfo tag = getItem(position);
        // The holder comes from the tag set in newView for the same row kind, so a sentinel view
        // carries only mSelectTv and mContentLayout.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.mUserTag = tag;

        if (tag == mock_invite) {
            if (viewHolder.mSelectTv != null) {
                // With the sentinel as the only row, the select toggle is hidden and the whole row
                // opens the invite action. Once contacts exist, the toggle is shown and the row
                // click is cleared.
                if (getCount() <= 1) {
                    viewHolder.mSelectTv.setVisibility(View.GONE);
                    if (viewHolder.mContentLayout != null) {
                        viewHolder.mContentLayout.setOnClickListener(this);
                    }
                } else {
                    viewHolder.mSelectTv.setVisibility(View.VISIBLE);
                    if (viewHolder.mContentLayout != null) {
                        viewHolder.mContentLayout.setOnClickListener(null);
                    }
                }

                // All rows count as selected when the invitees equal the row count minus the
                // sentinel row. Example: with 4 rows and 3 checked contacts, the label is Deselect
                // All and allSelected is true; with 2 checked, the label is Select All. onClick
                // reads allSelected to toggle.
                if (getInvitees().size() == getCount() - 1) {
                    allSelected = true;
                    viewHolder.mSelectTv.setText(ApplicationDelegate.getString(R.string.AGIPC_DeselectAll));
                } else {
                    allSelected = false;
                    viewHolder.mSelectTv.setText(ApplicationDelegate.getString(R.string.Select_All));
                }
                viewHolder.mSelectTv.setOnClickListener(this);
            } else {
                // The non-checkable layout has no select toggle, so the row itself opens the
                // invite action.
                if (viewHolder.mContentLayout != null) {
                    viewHolder.mContentLayout.setOnClickListener(this);
                }
            }
            return;
        }

        viewHolder.mMemberRoleTv.setVisibility(memberRoleVisible ? View.VISIBLE : View.GONE);

        boolean isTeam = false;
        String memberName = null;
        int memberCount = 0;
        boolean isDeleted = false;
        Object object = tag.getUserObject();
        // Presence follows the feature flag, except for deleted members, which turn it off below.
        boolean showPresence = FeatureConfig.isUserPresenceEnabled();
        // Dispatch order matters: contacts and binder members are handled before generic users
        if (object instanceof UserContact) {
        } else if (object instanceof BinderMember) {
            BinderMember member = (BinderMember) object;
            // Team members show the team name and team size. Deleted users also lose the arrow
            // further down.
            if (member.isTeam()) {
                isTeam = true;
                memberName = member.getTeamName();
                if (member.getTeam() != null) {
                    memberCount = member.getTeam().getMemberCount();
                }
            } else if (member.isDeletedUser()) {
                isDeleted = true;
                showPresence = false;
            }
            // The role label is Host for owners and Pending for status value 10; any other status
            // gets Accepted.
            if (member.isOwner()) {
                viewHolder.mMemberRoleTv.setText(String.format("%s ", ApplicationDelegate.getString(R.string.Host)));
            } else if (member.getStatus() == 10) {
                viewHolder.mMemberRoleTv.setText(String.format("%s ", ApplicationDelegate.getString(R.string.Pending)));
            } else {
                viewHolder.mMemberRoleTv.setText(String.format("%s ", ApplicationDelegate.getString(R.string.Accepted)));
            }
        } else if (object instanceof UserObject) {
        } else if (object instanceof UserTeam) {
            isTeam = true;
            UserTeam userTeam = (UserTeam) object;
            memberName = userTeam.getName();
            memberCount = userTeam.getMemberCount();
        } else if (object instanceof BizGroupMember) {
            BizGroupMember teamMember = (BizGroupMember) object;
        }
        // Only UserObject entries get a loaded avatar, with or without presence. All others get
        // the default image.
        if (object instanceof UserObject) {
            MXCoverViewHelper.loadAvatar(viewHolder.mIconIv, (UserObject) object, showPresence);
        } else {
            MXCoverViewHelper.loadImageResources(viewHolder.mIconIv, new int[]{R.drawable.user_default_avatar});
        }

        if (isTeam) {
            viewHolder.mMemberNameTv.setText(memberName);
            viewHolder.mTeamMembersCountTv.setVisibility(memberInfoVisible ? View.VISIBLE : View.GONE);
            // A count of 0 leaves the text empty. Otherwise the plural string is lowercased; for
            // example, a memberCount of 3 picks the plural form for 3.
            if (memberCount != 0) {
                viewHolder.mTeamMembersCountTv.setText(ApplicationDelegate.getContext().getResources().getQuantityString(R.plurals.x_Members, memberCount, Integer.valueOf(memberCount)).toLowerCase());
            } else {
                viewHolder.mTeamMembersCountTv.setText("");
            }
        } else {
            // The current user's name goes through the x_Me string with the display name. Other
            // users fall back from display name to email to phone, and if all three are empty the
            // name text is left unchanged.
            if (isCurrentUser(tag)) {
                viewHolder.mMemberNameTv.setText(ApplicationDelegate.getString(R.string.x_Me, tag.getDisplayName()));
            } else {
                String displayName = tag.getDisplayName();
                if (!TextUtils.isEmpty(displayName)) {
                    viewHolder.mMemberNameTv.setText(displayName);
                } else if (!TextUtils.isEmpty(tag.getEmail())) {
                    viewHolder.mMemberNameTv.setText(tag.getEmail());
                } else if (!TextUtils.isEmpty(tag.getPhoneNum())) {
                    viewHolder.mMemberNameTv.setText(tag.getPhoneNum());
                }

                // The external badge is set only on rows that are not the current user, and only
                // when the layout has the indicator.
                if (viewHolder.mExtIndicator != null) {
                    viewHolder.mExtIndicator.setVisibility(shouldShowExternalBadge(tag) ? View.VISIBLE : View.GONE);
                }
            }

            String text = "";
            // The subtitle is shown only for a UserObject with a non-empty user id. For other
            // entries this block does not touch the count view's visibility.
            if (object instanceof UserObject) {
                if (!TextUtils.isEmpty(((UserObject) object).getUserId())) {
                    text = ((UserObject) object).getSubtitle();
                    if (!TextUtils.isEmpty(text)) {
                        viewHolder.mTeamMembersCountTv.setText(text);
                        viewHolder.mTeamMembersCountTv.setVisibility(memberInfoVisible ? View.VISIBLE : View.GONE);
                    } else {
                        viewHolder.mTeamMembersCountTv.setVisibility(View.GONE);
                    }
                }
            }
        }


        if (position == lastMembersIndex) {
            viewHolder.mDivideLineView.setVisibility(View.GONE);
        } else {
            viewHolder.mDivideLineView.setVisibility(View.VISIBLE);
        }

        // Checkable rows show the checkbox with the entry's checked flag and drop the arrow.
        // Otherwise the arrow appears only for non-deleted UserObjects with a user id. In the
        // remaining cases it is INVISIBLE, which keeps its layout space, unlike GONE.
        if (checkable) {
            viewHolder.mCheckbox.setVisibility(View.VISIBLE);
            viewHolder.mArrowIv.setVisibility(View.GONE);
            viewHolder.mCheckbox.setChecked(tag.isChecked());
        } else {
            viewHolder.mCheckbox.setVisibility(View.GONE);
            if (!arrowVisible) {
                viewHolder.mArrowIv.setVisibility(View.GONE);
            } else if (!isDeleted && object instanceof UserObject && !TextUtils.isEmpty(((UserObject) object).getUserId())) {
                viewHolder.mArrowIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mArrowIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean shouldShowExternalBadge(ContactInfo contactInfo) {
        Object object = contactInfo.getUserObject();
        if (object instanceof UserObject) {
            UserObject user = (UserObject) object;
            // Whether the badge shows is left to MEPUIUtil; entries that are not UserObjects never
            // show it.
            return MEPUIUtil.canShowExternalBadge(user);
        }
        return false;
    }

    /**
     * Returns true on the same instance. Otherwise, for each pair, the first field that both sides
     * have non-empty (phone, then email, then user id, then entity id) alone decides; a mismatch
     * on it moves to the next item without checking later fields. Example: both phones are set but
     * differ and the emails are equal, so the pair does not match. Null items and the sentinel are
     * skipped.
     */
    public boolean exist(ContactInfo contact) {
        if (contact == null) {
            return false;
        }
        int count = super.getCount();
        String phone1 = contact.getPhoneNum();
        String email1 = contact.getEmail();
        String userId1 = contact.getUserId();
        String id1 = null;

        if (contact.getUserObject() instanceof EntityBase) {
            id1 = ((EntityBase) contact.getUserObject()).getId();
        }

        for (int index = 0; index < count; index++) {
            ContactInfo tempContact = getItem(index);
            if (tempContact == null) {
                continue;
            }

            if (tempContact == mock_invite) {
                continue;
            }

            if (contact == tempContact) {
                return true;
            }

            String phone2 = tempContact.getPhoneNum();
            String email2 = tempContact.getEmail();
            String userId2 = tempContact.getUserId();
            String id2 = null;
            if (tempContact.getUserObject() instanceof EntityBase) {
                id2 = ((EntityBase) tempContact.getUserObject()).getId();
            }

            if (!TextUtils.isEmpty(phone1) && !TextUtils.isEmpty(phone2)) {
                if (TextUtils.equals(phone1, phone2)) {
                    return true;
                } else {
                    continue;
                }
            }

            if (!TextUtils.isEmpty(email1) && !TextUtils.isEmpty(email2)) {
                if (TextUtils.equals(email1, email2)) {
                    return true;
                } else {
                    continue;
                }
            }
            if (!TextUtils.isEmpty(userId1) && !TextUtils.isEmpty(userId2)) {
                if (TextUtils.equals(userId1, userId2)) {
                    return true;
                } else {
                    continue;
                }
            }

            if (!TextUtils.isEmpty(id1) && !TextUtils.isEmpty(id2)) {
                if (TextUtils.equals(id1, id2)) {
                    return true;
                } else {
                    continue;
                }
            }

        }
        return false;
    }

    public List<ContactInfo> getInvitees() {
        List<ContactInfo> selectedAttendees = new ArrayList<>();
        int count = super.getCount();
        for (int index = 0; index < count; index++) {
            ContactInfo contactInfo = getItem(index);
            // In checkable mode only checked entries count; otherwise every entry except the
            // sentinel does.
            if (checkable) {
                if (contactInfo != mock_invite && contactInfo.isChecked()) {
                    selectedAttendees.add(contactInfo);
                }
            } else {
                if (contactInfo != mock_invite) {
                    selectedAttendees.add(contactInfo);
                }
            }
        }
        return selectedAttendees;
    }

    @Override
    public void remove(ContactInfo contact) {
        if (contact == null) {
            return;
        }
        int count = super.getCount();
        String email1 = contact.getEmail();
        String userId1 = contact.getUserId();

        for (int index = 0; index < count; index++) {
            ContactInfo tempContact = getItem(index);
            if (tempContact == null) {
                continue;
            }

            if (tempContact == mock_invite) {
                continue;
            }

            if (contact == tempContact) {
                super.remove(tempContact);
                return;
            }

            String email2 = tempContact.getEmail();
            String userId2 = tempContact.getUserId();

            if (!TextUtils.isEmpty(email1) && !TextUtils.isEmpty(email2)) {
                if (TextUtils.equals(email1, email2)) {
                    super.remove(tempContact);
                    return;
                } else {
                    continue;
                }
            }
            if (!TextUtils.isEmpty(userId1) && !TextUtils.isEmpty(userId2)) {
                if (TextUtils.equals(userId1, userId2)) {
                    super.remove(tempContact);
                    return;
                } else {
                    continue;
                }
            }

        }

    }

    @Override
    protected View newView(Context context, int position, ViewGroup viewGroup, int type) {
        View view;
        ViewHolder holder = new ViewHolder();
        // The layout is chosen by row kind. The checkable variant of the action row is the only
        // one that has the select toggle, so mSelectTv is non-null only there.
        if (getItem(position) == mock_invite) {
            if (checkable) {
                view = View.inflate(context, R.layout.row_invited_members_action_bar_2, null);
                holder.mSelectTv = (TextView) view.findViewById(R.id.tv_select);
            } else {
                view = View.inflate(context, R.layout.row_invited_members_action_bar, null);
            }
            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            // The title and the icon both route to onClick, which treats them as an invite tap.
            titleTv.setText(com.belrazo.mepsdk.R.string.Invite_Participants);
            titleTv.setOnClickListener(this);
            holder.mContentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
            View iconView = view.findViewById(R.id.invite_member_icon);
            iconView.setOnClickListener(this);
        } else {

            view = View.inflate(context, R.layout.row_invited_members_for_settings, null);
            holder.mIconIv = (MXCoverView) view.findViewById(R.id.iv_member_avatar);
            holder.mMemberNameTv = (TextView) view.findViewById(R.id.tv_member_name);
            // Fields for contact rows only; bindView returns before touching them for the
            // sentinel.
            holder.mMemberNameTv.setVisibility(View.VISIBLE);
            holder.mMemberRoleTv = (TextView) view.findViewById(R.id.tv_member_role);
            holder.mArrowIv = (ImageView) view.findViewById(R.id.iv_arrow);
            holder.mTeamMembersCountTv = (TextView) view.findViewById(R.id.tv_team_members_count);
            holder.mDivideLineView = view.findViewById(R.id.view_divide_line);
            holder.mCheckbox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.mExtIndicator = (ImageView) view.findViewById(R.id.external_indicator);
        }

        view.setTag(holder);

        return view;
    }

    @Override
    public void onClick(View v) {
        // tv_select toggles against allSelected as last computed in bindView. The title, icon and
        // content layout pass the tapped view to clickOnInvite as its anchor. With no listener,
        // nothing happens.
        int id = v.getId();
        if (id == R.id.tv_select) {
            selectAll(!allSelected);
        } else if (id == R.id.tv_title || id == R.id.invite_member_icon || id == R.id.layout_content) {
            if (actionEventListener != null) {
                actionEventListener.clickOnInvite(v);
            }
        }
    }


    public void setActionEventListener(ActionEventListener listener) {
        actionEventListener = listener;
    }

    public void setArrowVisible(boolean visible) {
        this.arrowVisible = visible;
    }

    public void setLastMembersIndex(int lastMembersIndex) {
        this.lastMembersIndex = lastMembersIndex;
    }

    public void setMemberInfoVisible(boolean memberInfoVisible) {
        this.memberInfoVisible = memberInfoVisible;
    }

    public void setMemberRoleVisible(boolean memberRoleVisible) {
        this.memberRoleVisible = memberRoleVisible;
    }

    /**
     * Receives invite taps with the tapped view as anchor, and select-all requests carrying the
     * state to apply, which is the opposite of the current allSelected.
     */
    public interface ActionEventListener {

        void clickOnInvite(View anchor);

        void setSelectAll(boolean select);
    }

    /**
     * Extra ViewHolder Class for the convertView.
     */
    public static class ViewHolder {
        /**
         * Set to the bound entry on every bind.
         */
        public ContactInfo mUserTag;
        /**
         * Set only on sentinel rows, where a click on it opens the invite action.
         */
        public ViewGroup mContentLayout;
        public MXCoverView mIconIv;
        public TextView mMemberNameTv;
        public TextView mMemberRoleTv;
        public ImageView mArrowIv;
        public TextView mTeamMembersCountTv;
        public View mDivideLineView;
        public CheckBox mCheckbox;
        /**
         * Null unless the sentinel row uses the checkable layout; bindView uses that null to
         * decide how clicks are wired.
         */
        public TextView mSelectTv;
        public ImageView mExtIndicator;
    }
}
