package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.ui.util.UserNameUtil;

/**
 * A contact in a picker list: a user, a team, an invited email address (GoogleContact) or phone
 * number (LocalContact), or a typed one (a String), with its checked and enabled state.
 */
public class ContactInfo<T> {
    private final T userObject;
    private boolean checked;
    private boolean userChecked;
    private boolean enable = true;

    public ContactInfo(T userObject) {
        this.userObject = userObject;
    }

    public static <T> ContactInfo<T> wrap(T userObject) {
        return new ContactInfo<>(userObject);
    }

    public static String getInitials(UserObject user) {
        return UserNameUtil.getInitials(user);
    }

    public T getUserObject() {
        return userObject;
    }

    public UserObject toUserObject() {
        return userObject instanceof UserObject ? (UserObject) userObject : null;
    }

    private boolean isEmailString() {
        return userObject instanceof String && ((String) userObject).contains("@");
    }

    public String getDisplayName() {
        if (userObject instanceof UserObject) {
            return UserNameUtil.getDisplayName((UserObject) userObject);
        } else if (userObject instanceof UserTeam) {
            return ((UserTeam) userObject).getName();
        } else if (userObject instanceof String) {
            return (String) userObject;
        }
        String email = getEmail();
        return email != null ? email : getPhoneNum();
    }

    public String getEmail() {
        if (userObject instanceof UserObject) {
            return ((UserObject) userObject).getEmail();
        } else if (userObject instanceof GoogleContact) {
            return ((GoogleContact) userObject).getEmail();
        }
        return isEmailString() ? (String) userObject : null;
    }

    public String getPhoneNum() {
        if (userObject instanceof UserObject) {
            return ((UserObject) userObject).getPhoneNum();
        } else if (userObject instanceof LocalContact) {
            return ((LocalContact) userObject).getPhoneNum();
        }
        return userObject instanceof String && !isEmailString() ? (String) userObject : null;
    }

    /**
     * The user id, or the team id for a team.
     */
    public String getUserId() {
        if (userObject instanceof UserObject) {
            return ((UserObject) userObject).getUserId();
        } else if (userObject instanceof UserTeam) {
            return ((UserTeam) userObject).getTeamId();
        }
        return null;
    }

    public String getUniqueId() {
        return userObject instanceof UserObject ? ((UserObject) userObject).getUniqueId() : null;
    }

    public String getItemId() {
        return userObject instanceof EntityBase ? ((EntityBase) userObject).getId() : null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isUserChecked() {
        return userChecked;
    }

    public void setUserChecked(boolean userChecked) {
        this.userChecked = userChecked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
