/*
 * Keeps a list of meeting attendees in a MepAttendeeListAdapter and draws it by hand into a
 * LinearLayout: every change to the list is followed by refreshViews, which drops all child views
 * and rebuilds one row per adapter item. Rows get this object as their click and long-click
 * listener, and each row's ViewHolder tag leads back to its ContactInfo. A click either toggles a
 * checkbox (check mode) or opens a member profile. A long click can offer a Remove menu that
 * removes the member from the adapter and tells the ClickEventListener. Additions and selections
 * pass through UserCapUtil session limits first.
 */
package com.belrazo.mepsdk.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.UserProfileCallback;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.profile.ProfileDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteMembersHelper implements View.OnClickListener, View.OnLongClickListener, MepAttendeeListAdapter.ActionEventListener {

    /**
     * Created once in init and never replaced, so the null checks below only matter if a subclass
     * clears it.
     */
    protected MepAttendeeListAdapter adapter;
    /**
     * Rows are drawn only after this is set; until then refreshViews and the click handlers return
     * early.
     */
    protected LinearLayout rootView;

    protected Context context;
    protected ClickEventListener clickEventListener;

    /**
     * Set by setMemberList; it decides whether the invite row is appended and whether rows take
     * long clicks.
     */
    protected boolean inviteEnabled = true;
    private boolean checkMode = false;
    private boolean itemClickEnabled = true;
    /**
     * Callbacks to the host: a tap on the invite row, and a member removed through the long-click
     * menu.
     */
    public interface ClickEventListener {
        void clickOnInvite(View view);
        void remove(ContactInfo contactInfo);
    }

    //========================================================================
    //                        Constructors
    //========================================================================
    public InviteMembersHelper(Context context, UserBinder binder, int type, ClickEventListener listener){
        // Only this constructor supplies a binder; the others leave it null for the canEditMeet
        // check in onLongClick.
        init(context, binder, type, false, listener);
    }

    public InviteMembersHelper(Context context, int type, ClickEventListener listener){
        init(context, null, type, false, listener);
    }

    public InviteMembersHelper(Context context, int type, boolean checkMode, ClickEventListener listener){
        init(context, null, type, checkMode, listener);
    }

    //========================================================================
    //                        Public Methods
    //========================================================================
    private boolean checkUsersLimit(int size){
        // A true result means the session user limit would be exceeded, and callers then stop.
        return checkLimit(size, true);
    }

    public boolean addMemberList(List<ContactInfo> contactInfoList){
        return addMemberList(contactInfoList, true);
    }

    /**
     * The limit check counts the whole incoming list before duplicates are filtered out. For
     * example, 3 current invitees plus 2 incoming gives checkLimit(5), even if one of the 2
     * already exists. Entries the adapter already holds are skipped. The method returns true even
     * when every entry was a duplicate, and false for a null or empty list or when the limit
     * blocks the addition.
     */
    public boolean addMemberList(List<ContactInfo> contactInfoList, boolean checkCap){
        if(contactInfoList != null && !contactInfoList.isEmpty() && adapter != null){
            int countMember = adapter.getInvitees().size();
            if(checkLimit(contactInfoList.size() + countMember, checkCap)){
                return false;
            }
            List<ContactInfo> list = new ArrayList<>();
            for(ContactInfo info : contactInfoList){
                if(adapter != null && !adapter.exist(info)){
                    list.add(info);
                }
            }
            adapter.addAll(list);
            adapter.sort();
            refreshViews();
            return true;
        }
        return false;
    }

    /**
     * Replaces the whole list rather than merging it. A null list leaves only the invite row when
     * inviteEnabled is true, or an empty list otherwise.
     */
    public void setMemberList(List<ContactInfo> contactInfoList, boolean inviteEnabled){
        this.inviteEnabled = inviteEnabled;
        if(adapter == null){
            return;
        }
        adapter.clear();
        // Releases drawables of the old row views before refreshViews removes and rebuilds them.
        AndroidUtils.unbindDrawables(rootView);
        if(contactInfoList == null){
            contactInfoList = new ArrayList<>();
        }
        adapter.addAll(contactInfoList);
        if(inviteEnabled){
            // The shared invite entry is appended after the members; click handling and select-all
            // recognise it by identity and skip it.
            adapter.add(MepAttendeeListAdapter.mock_invite);
        }
        adapter.sort();
        refreshViews();
    }

    public void setRootView(LinearLayout rootView) {
        this.rootView = rootView;
        refreshViews();
    }

    @Override
    public void setSelectAll(boolean isAll) {
        if (adapter == null) {
            return;
        }
        int size = adapter.getCount();
        ContactInfo item;
        if (isAll && checkUsersLimit(size - 1)) {
            return;
        }
        for (int i = 0; i < size; i++) {
            item = adapter.getItem(i);
            if (item != MepAttendeeListAdapter.mock_invite) {
                // Only the checked flag of each entry changes; the rows show it after refreshViews
                // rebuilds them.
                item.setChecked(isAll);
            }
        }
        refreshViews();
    }

    public List<ContactInfo> getInvitees() {
        if (adapter != null) {
            return adapter.getInvitees();
        }
        return null;
    }

    public void clear() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void setItemArrowVisible(boolean visible) {
        if (adapter != null) {
            adapter.setArrowVisible(visible);
        }
    }

    public void setItemArrowVisiable(boolean visiable) {
        if (adapter != null) {
            adapter.setArrowVisible(visiable);
        }
    }

    public void setItemInfoVisible(boolean visible) {
        if (adapter != null) {
            adapter.setMemberInfoVisible(visible);
        }
    }

    public void setItemInfoVisiable(boolean visiable) {
        if (adapter != null) {
            adapter.setMemberInfoVisible(visiable);
        }
    }

    public void setItemMemberRoleVisiable(boolean visiable) {
        if (adapter != null) {
            adapter.setMemberRoleVisible(visiable);
        }
    }

    public void setItemMemberRoleVisible(boolean visible) {
        if (adapter != null) {
            adapter.setMemberRoleVisible(visible);
        }
    }

    public void notifyDataSetChanged() {
        refreshViews();
    }

    public void setItemClickEnable(boolean itemClickEnable) {
        this.itemClickEnabled = itemClickEnable;
    }

    /**
     * Values for type, chosen at construction or through setType; MEMBER_TYPE_MEET_INFO also turns
     * on member roles and changes limit and remove rules.
     */
    public static final int MEMBER_TYPE_START_MEET = 0;
    public static final int MEMBER_TYPE_SCHEDULE_MEET = 1;
    public static final int MEMBER_TYPE_MEET_INFO = 2;
    public static final int MEMBER_TYPE_SCHEDULE_MEET_FROM_BINDER = 3;
    private int type = 0;

    public void setType(int type) {
        this.type = type;
        if (type == MEMBER_TYPE_MEET_INFO) {
            adapter.setMemberRoleVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        handleItemClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (checkMode) return true;
        if (rootView == null) {
            return true;
        }
        MepAttendeeListAdapter.ViewHolder holder = (MepAttendeeListAdapter.ViewHolder) v.getTag();
        if (holder == null) {
            return true;
        }
        ContactInfo tag = holder.mUserTag;
        if (tag != null && tag != MepAttendeeListAdapter.mock_invite) {
            boolean canEditMeet = BinderUtil.canEditMeet(binder);
            Object userObject = tag.getUserObject();
            if (userObject instanceof UserObject) {
                UserObject user = (UserObject) userObject;
                // The current user gets no Remove menu, whether matched by isMyself or by user id,
                // unless the entry is a team (a team BinderMember or a UserTeam).
                if ((((UserObject) userObject).isMyself() || TextUtils.equals(user.getUserId(), MyProfileInteractorImpl.getInstance().getCurrentUser().getUserId())) && !(((userObject instanceof BinderMember) && ((BinderMember) userObject).isTeam()) || userObject instanceof UserTeam)) {
                    return true;
                }
            }
            // In the meet-info view, a BinderMember can be removed only when the binder allows
            // editing the meet and the member is not the owner; entries that are not BinderMembers
            // can always be removed. Other types always show the menu.
            if (type == MEMBER_TYPE_MEET_INFO) {
                if (canEditMeet && (!(userObject instanceof BinderMember) || !((BinderMember) userObject).isOwner())) {
                    showRemoveMenu(v, tag);
                } else if (!(userObject instanceof BinderMember)) {
                    showRemoveMenu(v, tag);
                }
            }else{
                showRemoveMenu(v, tag);
            }
        }
        return true;
    }

    //========================================================================
    //                        Private / Protected Methods
    //========================================================================
    private void init(Context context, UserBinder binder, int type, boolean checkMode, ClickEventListener listener){
        this.context = context;
        this.clickEventListener = listener;
        this.binder = binder;
        // The adapter reports invite-row taps back through clickOnInvite, which is registered as
        // its listener below.
        adapter = new MepAttendeeListAdapter(context);
        this.type = type;
        this.checkMode = checkMode;
        adapter.setCheckable(this.checkMode);
        if (this.type == MEMBER_TYPE_MEET_INFO) {
            adapter.setMemberRoleVisible(true);
        }
        adapter.setActionEventListener(this);
    }

    /**
     * Views are not recycled: each call removes every child and creates all rows again, so cost
     * grows with the list size on every change.
     */
    private void refreshViews(){
        if (adapter == null || rootView == null) {
            return;
        }
        rootView.removeAllViews();
        final int count = adapter.getCount();
        // Tells the adapter which position is the last one, here the final row, which is the
        // invite row when one was appended.
        adapter.setLastMembersIndex(count - 1);
        for (int i = 0; i < count; i++) {
            addItemView(i);
        }
    }

    private void addItemView(int position) {
        if (adapter == null) {
            return;
        }

        int size = adapter.getCount();
        if (position < 0 || position >= size) {
            return;
        }
        // A null convertView makes the adapter build a new view for each row.
        View view = adapter.getView(position, null, rootView);
        view.setOnClickListener(this);
        // Without invite rights, rows get no long-click listener, so the Remove menu cannot open.
        if (inviteEnabled) {
            view.setOnLongClickListener(this);
        }
        rootView.addView(view,-1);
    }

    /**
     * In the meet-info view the count is lowered by one before the check: 8 becomes 7. usersLimit
     * selects the users limit or the owner limit, and a true result means the limit is hit.
     */
    private boolean checkLimit(int uploadCount, boolean usersLimit) {
        if (type == MEMBER_TYPE_MEET_INFO) {
            uploadCount = uploadCount - 1;
        }
        if (usersLimit) {
            return UserCapUtil.checkSessionUsersLimitation(true, uploadCount);
        } else {
            return UserCapUtil.checkSessionOwnerLimitation(true, uploadCount);
        }
    }

    /**
     * The listener is told first, then the entry leaves the adapter and the rows are rebuilt.
     */
    private void removeMember(ContactInfo info) {
        if (clickEventListener != null) {
            clickEventListener.remove(info);
        }
        adapter.remove(info);
        adapter.sort();
        refreshViews();
    }

    @Override
    public void clickOnInvite(View view) {
        if(clickEventListener != null){
            clickEventListener.clickOnInvite(view);
        }
    }

    /**
     * Taps on the invite row are ignored here; the adapter handles that row through clickOnInvite.
     */
    protected void handleItemClick(View view){
        if(rootView == null){
            return;
        }

        MepAttendeeListAdapter.ViewHolder holder = (MepAttendeeListAdapter.ViewHolder) view.getTag();
        if(holder == null){
            return;
        }
        ContactInfo tag = holder.mUserTag;
        if(tag == MepAttendeeListAdapter.mock_invite || adapter == null) {
            return;
        }

        if(checkMode){
            // Only checking an item is limited: with 4 invitees, checking one more tests 5 against
            // the users limit. Unchecking always proceeds.
            if (!holder.mCheckbox.isChecked()) {
                int size = adapter.getInvitees().size();
                size = size + 1;
                if (checkUsersLimit(size)) {
                    return;
                }
            }
            holder.mCheckbox.setChecked(!holder.mCheckbox.isChecked());
            // The checked state is copied back to the ContactInfo, because the rebuilt rows take
            // their state from the data, not from the old checkbox.
            holder.mUserTag.setChecked(holder.mCheckbox.isChecked());
            refreshViews();
        }else {
            if (!itemClickEnabled) {
                return;
            }
            if (tag == null) {
                return;
            }
            openMemberDetails(view, tag);
        }
    }
    /**
     * Used only to decide whether the meet can be edited when choosing whether to show the Remove
     * menu.
     */
    private UserBinder binder;

    private void openMemberDetails(View view, ContactInfo contactInfo) {
        if (contactInfo == null) {
            return;
        }
        Object USER_TO_MEET = contactInfo.getUserObject();
        // A host-provided profile callback, or a deleted user, takes priority, and then the
        // built-in profile page is skipped.
        if(USER_TO_MEET instanceof UserObject && handleClickOnProfile((UserObject) USER_TO_MEET)){
            return;
        }
        // The built-in page opens only when this feature flag is on, and only for a plain
        // UserObject with a non-empty user id.
        if (Flaggr.getInstance().isEnabled(R.bool.enable_user_profile_page)) {
            if (USER_TO_MEET instanceof UserTeam || (USER_TO_MEET instanceof BinderMember && ((BinderMember) USER_TO_MEET).isTeam())) {
                if (USER_TO_MEET instanceof BinderMember) {
                    ((BinderMember) USER_TO_MEET).getTeam();
                } else {
                    UserTeam team = (UserTeam) USER_TO_MEET;
                }
            } else if (USER_TO_MEET instanceof UserObject) {
                UserObject userObject = (UserObject) USER_TO_MEET;
                if (!TextUtils.isEmpty(userObject.getUserId())) {
                    context.startActivity(ProfileDetailsActivity.getStartIntent(context, userObject, true, true));

                }
            } else if (USER_TO_MEET instanceof UserContact) {
                contactInfo.toUserObject();
            }
        }
    }

    // A deleted user counts as handled, so no profile page is opened for it.
    public boolean handleClickOnProfile(@NonNull UserObject user){
        if(!user.isDeletedUser()){
            UserProfileCallback userProfileCallback = MXUICustomizer.getUserProfileCallback();
            if(userProfileCallback != null){
                userProfileCallback.openUserProfile(user.getUniqueId(),null);
                return true;
            }
            return false;
        }
        return true;
    }

    private void showRemoveMenu(View anchor, final ContactInfo info) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        // The string resource id doubles as the menu item id, so the click listener compares
        // against it.
        menu.add(Menu.NONE, R.string.Remove, Menu.NONE, R.string.Remove);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (R.string.Remove == id) {
                    removeMember(info);
                }
                // Returning false reports the click as not consumed; removeMember has already run
                // by then.
                return false;
            }
        });
        popupMenu.show();
    }
}
