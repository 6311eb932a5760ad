/*
 * Static helpers for binder comments: they pick the comment text to show, collect distinct
 * commenters, and check whether a comment is still inside its edit or delete time window, measured
 * against the current user's server time.
 */
package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;

import java.util.ArrayList;
import java.util.List;

public class BinderCommentUtil {

    /**
     * Rich text wins over plain text when it is non-empty; the result is never null, and it is ""
     * when both are empty.
     */
    public static String getComment(BinderComment comment) {
        String comValue = "";
        if (!TextUtils.isEmpty(comment.getRichText())) {
            comValue = comment.getRichText();
        } else {
            comValue = comment.getText();
        }
        if (TextUtils.isEmpty(comValue)) {
            comValue = "";
        }
        return comValue;
    }

    /**
     * Keeps the order of first appearance and matches members through isMemberContains; a null
     * commenter never matches, so each null commenter is added again.
     */
    public static List<BinderMember> getCommenters(List<BinderComment> comments) {
        List<BinderMember> commenters = new ArrayList<>();
        if (comments != null) {
            for (BinderComment comment : comments) {
                BinderMember commenter = comment.getCommenter();
                if (!BinderCommentUtil.isMemberContains(commenters, commenter)) {
                    commenters.add(commenter);
                }
            }
        }
        return commenters;
    }

    public static String getNormalComment(BinderComment comment) {
        String comValue = comment.getText();
        if (TextUtils.isEmpty(comValue)) {
            comValue = "";
        }
        return comValue;
    }

    public static boolean isAudioComment(BinderComment comment) {
        return comment != null && comment.hasMedia();
    }

    /**
     * The difference is taken as an absolute value, so a creation time in the future counts too;
     * for example, a span of 60000 with a current time of 100000 and a created time of 30000 gives
     * 70000 > 60000, which is not valid.
     */
    public static boolean isEditOrDeleteTimeValid(BinderComment comment, long invalidTimeSpan) {
        if (comment == null) {
            return false;
        }

        // 1. Get current time
        long curTime = MyProfileInteractorImpl.getInstance().getCurrentUser().getServerTime();

        // 2. Calculate message posting time
        long sendTime = comment.getCreatedTime();

        boolean valid = true;
        // -1 means no time limit
        if (invalidTimeSpan != -1L
                && Math.abs(curTime - sendTime) > invalidTimeSpan) {
            valid = false;
        }
        return valid;
    }

    public static boolean isMemberContains(List<BinderMember> members, BinderMember member) {
        if (members != null && member != null) {
            for (BinderMember binderMember : members) {
                // Matches by identity or by equal user id; TextUtils.equals treats two null ids as
                // equal, so members without ids match each other.
                if (binderMember == member || (binderMember != null
                        && TextUtils.equals(binderMember.getUserId(), member.getUserId()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
