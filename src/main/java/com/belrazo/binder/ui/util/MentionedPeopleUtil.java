/*
 * Fills a MentionedPeopleAdapter with mention candidates and maps a message text back to the user
 * ids it mentions. addBinderMembers clears the adapter, so it must run before addBots, which only
 * appends. getMentionedUserIds matches against MentionedPeopleAdapter.getMentionName, the same
 * name the adapter works with.
 */
package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.adapter.MentionedPeopleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filling the @-mention list and finding who a text mentions.
 */
public class MentionedPeopleUtil {

    /**
     * Replaces the people of the adapter with the members, leaving out myself.
     */
    @SuppressWarnings("unchecked")
    public static void addBinderMembers(MentionedPeopleAdapter adapter, List<? extends UserObject> members) {
        if (adapter == null) {
            return;
        }
        // Notifications stay off while the adapter is cleared and filled, so the list is redrawn
        // once by notifyDataSetChanged instead of after each change.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (members != null) {
            for (UserObject member : members) {
                if (!member.isMyself()) {
                    adapter.add(member);
                }
            }
        }
        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the bots after the people already listed.
     */
    @SuppressWarnings("unchecked")
    public static void addBots(MentionedPeopleAdapter adapter, List<Bot> bots) {
        if (adapter == null || bots == null) {
            return;
        }
        for (Bot bot : bots) {
            adapter.add(bot);
        }
    }

    /**
     * The user ids of the people whose "@name" the text contains.
     */
    public static List<String> getMentionedUserIds(String text, List<?> people) {
        List<String> ids = new ArrayList<>();
        if (text == null || people == null) {
            return ids;
        }
        for (Object person : people) {
            // This is a plain substring test, so the text "@Anna hi" matches both the mention name
            // "Ann" and the mention name "Anna". Entries that are not a UserObject are skipped.
            if (person instanceof UserObject && text.contains("@" + MentionedPeopleAdapter.getMentionName(person))) {
                String userId = ((UserObject) person).getUserId();
                // Each id is kept once, in the order the people come in.
                if (userId != null && !ids.contains(userId)) {
                    ids.add(userId);
                }
            }
        }
        return ids;
    }
}
