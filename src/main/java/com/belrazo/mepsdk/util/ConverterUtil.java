/*
 * Turns a list of picked contacts into an invitee payload. It keeps only entries backed by a
 * UserObject and files each one under its user ID, or under its unique ID when it has no user ID.
 */
package com.belrazo.mepsdk.util;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ConverterUtil {

    private ConverterUtil() {

    }

    /**
     * A null list gives null. A list with no usable entries gives an InviteesVO whose ID lists
     * stay unset rather than empty, because each list is created on its first add. Duplicate IDs
     * are kept.
     */
    public static InviteesVO toInviteesVO(List<ContactInfo> contactInfoList) {
        if (contactInfoList != null) {
            InviteesVO inviteesVO = new InviteesVO();
            for (ContactInfo contactInfo : contactInfoList) {

                Object object = contactInfo.getUserObject();
                if (object instanceof UserObject) {
                    UserObject user = (UserObject) object;
                    // The user ID wins: a user with both IDs goes only into the user ID list, and
                    // a user with neither is skipped.
                    if (!TextUtils.isEmpty(user.getUserId())) {
                        if (inviteesVO.getUserIds() == null) {
                            inviteesVO.setUserIds(new ArrayList<String>());
                        }

                        inviteesVO.getUserIds().add(user.getUserId());
                    } else if (!TextUtils.isEmpty(user.getUniqueId())) {
                        if (inviteesVO.getUniqueIds() == null) {
                            inviteesVO.setUniqueIds(new ArrayList<String>());
                        }

                        inviteesVO.getUniqueIds().add(user.getUniqueId());
                    }
                }
            }

            return inviteesVO;
        }

        return null;
    }
}
