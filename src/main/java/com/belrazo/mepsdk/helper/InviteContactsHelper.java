/*
 * Shows meeting attendees as rows inside a caller-supplied LinearLayout and handles taps and long
 * presses on those rows. Every row is built from a MepAttendeeListAdapter rather than through a
 * list view. setMemberList and addMemberList change the adapter's data, and each change, like
 * setRootView, rebuilds every row through refreshItems, which does nothing until a root view
 * exists. A tap opens the person's profile, a long press offers a Remove menu that updates both
 * the ClickEventListener and the adapter, and the adapter's invite action is passed straight to
 * the listener.
 */
package com.belrazo.mepsdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.UserProfileCallback;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.calendar.MepAttendeeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InviteContactsHelper implements View.OnClickListener, View.OnLongClickListener, MepAttendeeListAdapter.ActionEventListener {
    protected MepAttendeeListAdapter adapter;
    protected Context context;
    protected LinearLayout rootView;
    protected ClickEventListener listener;

    /**
     * Set by setMemberList. When true, the adapter gets the mock_invite placeholder row and every
     * row also receives the long-press handler.
     */
    protected boolean inviteEnabled = true;

    private boolean longClickBlocked = false; // To block long click event
    private boolean itemClickEnabled = true;

    public InviteContactsHelper(Context context, ClickEventListener listener) {
        init(context, listener);
    }

    /**
     * Adds only contacts the adapter does not already hold, then re-sorts and rebuilds the rows. A
     * null or empty list returns false without any change.
     */
    public boolean addMemberList(List<ContactInfo> list) {
        if (list == null || list.isEmpty() || adapter == null) {
            return false;
        }
        List<ContactInfo> newInfos = new ArrayList<>();
        for(ContactInfo info : list) {
            if (adapter.exist(info)) {
                continue;
            }
            newInfos.add(info);
        }

        adapter.addAll(newInfos);
        adapter.sort();
        refreshItems();
        return true;
    }

    @Override
    public void clickOnInvite(View v) {
        if (listener != null) {
            listener.clickOnInvite(v);
        }
    }

    @Override
    public void setSelectAll(boolean selectAll) {
    }

    public List<ContactInfo> getInvitees() {
        if (adapter != null) {
            return adapter.getInvitees();
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the object is non-null and a profile callback is registered, in which
     * case the profile is opened by unique id; otherwise the caller goes on to its own handling.
     */
    public boolean handleClickOnProfile(UserObject userObject) {
        if (userObject != null) {
            UserProfileCallback upc = MXUICustomizer.getUserProfileCallback();
            if (upc != null) {
                upc.openUserProfile(userObject.getUniqueId(), null);
                return  true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        onItemClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!longClickBlocked) {
            if (rootView != null) {
                MepAttendeeListAdapter.ViewHolder vh = (MepAttendeeListAdapter.ViewHolder)v.getTag();
                if (vh == null) {
                    return false;
                }
                ContactInfo tag = vh.mUserTag;
                // The invite placeholder and untagged rows never get the menu. For the current
                // user, the menu appears only when the object is a team member entry or a
                // UserTeam; any other self entry returns without a menu.
                if (tag != MepAttendeeListAdapter.mock_invite && tag != null) {
                    Object object = tag.getUserObject();

                    if (object instanceof UserObject) {
                        UserObject userObject = (UserObject)object;
                        if (userObject.isMyself() || TextUtils.equals(userObject.getUserId(), MyProfileInteractorImpl.getInstance().getCurrentUser().getUserId())) {
                            if (object instanceof BinderMember) {
                                BinderMember bm = (BinderMember) object;
                                if (bm.isTeam()) {
                                } else {
                                    return false;
                                }
                            } else if (object instanceof UserTeam) {
                            } else {
                                return false;
                            }
                        }
                    }

                    showRemoveMenu(v, tag);
                }
            }
        }

        // Returning false leaves the long press unconsumed in every case, including after the menu
        // has been shown.
        return false;
    }

    public void setItemArrowVisible(boolean visible) {
        if (adapter != null)
            adapter.setArrowVisible(visible);
    }

    public void setItemClickEnable(boolean enable) {
        itemClickEnabled = enable;
    }

    public void setItemInfoVisible(boolean visible) {
        if (adapter != null)
            adapter.setMemberInfoVisible(visible);
    }

    public void setItemMemberRoleVisible(boolean visible) {
        if (adapter != null)
            adapter.setMemberRoleVisible(visible);
    }

    public void setMemberList(List<ContactInfo> list, boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
        if (adapter != null) {
            // Clearing first makes this call replace the list rather than append to it, and
            // drawables in the old row views are unbound before refreshItems removes them. A null
            // list is treated as empty, so with invite enabled only the placeholder remains.
            adapter.clear();
            AndroidUtils.unbindDrawables(rootView);
            if (list == null) {
                list = new ArrayList<ContactInfo>();
            }
            adapter.addAll(list);

            if (inviteEnabled) {
                adapter.add(MepAttendeeListAdapter.mock_invite);
            }
            adapter.sort();

            refreshItems();
        }
    }

    public void setRootView(LinearLayout rv) {
        rootView = rv;
        refreshItems();
    }

    private void init(Context context, ClickEventListener listener) {
        this.context = context;
        this.listener = listener;
        adapter = new MepAttendeeListAdapter(context);
        adapter.setActionEventListener(this);
    }

    private void showRemoveMenu(View v, final ContactInfo info) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        Menu menu = popupMenu.getMenu();
        // The string resource id doubles as the menu item id, which lets the click handler match
        // the item by comparing ids.
        menu.add(0, R.string.Remove, 0, R.string.Remove);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (R.string.Remove == itemId) {
                    removeContact(info);
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void removeContact(ContactInfo info) {
        // The listener is told before the adapter drops the contact, so a listener reading
        // getInvitees at that moment still sees it.
        if (listener != null) {
            listener.remove(info);
        }

        adapter.remove(info);
        adapter.sort();
        refreshItems();
    }

    private void refreshItems() {
        if (adapter != null && rootView != null) {
            rootView.removeAllViews();
            int count = adapter.getCount();
            // Gives the adapter the final position. For example, three contacts plus the invite
            // placeholder give a count of 4 and a last index of 3.
            adapter.setLastMembersIndex(count-1);;	// index start from 0, not 1
            for (int i=0; i<count; i++) {
                addItemView(i);
            }
        }
    }

    private void addItemView(int position) {
        if (adapter == null) return;

        int count = adapter.getCount();
        if (position < 0 || position >= count) {
            return;
        }

        // No convert view is passed, so each refresh inflates a fresh row. Every row gets the tap
        // handler, but only rows built while invite is enabled get the long-press handler.
        View convertView = adapter.getView(position, null, rootView);
        convertView.setOnClickListener(this);

        if (inviteEnabled)
            convertView.setOnLongClickListener(this);

        rootView.addView(convertView, rootView.getChildCount());
    }

    protected void onItemClick(View v) {
        if (rootView == null) return;
        MepAttendeeListAdapter.ViewHolder vh = (MepAttendeeListAdapter.ViewHolder)v.getTag();
        if (vh == null) return;
        ContactInfo tag = vh.mUserTag;
        // Taps on the placeholder, on untagged rows or while item clicks are disabled are ignored.
        if (tag != MepAttendeeListAdapter.mock_invite && adapter != null && itemClickEnabled && tag != null) {
            openItemProfile(v, tag);
        }
    }

    private void openItemProfile(View v, ContactInfo info) {
        if (info == null) return;
        Object object = info.getUserObject();
        if (object instanceof UserObject) {
            UserObject uo = (UserObject)object;
            // A registered profile callback takes precedence and ends handling. Without one,
            // nothing further runs unless the user profile page flag is enabled.
            if (handleClickOnProfile(uo))
                return;
        }

        if (!Flaggr.getInstance().isEnabled(R.bool.enable_user_profile_page))
            return;

        if (object instanceof UserTeam) {
        } else if (object instanceof BinderMember) {
            BinderMember member = (BinderMember)object;
            if (member.isTeam()) {
                UserTeam team = member.getTeam();
            } else {
            }
        } else if (object instanceof UserObject) {
        } else if (object instanceof UserContact) {
            ContactInfo ci = info;
            UserObject uo = ci.toUserObject();
        }
    }

    public interface ClickEventListener {
        void clickOnInvite(View v);
        void remove(ContactInfo info);
    }
}
