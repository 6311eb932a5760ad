/*
 * Static helpers that turn parts of a UserBinder into SDK model objects: its category into a
 * CategoryImpl, the actor of its inner binder's last feed into a UserImpl, and its inner binder's
 * members into a list of UserImpl. None of them keeps state. Absent data yields null, and null
 * members are skipped.
 */
package com.belrazo.sdk.common.impl;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.sdk.chat.impl.CategoryImpl;
import com.belrazo.sdk.chat.model.Category;
import com.belrazo.sdk.common.model.User;

import java.util.ArrayList;
import java.util.List;

public class DataMapper {

    /**
     * Returns null when the binder has no category; otherwise wraps it in a new CategoryImpl on
     * each call.
     */
    public static Category getCategory(@NonNull UserBinder binder) {
        UserCategory category = binder.getCategory();
        if (category == null) {
            return null;
        }
        return new CategoryImpl(category);
    }

    /**
     * Returns null when the inner binder has no last feed or that feed has no actor.
     */
    public static User getLastFeedMember(@NonNull UserBinder binder) {
        BinderFeed binderFeed = binder.getInnerBinder().getLastFeed();
        if (binderFeed != null) {
            BinderMember binderMember = binderFeed.getActor();
            if (binderMember != null) {
                return new UserImpl(binderMember);
            }
        }
        return null;
    }

    /**
     * Delegates unchanged to getMembersFromUserBinder, so both return the same list contents.
     */
    public static List<User> getLatestUpdatedMembers(@NonNull UserBinder binder) {
        return getMembersFromUserBinder(binder);
    }

    public static List<User> getMembersFromUserBinder(@NonNull UserBinder binder) {

        List<User> users = new ArrayList<>();

        // The result keeps the order of getMembers and leaves out null entries, so it can be
        // shorter than the source list.
        List<BinderMember> binderMembers = binder.getInnerBinder().getMembers();
        for (BinderMember binderMember : binderMembers) {
            if (binderMember != null) {
                User contact = new UserImpl(binderMember);
                users.add(contact);
            }
        }
        return users;
    }
}
