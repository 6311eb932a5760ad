/*
 * Drops bot members from a member list and returns the rest in a new list.
 */
package com.belrazo.binder.model.util;

import com.belrazo.binder.model.entity.BinderMember;

import java.util.ArrayList;
import java.util.List;

public class FilterBotUtil {
    /** The members that are not bots; null for null. */
    public static List<BinderMember> filterBotMembers(List<BinderMember> members) {
        if (members == null) {
            return null;
        }
        List<BinderMember> humans = new ArrayList<>();
        for (BinderMember member : members) {
            // Null entries are kept, since isBot can't be called on them; the remaining members
            // keep their order.
            if (member == null || !member.isBot()) {
                humans.add(member);
            }
        }
        return humans;
    }
}
