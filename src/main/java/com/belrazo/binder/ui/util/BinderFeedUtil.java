package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.InnerBinder;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.page.sign.SignUtils;
import com.belrazo.common.framework.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The util class for feed objects
 *
 */
public class BinderFeedUtil {

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private BinderFeedUtil() {}

    /**
     * A null feed gives "" instead of failing. Otherwise the actor, possibly null, is handed to
     * UserNameUtil for its first name.
     */
    public static String getActorFirstName(BinderFeed feed) {
        if (feed == null) {
            return "";
        } else {
            BinderMember actor = feed.getActor();
            return UserNameUtil.getActorFirstName(actor);
        }
    }

    /**
     * Requires a non-null feed, because getActor() is called without a check. The actor itself is
     * passed on to UserNameUtil.getMemberFullName unchecked.
     */
    public static String getActorFullName(BinderFeed feed) {
        BinderMember actor = feed.getActor();
        return UserNameUtil.getMemberFullName(actor);
    }

    /**
     * Picks the name that leads a feed line by type. Type 501 prefers the affected user's team
     * name when that user is an org or team. Types 502 to 506 apply the same test to the actor.
     * Type 610 uses the quoted to-do name. Every other type, 500 included, uses the actor's full
     * name.
     */
    public static String getActorName(BinderFeed feed) {
        if (feed == null) {
            return "";
        }
        String actorName = "";
        int type = feed.getType();

        if (type == 500) {
            actorName = getActorFullName(feed);
        } else if (type == 501) {
            BinderMember effectedUser = feed.getEffectedUser();
            if (effectedUser != null && (effectedUser.isOrg() || effectedUser.isTeam())) {
                actorName = effectedUser.getTeamName();
            } else {
                actorName = getActorFullName(feed);
            }
        } else if (type == 502
                || type == 503
                || type == 504
                || type == 505
                || type == 506) {
            BinderMember actor = feed.getActor();
            if (actor != null && (actor.isOrg() || actor.isTeam())) {
                actorName = actor.getTeamName();
            } else {
                actorName = getActorFullName(feed);
            }
        } else if (type == 610) {
            BinderTodo todo = feed.getTodo();
            if (todo != null) {
                // A to-do named Report gives "Report" with the quotes included. A missing to-do
                // gives a pair of empty quotes, which is not empty, so it skips the Member
                // fallback below.
                actorName = String.format("\"%s\"", todo.getName());
            } else {
                actorName = "\"\"";
            }
        } else {
            actorName = getActorFullName(feed);
        }
        // TextUtils.isEmpty treats null and "" alike, so a null team name also ends up as the
        // lowercased Member string.
        if (TextUtils.isEmpty(actorName)) {
            actorName = ApplicationDelegate.getString(R.string.Member).toLowerCase();
        }
        return actorName;
    }

    /**
     * Returns the comment that matches the feed type: the binder comment for 102, the page comment
     * for 260 and the to-do comment for 605. Any other type gives null. Requires a non-null feed;
     * getFullFeedContent relies on it for types 260 and 605.
     */
    public static BinderComment getComment(BinderFeed feed) {
        BinderComment comment = null;

        int type = feed.getType();
        switch (type) {
            case 102:
                comment = feed.getBinderComment();
                break;
            case 260:
                comment = feed.getPageComment();
                break;
            case 605:
                comment = feed.getTodoComment();
                break;
            default:
                break;
        }
        return comment;
    }

    /**
     * Prefers the single affected user, using its team name only when it is an org; a team, unlike
     * in getActorName, gets its full name. With no affected user, the actor's full name is used. A
     * null or empty result becomes the lowercased Member string.
     */
    public static String getEffectUserName(BinderFeed feed) {
        if (feed == null) {
            return "";
        }
        String userName = "";
        BinderMember effectedUser = feed.getEffectedUser();
        if (effectedUser != null) {
            if (effectedUser.isOrg()) {
                userName = effectedUser.getTeamName();
            } else {
                userName = UserNameUtil.getMemberFullName(effectedUser);
            }
        } else {
            userName = getActorFullName(feed);
        }

        if (userName == null || TextUtils.isEmpty(userName)) {
            userName = ApplicationDelegate.getString(R.string.Member).toLowerCase();
        }
        return userName;
    }

    /**
     * Walks every affected user in order, skipping null members, and adds an org's team name or a
     * member's first name. Empty names are dropped, so the list can be shorter than
     * getEffectedUsers(). A null feed or null list gives a new empty list.
     */
    public static List<String> getEffectedUsersWithFirstName(BinderFeed feed) {
        if (feed == null) {
            return new ArrayList<>();
        }
        List<String> userList = new ArrayList<>();
        List<BinderMember> effectedUsers = feed.getEffectedUsers();
        if (effectedUsers != null) {
            for (BinderMember member : effectedUsers) {
                if (member == null) {
                    continue;
                }
                String userName = "";
                if (member.isOrg()) {
                    userName = member.getTeamName();
                } else {
                    userName = UserNameUtil.getActorFirstName(member);
                }
                if (!TextUtils.isEmpty(userName)) {
                    userList.add(userName);
                }
            }
        }

        return userList;
    }

    /**
     * Same walk as getEffectedUsersWithFirstName but with full names, and both orgs and teams
     * contribute their team name. getFullFeedContent joins the result with ", " for types 500 and
     * 502.
     */
    public static List<String> getEffectedUsersWithFullName(BinderFeed feed) {
        if (feed == null) {
            return new ArrayList<>();
        }
        List<String> userList = new ArrayList<>();
        List<BinderMember> effectedUsers = feed.getEffectedUsers();
        if (effectedUsers != null) {
            for (BinderMember member : effectedUsers) {
                if (member == null) {
                    continue;
                }
                String userName = "";
                if (member.isOrg() || member.isTeam()) {
                    userName = member.getTeamName();
                } else {
                    userName = UserNameUtil.getMemberFullName(member);
                }
                if (!TextUtils.isEmpty(userName)) {
                    userList.add(userName);
                }
            }
        }

        return userList;
    }

    /**
     * Returns a sub-type code for type 200 feeds: 0, 1, 2, 4, 5 or 6. A null feed or any other
     * type gives 0.
     */
    public static int getFeedPageCreateSubType(BinderFeed feed) {
        if (feed == null) {
            return 0;
        }
        int subType = 0;

        if (feed.getType() == 200) {
            BinderResource resource = feed.getResource();
            // With neither a resource nor a first page, the outer else sets 1. With a first page
            // but no resource, the early return yields 0.
            if (resource != null || feed.getFirstPage() != null) {
                if (resource == null) {
                    return subType;
                }
                int status = resource.getStatus();
                String fileExt = MimeUtil.getExtension(resource.getName());

                // For an image resource the code stays 1 when a first page exists or the page
                // count is 0. Otherwise status 40 gives 6 and any other status gives 2. Example:
                // no first page, pageCount 3, status 10 yields 2.
                if (MimeUtil.isImageFile(fileExt)) {
                    subType = 1;
                    if (feed.getFirstPage() != null || feed.getPageCount() == 0) {
                    } else {
                        if (feed.getFirstPage() != null || 40 == status) {
                            subType = 6;
                        } else {
                            subType = 2;
                        }
                    }
                } else {
                    // File types outside the supported page-resource list are decided by sequence
                    // alone: sequence 0 gives 4 and any other sequence gives 5.
                    if (!MimeUtil.isSupportFiletypeInBelrazoPageResource(resource.getName())) {
                        if (resource.getSequence() == 0) {
                            subType = 4;
                        } else {
                            subType = 5;
                        }

                    } else {
                        // For supported types, status 40 gives 6. Status 20 or 30 gives 5 only
                        // when the page count is positive and equals the number of pages loaded:
                        // pageCount 4 with 4 pages gives 5, and with 3 pages gives 4. Every other
                        // status gives 4.
                        if (40 == status) {
                            subType = 6;
                        } else if (30 == status
                                || 20 == status) {
                            int pageCount = feed.getPageCount();
                            if (pageCount > 0 && pageCount == feed.getPages().size()) {
                                subType = 5;
                            } else {
                                subType = 4;
                            }
                        } else {
                            subType = 4;
                        }
                    }
                }

            } else {
                subType = 1;
            }
        }

        return subType;
    }


    /**
     * Proceeds only when the feed's own type or its pinned content type is 200 or 260; otherwise
     * it returns "". Requires a non-null feed.
     */
    private static String getLinkPageName(BinderFeed feed) {
        String pageName = "";

        int type = feed.getType();
        // Reading the pinned content type lets a feed that wraps another one qualify, as in the
        // 900 branch of getFullFeedContent.
        int pinnedFeedType = feed.getPinnedFeedContentType();
        if ((type != 200 && pinnedFeedType != 200)
                && (type != 260 && pinnedFeedType != 260)) {
            return pageName;
        }


        BinderPage firstPage = feed.getFirstPage();
        // Only a first page of type 60 yields a name. An empty page name falls back to
        // BinderPageUtil's default file name, and any other page gives "".
        if (firstPage != null && firstPage.getType() == 60) {
            pageName = BinderPageUtil.getPageName(firstPage);
            if (TextUtils.isEmpty(pageName)) {
                pageName = BinderPageUtil.getDefaultFileName(firstPage);
            }
        }
        return pageName;
    }

    /**
     * A null feed gives "". Requires nothing else of the feed.
     */
    public static String getFileName(BinderFeed feed) {
        String retStr = "";
        if (feed == null) {
            return retStr;
        }
        BinderPage firstPage = feed.getFirstPage();
        // A first page of type 60 always goes through getLinkPageName, so this returns "" when
        // neither the type nor the pinned type is 200 or 260, even if a file exists.
        if (firstPage != null && firstPage.getType() == 60) {
            return getLinkPageName(feed);
        }
        BinderFile file = feed.getFile();
        BinderResource resource = feed.getResource();
        // The file is looked up in a fixed order: the feed's own file, then the resource's file,
        // then the first page's file.
        if (file == null && resource != null) {
            file = resource.getFile();
        }
        if (file == null && firstPage != null) {
            file = firstPage.getFile();
        }
        if (file == null) {
            return retStr;
        }
        retStr = file.getName();

        // A null or empty file name never escapes. It becomes the Whiteboard string when the first
        // page has type 0, and "" otherwise.
        if (!TextUtils.isEmpty(retStr)) {
            return retStr;
        } else {
            retStr = "";
            BinderPage page = feed.getFirstPage();
            if (page != null && page.getType() == 0) {
                retStr = ApplicationDelegate.getString(R.string.Whiteboard);
            }
        }
        return retStr;
    }

    /**
     * Reads only index 0 of the affected users. An org gives its team name, and anything else,
     * teams included, gives the full name. Unlike the list walkers above, this does not skip a
     * null first element.
     */
    public static String getFirstEffectedUserWithFullName(BinderFeed feed) {
        if (feed == null) {
            return "";
        }
        String retStr = "";
        List<BinderMember> effectedUsers = feed.getEffectedUsers();
        if (effectedUsers == null || effectedUsers.isEmpty()) {
            return retStr;
        }

        BinderMember binderMember = effectedUsers.get(0);
        if (binderMember.isOrg()) {
            retStr = binderMember.getTeamName();
        } else {
            retStr = UserNameUtil.getMemberFullName(binderMember);
        }
        return retStr;
    }

    /**
     * Builds the one-line summary of a feed by switching on its type and passing the actor's full
     * name and type-specific values into format resources. Requires a non-null feed with a
     * non-null getBinderObject(), since the UserBinder is read before any check. Types 271, 1000
     * and 1010 give "". Any type without a case gets the Update_app_to_view_this_message string.
     */
    public static String getFullFeedContent(BinderFeed feed) {
        UserBinder userBinder = feed.getBinderObject().getUserBinder();
        int type = feed.getType();
        String retStr = "";

        // Type 0 returns "" before any name lookup.
        if (type == 0) {
            return retStr;
        }

        // This uses getActorFullName, not getActorName, so the team-name preference and the Member
        // fallback do not apply to this text.
        String actorName = getActorFullName(feed);

        switch (type) {
            case 100: {
                retStr = ApplicationDelegate.getString(R.string.user_started_this_conversation, actorName);
                break;
            }
            case 200:
            case 201: {
                String fileName = feed.getFileName();
                BinderPage page = feed.getFirstPage();
                // The page type picks the message: 0 whiteboard, 10 photo, 20 note, 30 video, 40
                // audio, 60 link, 70 video clip, 90 location. Any other page type, or no page at
                // all, gives added_a_file.
                if (page != null) {
                    int pageType = page.getType();
                    if (pageType == 0) {
                        retStr = ApplicationDelegate.getString(R.string.added_a_whiteboard, actorName);
                    } else if (pageType == 10) {
                        retStr = ApplicationDelegate.getString(R.string.added_a_photo, actorName);
                    } else if (pageType == 20) {
                        retStr = ApplicationDelegate.getString(R.string.added_a_note, actorName);
                    } else if (pageType == 30) {
                        retStr = ApplicationDelegate.getString(R.string.added_a_video, actorName);
                    } else if (pageType == 40) {
                        retStr = ApplicationDelegate.getString(R.string.added_an_audio, actorName);
                    } else if (pageType == 60) {
                        retStr = ApplicationDelegate.getString(R.string.added_a_link, actorName);
                    } else if (pageType == 70) {
                        retStr = ApplicationDelegate.getString(R.string.recorded_a_video_clip, actorName);
                    } else if (pageType == 90) {
                        retStr = ApplicationDelegate.getString(R.string.shared_you_a_location, actorName);
                    } else {
                        retStr = ApplicationDelegate.getString(R.string.added_a_file, actorName);
                    }
                } else {
                    retStr = ApplicationDelegate.getString(R.string.added_a_file, actorName);
                }

                break;
            }
            case 501: {
                retStr = ApplicationDelegate.getString(R.string.x_left, actorName);
                break;
            }
            case 502: {
                List<String> effectedUsers = getEffectedUsersWithFullName(feed);
                // With affected users Ann Lee and Bo Chan, the second argument is "Ann Lee, Bo
                // Chan". An empty list joins to "".
                retStr = ApplicationDelegate.getString(R.string.x_invite_binder_member, actorName, StringUtils.join(effectedUsers, ", "));
                break;
            }
            case 503: {
                retStr = ApplicationDelegate.getString(R.string.x_declined_to_join, actorName);
                break;
            }
            case 504: {
                // Types 504 and 505 show only the first affected user, not the whole list.
                retStr = ApplicationDelegate.getString(R.string.Msg_cancle_invitation, actorName, getFirstEffectedUserWithFullName(feed));
                break;
            }
            case 271:
            case 1000:
            case 1010: {
                break;
            }
            case 101: {
                String binderName = feed.getBinderName();
                retStr = ApplicationDelegate.getString(R.string.x_renamed_this_binder_to, actorName, binderName);
                break;
            }
            case 500: {
                BinderMember actor = feed.getActor();
                BinderMember effectedUser = feed.getEffectedUser();
                // Type 500 reads as a plain join when either member is missing or both share a
                // user id. Otherwise a login type of 100 on the affected user picks Msg_Add_Bot
                // with getEffectUserName. Any other login type lists every affected user by full
                // name.
                if (actor == null || effectedUser == null || StringUtils.equals(actor.getUserId(), effectedUser.getUserId())) {
                    retStr = ApplicationDelegate.getString(R.string.x_joined, actorName);
                } else {
                    if (effectedUser.getLoginType() == 100) {
                        retStr = ApplicationDelegate.getString(R.string.Msg_Add_Bot, actorName, getEffectUserName(feed));
                    } else {
                        List<String> effectedUsers = getEffectedUsersWithFullName(feed);
                        retStr = ApplicationDelegate.getString(R.string.Msg_Invite_Binder_Member, actorName, StringUtils.join(effectedUsers, ", "));

                    }
                }
                break;
            }
            case 505: {
                retStr = ApplicationDelegate.getString(R.string.x_remove_binder_member, actorName, getFirstEffectedUserWithFullName(feed));
                break;
            }
            case 506: {
                BinderMember effectedUser = feed.getEffectedUser();
                if (effectedUser != null) {
                    // The role text follows the affected user's flags in this order: viewer, then
                    // editor (split by the delegate flag), else the generic x_changed_role. The
                    // name shown comes from the first entry of getEffectedUsers(), not from
                    // getEffectedUser().
                    if (effectedUser.isViewer()) {
                        retStr = ApplicationDelegate.getString(R.string.x_changed_role_to_viewer, actorName, getFirstEffectedUserWithFullName(feed));
                    } else if (effectedUser.isEditor()) {
                        if (effectedUser.isDelegate()) {
                            retStr = ApplicationDelegate.getString(R.string.x_changed_role_to_delegate, actorName, getFirstEffectedUserWithFullName(feed));
                        } else {
                            retStr = ApplicationDelegate.getString(R.string.x_changed_role_to_editor, actorName, getFirstEffectedUserWithFullName(feed));
                        }
                    } else {
                        retStr = ApplicationDelegate.getString(R.string.x_changed_role, actorName, getFirstEffectedUserWithFullName(feed));
                    }
                } else {
                    retStr = ApplicationDelegate.getString(R.string.x_changed_role, actorName, getFirstEffectedUserWithFullName(feed));
                }
                break;
            }
            case 102: {
                BinderComment binderComment = feed.getBinderComment();
                if (binderComment == null) {
                    break;
                }
                // A comment with media or a positive media duration shows BAM without any text.
                // Otherwise the plain text is used, falling back to rich text when the plain text
                // is empty.
                if (binderComment.hasMedia() || binderComment.getMediaDuration() > 0) {
                    retStr = ApplicationDelegate.getString(R.string.BAM, actorName);
                } else {
                    String text = binderComment.getText();
                    if (TextUtils.isEmpty(text)) {
                        text = binderComment.getRichText();
                    }
                    retStr = ApplicationDelegate.getString(R.string.xxx_said, actorName, text);
                }
                break;
            }
            case 104: {
                retStr = ApplicationDelegate.getString(R.string.deleted_a_message_, actorName);
                break;
            }
            case 605:
            case 260: {
                // For 260 and 605, getComment supplies the page or to-do comment. A missing
                // comment leaves the text "". The deleted flag is checked before media, so a
                // deleted voice comment reads as deleted.
                BinderComment comment = getComment(feed);
                if (comment == null) {
                    break;
                }
                if (comment.isDeleted()) {
                    retStr = ApplicationDelegate.getString(R.string.deleted_a_message_, actorName);
                } else {
                    if (comment.hasMedia() || comment.getMediaDuration() > 0) {
                        retStr = ApplicationDelegate.getString(R.string.commented, actorName,
                                ApplicationDelegate.getString(R.string.feed_board_comment_voice_message));
                    } else {
                        String content = BinderCommentUtil.getComment(comment);
                        retStr = ApplicationDelegate.getString(R.string.commented, actorName, content);
                    }
                }
                break;
            }
            case 270:
            case 1202: {
                String feedFileName = feed.getFeedFileName();
                // Types 270 and 1202 share this branch. An empty feed file name selects the format
                // without a file name.
                if (!StringUtils.isEmpty(feedFileName)) {
                    retStr = ApplicationDelegate.getString(R.string.x_renamed_a_file_, actorName, feedFileName);
                } else {
                    retStr = ApplicationDelegate.getString(R.string.x_renamed_a_file, actorName);
                }
                break;
            }
            case 250: {
                int fileCount = feed.getFileCount();
                // A fileCount above 1 uses the plural format: 3 gives deleted_n_files with 3. A
                // count of 0 or 1 gives the singular deleted_a_file.
                if (fileCount > 1) {
                    retStr = ApplicationDelegate.getString(R.string.deleted_n_files, actorName, fileCount);
                } else {
                    retStr = ApplicationDelegate.getString(R.string.deleted_a_file, actorName);
                }
                break;
            }
            case 300: {
                retStr = ApplicationDelegate.getString(R.string.x_sent_an_email, actorName);
                break;
            }
            case 600: {
                retStr = ApplicationDelegate.getString(R.string.added_a_to_do, actorName);
                break;
            }
            case 602: {
                retStr = ApplicationDelegate.getString(R.string.updated_a_to_do, actorName);
                break;
            }
            case 603: {
                retStr = ApplicationDelegate.getString(R.string.deleted_a_to_do, actorName);
                break;
            }
            case 604: {
                BinderFlow flow = feed.getActivityFlow();
                BinderMember binderMember = null;
                // The assignee comes from the activity flow when one exists, else from the
                // affected user. A missing member or an empty name reads as the assignee being
                // removed. The current user gets the "to you" wording; anyone else is named by
                // full name.
                if (flow != null) {
                    binderMember = flow.getAssignee();
                } else {
                    binderMember = feed.getEffectedUser();
                }
                if (binderMember == null || TextUtils.isEmpty(binderMember.getName())) {
                    retStr = ApplicationDelegate.getString(R.string.removed_the_assignee_from_a_todo, actorName);
                } else {
                    if (binderMember.isMyself()) {
                        retStr = ApplicationDelegate.getString(R.string.assigned_a_to_do_to_you, actorName);
                    } else {
                        String assigneeName = UserNameUtil.getMemberFullName(binderMember);
                        retStr = ApplicationDelegate.getString(R.string.assigned_a_to_do_to, actorName, assigneeName);
                    }
                }
                break;
            }
            case 608: {
                retStr = ApplicationDelegate.getString(R.string.completed_a_to_do, actorName);
                break;
            }
            case 609: {
                retStr = ApplicationDelegate.getString(R.string.reopened_a_to_do, actorName);
                break;
            }
            case 607: {
                retStr = ApplicationDelegate.getString(R.string.set_due_date_to_a_to_do, actorName);
                break;
            }
            case 610: {
                BinderTodo todo = feed.getTodo();
                if (todo != null) {
                    // Type 610 names only the to-do, never the actor, and uses "" when the to-do
                    // is missing.
                    retStr = ApplicationDelegate.getString(R.string.To_do_due_today, todo.getName());
                } else {
                    retStr = ApplicationDelegate.getString(R.string.To_do_due_today, "");
                }
                break;
            }
            case 606: {
                String attachedFileDesc = null;
                EntityBase referenceBase = null;
                if (feed.getType() == 606) {
                    referenceBase = feed.getTodoReference();
                } else {
                    referenceBase = feed.getFlowReference();
                }
                // The reference's runtime type picks the utility that extracts the file name. Any
                // other reference type, or a null reference, leaves attachedFileDesc null.
                if (referenceBase != null) {
                    if (referenceBase instanceof FlowReference) {
                        attachedFileDesc = FlowReferenceUtil.getFileName((FlowReference) referenceBase);
                    } else if (referenceBase instanceof BinderReference) {
                        attachedFileDesc = BinderReferenceUtil.getFileName((BinderReference) referenceBase);
                    }
                }
                // Either deletion flag selects the removed-attachment text with the file name.
                // Otherwise this case produces the TATM string.
                if (feed.isFlowAttachmentDeleted() || feed.isTodoAttachmentDeleted()) {
                    retStr = ApplicationDelegate.getString(R.string.x_removed_an_attachment_file_name, actorName, attachedFileDesc);
                } else {
                    if (feed.getType() == 606) {
                        retStr = ApplicationDelegate.getString(R.string.TATM, actorName);
                    } else {
                        retStr = ApplicationDelegate.getString(R.string.Msg_Add_File, actorName, attachedFileDesc);
                    }
                }
                break;
            }
            case 230: {
                retStr = ApplicationDelegate.getString(R.string.Msg_Annotate_File, actorName);
                break;
            }
            // Meeting types pass the meet topic as the second format argument. Type 804 below
            // omits the actor and formats the topic alone.
            case 800: {
                retStr = ApplicationDelegate.getString(R.string.Msg_Schedule_to_Invite, actorName, feed.getMeetTopic());
                break;
            }
            case 801: {
                retStr = ApplicationDelegate.getString(R.string.Msg_Reschedule, actorName, feed.getMeetTopic());
                break;
            }
            case 802: {
                retStr = ApplicationDelegate.getString(R.string.Msg_Meet_Now_to_Started, actorName, feed.getMeetTopic());
                break;
            }
            case 803: {
                retStr = ApplicationDelegate.getString(R.string.Msg_Meet_Now_to_Ended, actorName, feed.getMeetTopic());
                break;
            }
            case 804: {
                retStr = ApplicationDelegate.getString(R.string.Msg_Recording_Ready, feed.getMeetTopic());
                break;
            }
            case 805: {
                retStr = ApplicationDelegate.getString(R.string.canceled_Meet, actorName, feed.getMeetTopic());
                break;
            }
            case 806: {
                retStr = ApplicationDelegate.getString(R.string.updated_Meet_name, actorName, feed.getMeetTopic());
                break;
            }
            case 240: {
                retStr = ApplicationDelegate.getString(R.string.updated_a_Note, actorName);
                break;
            }
            case 700: {
                String folderName = feed.getFolderName();
                retStr = ApplicationDelegate.getString(R.string.x_created_a_folder_, actorName, folderName);
                break;
            }
            case 701: {
                String folderName = feed.getFolderName();
                retStr = ApplicationDelegate.getString(R.string.x_renamed_a_folder_to, actorName, folderName);
                break;
            }
            case 702:
            case 703: {
                String folderName = feed.getFolderName();
                retStr = ApplicationDelegate.getString(R.string.x_deleted_a_folder_, actorName, folderName);
                break;
            }
            case 272: {
                // Type 272 reads getFileName() from the feed. An empty value selects the variant
                // without a name.
                String folderName = feed.getFileName();
                if (!StringUtils.isEmpty(folderName)) {
                    retStr = ApplicationDelegate.getString(R.string.x_moved_a_file_, actorName, folderName);
                } else {
                    retStr = ApplicationDelegate.getString(R.string.x_moved_a_file, actorName);
                }
                break;
            }
            case 1220: {
                retStr = ApplicationDelegate.getString(R.string.Added_Transaction, actorName);
                break;
            }
            case 1221: {
                retStr = ApplicationDelegate.getString(R.string.Last_Feed_Deleted_Transaction, actorName);
                break;
            }
            case 1222: {
                // Type 1222 gives text only when a transaction exists and either the steps are
                // null or the status-updated flag is false. The "text" field of the display-status
                // JSON is then inserted; optString yields "" when that field is absent.
                if (feed.getTransaction() != null) {
                    List<BinderTransaction.Step> steps = feed.getSteps();
                    if (steps == null || !feed.isTransactionStatusUpdated()) {
                        JSONObject displayStatus = feed.getTransactionDisplayStatus();
                        if (displayStatus != null) {
                            retStr = ApplicationDelegate.getString(R.string.Transaction_Updated, displayStatus.optString("text"));
                        }
                    }
                }
                break;
            }
            case 1225: {
                // Reuses the xxx_said format with the message from getSubmittedFeedMsg. That
                // message is "" when no clicked action matches.
                retStr = ApplicationDelegate.getString(R.string.xxx_said, actorName,
                        getSubmittedFeedMsg(feed));
                break;
            }
            case 1200: {
                // Requires getSignatureFile() to be non-null. The sign status picks the text: 20
                // gives SFM; 30 gives sign-now when self-signed, else completed with the file
                // name; 40 gives declined. Status 0 gives signed only when the signee is
                // completed, and getSignee() must then be non-null. Any other status gives "".
                String originalFileName = SignUtils.getSignatureFileName(feed);
                SignatureFile signatureFile = feed.getSignatureFile();
                switch (signatureFile.getSignStatus()) {
                    case 20:
                        retStr = ApplicationDelegate.getString(R.string.SFM, actorName);
                        break;
                    case 30:
                        if (feed.isSelfSigned()) {
                            retStr = ApplicationDelegate.getString(R.string.Msg_Sign_Now, actorName);
                        } else {
                            retStr = ApplicationDelegate.getString(R.string.Msg_Sign_Completed, originalFileName);
                        }
                        break;
                    case 40:
                        retStr = ApplicationDelegate.getString(R.string.declined_to_sign_a_document_file_name, actorName);
                        break;
                    case 0:
                        if (feed.getSignee().isCompleted()) {
                            retStr = ApplicationDelegate.getString(R.string.signed_a_document_file_name, actorName, originalFileName);
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1201: {
                retStr = ApplicationDelegate.getString(R.string.deleted_a_file, actorName);
                break;
            }
            case 900: {
                // Pinned feeds ignore the actor. Pinned content type 102 gives Pinned_a_message, a
                // first page of type 60 gives Pinned_a_link, and anything else gives
                // Pinned_a_file.
                int type1 = feed.getPinnedFeedContentType();
                if (type1 == 102) {
                    retStr = ApplicationDelegate.getString(R.string.Pinned_a_message);
                } else if (isWebUrlLFeed(feed)) {
                    retStr = ApplicationDelegate.getString(R.string.Pinned_a_link);
                } else {
                    retStr = ApplicationDelegate.getString(R.string.Pinned_a_file);
                }
                break;
            }
            case 1100: {
                // Type 1100 uses first names for both the affected users and the delegate. A
                // missing delegate or an empty delegate name becomes "", so that argument is never
                // null.
                List<String> effectedUsers = getEffectedUsersWithFirstName(feed);
                String effectedUserList = StringUtils.join(effectedUsers, ", ");
                BinderMember delegate = feed.getDelegate();
                String delegateName = delegate != null ? UserNameUtil.getActorFirstName(delegate) : null;

                if (StringUtils.isEmpty(delegateName)) {
                    delegateName = "";
                }

                // Status 10, 20 and 30 pick the waiting, approved and rejected texts. Only the
                // last two include the delegate name, and any other status leaves "". The binder
                // title comes from the UserBinder read at the top.
                int delegateStatus = feed.getStatus();
                switch (delegateStatus) {
                    case 10:
                        retStr = ApplicationDelegate.getString(R.string.FR_invite_waiting_approval, actorName, effectedUserList, BinderUtil.getDisplayTitle(userBinder));
                        break;
                    case 20:
                        retStr = ApplicationDelegate.getString(R.string.FR_invite_approved, actorName, effectedUserList, BinderUtil.getDisplayTitle(userBinder), delegateName);
                        break;
                    case 30:
                        retStr = ApplicationDelegate.getString(R.string.FR_invite_rejected, actorName, effectedUserList, BinderUtil.getDisplayTitle(userBinder), delegateName);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1110: {
                // Type 1110 names only the first affected user, followed by the binder's display
                // title.
                retStr = ApplicationDelegate.getString(R.string.FR_Msg_remove_approval, actorName, getFirstEffectedUserWithFullName(feed), BinderUtil.getDisplayTitle(userBinder));
                break;
            }
            case 1227: {
                retStr = ApplicationDelegate.getString(R.string.Transaction_expired);
                break;
            }
            default: {
                retStr = ApplicationDelegate.getString(R.string.Update_app_to_view_this_message);
                break;
            }
        }

        return retStr;
    }

    /**
     * Requires a non-null UserBinder. A missing inner binder or last feed gives "" before
     * getFullFeedContent is reached, which avoids its non-null feed requirement.
     */
    public static String getLastFeedContent(UserBinder userBinder) {
        InnerBinder innerBinder = userBinder.getInnerBinder();
        if (innerBinder == null) {
            return "";
        }
        BinderFeed feed = innerBinder.getLastFeed();
        if (feed == null) {
            return "";
        }

        return getFullFeedContent(feed);
    }

    /**
     * A flow takes precedence over a to-do. When the flow's base object is a page, the count comes
     * from the feed's first page (0 if that page is missing). Any other flow gives its total
     * comment count. With no flow, the to-do's count is used, and with neither the result is 0.
     */
    public static int getRepliesCommentCount(BinderFeed feed) {
        if (feed == null) {
            return 0;
        }
        int retCount = 0;
        BinderFlow flow = feed.getFlow();
        BinderTodo todo = feed.getTodo();
        if (flow != null) {
            if (flow.getBaseObject() instanceof BinderPage) {
                BinderPage page = feed.getFirstPage();
                if (page != null) {
                    retCount = page.getCommentCount();
                }
            } else {
                retCount = flow.getTotalCommentCount();
            }
        } else if (todo != null) {
            retCount = todo.getCommentCount();
        }

        return retCount;
    }

    /**
     * Takes the first step and the first action log, then scans that step's actions for the one
     * whose id equals the log's clicked-button id. Any null feed, empty steps, logs or actions, or
     * a missing match gives "".
     */
    public static String getSubmittedFeedMsg(BinderFeed binderFeed) {
        if (binderFeed != null) {
            List<BinderTransaction.Step> steps = binderFeed.getSteps();
            if (!CollectionUtil.isEmpty(steps)) {
                List<BinderTransaction.ActionLog> logList = binderFeed.getStepLogs();
                if (!CollectionUtil.isEmpty(logList)) {
                    BinderTransaction.Step step = steps.get(0);
                    List<BinderTransaction.StepAction> actions = step.getActions();
                    if (!CollectionUtil.isEmpty(actions)) {
                        BinderTransaction.ActionLog log = logList.get(0);
                        for (BinderTransaction.StepAction action : actions) {
                            // The first matching action returns, so a later action with the same
                            // id is never reached. A null mId never matches.
                            if (action.mId != null && action.mId.equals(log.getClickBtnId())) {
                                // A non-empty feed message wins. Otherwise the default text is
                                // formatted with the actor's first name and the action's text,
                                // using "" when that text is null.
                                if (!TextUtils.isEmpty(action.mFeedMsg)) {
                                    return action.mFeedMsg;
                                } else {
                                    String text = "";
                                    if (action.mText != null) {
                                        text = action.mText;
                                    }
                                    return ApplicationDelegate.getString(R.string.Default_Transaction_Button_Clicked,
                                            UserNameUtil.getActorFirstName(binderFeed.getActor()), text);
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Shares the 200/260 gate with getLinkPageName but returns the first page's URL rather than
     * its name. Any page other than type 60 gives "". Requires a non-null feed.
     */
    public static String getWebPageURLWithFeedObject(BinderFeed feed) {
        String urlStr = "";
        int type = feed.getType();
        int pinnedFeedType = feed.getPinnedFeedContentType();
        if ((type != 200 && pinnedFeedType != 200)
                && (type != 260 && pinnedFeedType != 260)) {
            return urlStr;
        }


        BinderPage firstPage = feed.getFirstPage();
        if (firstPage != null && firstPage.getType() == 60) {
            urlStr = firstPage.getUrl();
        }
        return urlStr;
    }

    /**
     * True only when the feed has type 1200, equals the given parent by equals(), and its
     * signature file has status 20. A null feed, a null file or any other status gives false.
     */
    public static boolean isCreatedSignatureActivity(BinderFeed parent, BinderFeed feed) {
        if (feed != null && feed.getType() == 1200
                && feed.equals(parent)) {
            SignatureFile file = feed.getSignatureFile();
            if (file != null) {
                switch (file.getSignStatus()) {
                    case 20:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * A null feed is never valid. A maxAllowedTime of -1 removes the limit. Otherwise the absolute
     * gap between the current user's server time and the feed's creation time must not exceed the
     * limit, so a creation time ahead of that clock counts the same as one behind. Example: server
     * 10000, created 9400, limit 600 gives a gap of 600 and true; limit 599 gives false.
     */
    public static boolean isEditOrDeleteTimeValid(BinderFeed feed, long maxAllowedTime) {
        if (feed == null) {
            return false;
        }
        long serverTime = MyProfileInteractorImpl.getInstance().getCurrentUser().getServerTime();
        if (maxAllowedTime == -1 || Math.abs(serverTime - feed.getCreatedTime()) <= maxAllowedTime) {
            return true;
        }
        return false;
    }

    /**
     * Listed types return true for a non-null feed. Type 1222 counts only when the feed is not
     * flagged as a status-only update. Any other type, or a null feed, gives false.
     */
    public static boolean isSupportedFlowActivity(BinderFeed feed) {
        if (feed != null) {
            int type = feed.getType();
            if ((type == 230) || //File annotated
                    (type == 604) || //Todo assignee change
                    (type == 608) || //Todo completed
                    (type == 609) || //Todo reopened
                    (type == 602) || //Todo updated
                    (type == 605) || //Todo commented
                    (type == 606) || //Todo attachment added
                    (type == 607) || //Todo due date set
                    (type == 610) || //Todo due today
                    (type == 802) || //meet started
                    (type == 803) || //meet ended
                    (type == 806) || //meet renamed
                    (type == 805) || //meet canceled
                    (type == 801) || //meet re-scheduled
                    (type == 804) || //meet recording ready
                    (type == 1200) || //signature status changed
                    (type == 1202) ||
                    (type == 1225) || //Transaction step submitted
                    (type == 1227) || //Transaction expired
                    (type == 260) || //New page comment
                    (type == 262) ||
                    (type == 270) || //File renamed
                    (type == 240) || //Note updated
                    (type == 102) || //New binder comment
                    (type == 104)) { //Message deleted
                return true;
            } else if (type == 1222) {
                return !feed.isOnlyTransactionStatusUpdated();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Requires a non-null feed. Whether the resource, possibly null, is a VCF file is decided by
     * BinderFileUtil.isVCFFile.
     */
    public static boolean isVCFFeed(BinderFeed feed) {
        BinderResource resource = feed.getResource();
        return BinderFileUtil.isVCFFile(resource);

    }

    /**
     * Unlike isWebUrlLFeed, this also needs the feed's own or pinned content type to be 200, and
     * 260 does not qualify here. Only then does a type-60 first page make it true.
     */
    public static boolean isWebURLFeedWithFeedObject(BinderFeed feed) {
        if (feed == null) {
            return false;
        }
        BinderPage page = null;

        if ((feed.getType() == 200) ||
                feed.getPinnedFeedContentType() == 200) {
            page = feed.getFirstPage();
        }

        return (page != null && page.getType() == 60);
    }

    /**
     * Looks only at the first page's type, 60, whatever the feed type is. getFullFeedContent uses
     * it to tell pinned links from pinned files.
     */
    public static boolean isWebUrlLFeed(BinderFeed feed) {
        if (feed == null) {
            return false;
        }
        BinderPage page = feed.getFirstPage();
        return (page != null && page.getType() == 60);
    }

    /**
     * Editing and deletion use the same test: only feeds sent by the current user qualify.
     */
    public static boolean canEdit(@NonNull BinderFeed feed) {
        return feed.isSentFromMyself();
    }

    public static boolean canDelete(@NonNull BinderFeed feed) {
        return feed.isSentFromMyself();
    }

    /**
     * Requires a non-null UserBinder. Returns the full name of the last feed's actor through
     * getActorFullName, and "" when the inner binder or last feed is missing.
     */
    public static String getActorFirstName(UserBinder userBinder) {
        InnerBinder binder = userBinder.getInnerBinder();
        if (binder == null) return "";
        BinderFeed feed = binder.getLastFeed();
        if (feed == null) return "";
        return getActorFullName(feed);
    }
}
