/*
 * Static helpers that turn binder, meet, member and feed entities into permission checks, display
 * titles, placeholder images, time values and formatted text for the UI. Many come in pairs, one
 * taking a BinderObject and one taking a UserBinder that reaches the same data through
 * getInnerBinder, and each pair follows the same steps. Title building runs from getDisplayTitle
 * into the peer finders or into getMembersTitle, which orders members with the shared
 * memberOrderComparator. The meet helpers choose between scheduled and actual start and end times,
 * and the session number helpers format the digits a user types and read them back. The one
 * non-final shared field is the public _ref_count, which generateDefaultTopic reads.
 */
package com.belrazo.binder.ui.util;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.InnerBinder;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.BizServerFactory;
import com.belrazo.binder.ui.imagecache.Scheme;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.Invitee;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.RelationManager;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, and the private constructor keeps the class from being instantiated.
 */
public class BinderUtil {
    private static final String logTag = "BinderUtil";

    /**
     * Puts owners ahead of non-owners and otherwise orders by ascending sequence, so two owners
     * are also ordered by sequence. For example, an owner with sequence 9 comes before a member
     * with sequence 1. getMembersTitle sorts with it so that titles name members in a predictable
     * order.
     */
    private final static Comparator<BinderMember> memberOrderComparator = new Comparator<BinderMember>() {
        @Override
        public int compare(BinderMember lhs, BinderMember rhs) {
            if (lhs.isOwner() && !rhs.isOwner())
                return -1;
            if (!lhs.isOwner() && rhs.isOwner())
                return 1;

            // Long.compare gives the sign directly, with none of the overflow that subtracting two
            // long sequences and narrowing the result to int could cause.
            return Long.compare(lhs.getSequence(), rhs.getSequence());
        }
    };

    /**
     * Number that generateDefaultTopic appends to the topic. It starts at 1 and this class only
     * reads it, so any counting must happen in the callers. Because the field is volatile, a write
     * made by one thread is visible to readers on other threads.
     */
    public static volatile int _ref_count = 1;

    private BinderUtil() {}

    /**
     * Check whether the binder is writable.
     *
     * @param binder The binder.
     * @return true means writable, otherwise false.
     */
    public static boolean canWrite(BinderObject binder) {
        // A null binder is never writable.
        if (binder == null)
            return false;

        // A binder is writable only with an access type of at least 200, while it is not
        // inactivated, and when it is not a social channel whose client is still pending. For
        // example, access type 150 gives false whatever the other two tests return.
        return !(binder.getAccessType() < 200) && !binder.isInactivated()
                && !isPendingSocialChannel(binder);
    }

    public static boolean isPendingSocialChannel(BinderObject binder) {
        if (binder == null)
            return false;

        // Any status other than 0 counts as pending here, so an inactive client (20) or a failed
        // lookup (-1) blocks writing just as a pending client (10) does.
        return isSocialConversation(binder) && (getChannelStatus(binder) != 0);
    }

    /**
     * Check if the specified binder is a social conversation
     * @param binder
     * @return
     */
    public static boolean isSocialConversation(@NonNull BinderObject binder) {
        // Any non-zero social type marks a social conversation, although getDisplayTitle adds a
        // label only for types 10, 20 and 30.
        return binder.getSocialType() != 0;
    }

    /**
     * Check if the specified binder is a social conversation
     * @param binder
     * @return
     */
    public static boolean isSocialConversation(@NonNull UserBinder binder) {
        return binder.getSocialType() != 0;
    }

    public static long getClientInvitedTime(@NonNull BinderObject binder) {
        // Stays 0 unless the binder is one of my relation conversations and a client member is
        // found in it.
        long invitedTime = 0;
        if(RelationManager.isMyRelationConversation(binder)) {
            BinderMember client = RelationManager.findClientMember(binder);
            if(client != null) {
                invitedTime = client.getInvitedTime();
            }
        }

        return invitedTime;
    }

    public static long getClientInvitedTime(@NonNull UserBinder binder) {
        // Same steps as the BinderObject overload, with the relation check and the client lookup
        // done on the UserBinder.
        long invitedTime = 0;
        if(RelationManager.isMyRelationConversation(binder)) {
            BinderMember client = RelationManager.findClientMember(binder);
            if(client != null) {
                invitedTime = client.getInvitedTime();
            }
        }

        return invitedTime;
    }

    /**
     * Get channel status
     * @param channel
     * @return
     * 0: activated
     * 10: pending
     * 20: inactive
     */
    public static int getChannelStatus(@NonNull BinderObject channel) {
        // A social conversation takes its status from its client member, and any other binder
        // takes it from the relation that the relation manager holds for it.
        if(isSocialConversation(channel)) {
            BinderMember client = RelationManager.findClientMember(channel);
            // -1 lies outside the documented values. isPendingSocialChannel treats it as pending
            // because it differs from 0, while isClientPending does not.
            if(client == null) {
                Log.w(logTag, "Get channel[id={}] status failed, no client member", channel.getObjectId());
                return -1;
            }

            // Deletion outranks the client's own status, so a deleted client reports inactive (20)
            // whatever getStatus returns.
            if(client.isDeleted()) {
                return 20;
            }

            // Any client status other than 0 maps to pending; for example, a client status of 5
            // yields 10.
            return client.getStatus() == 0 ? 0 : 10;
        }

        // Only relation statuses 200 and 100 are mapped, to 0 and 10. A missing relation or any
        // other status falls through to the warning and -1, so this path never yields 20.
        UserRelation r = MEPCoreManager.getInstance().getRelationManager().findRelation(channel);
        if(r != null) {
            int status = r.getStatus();
            if(status == 200) {
                return 0;
            } else if(status == 100) {
                return 10;
            }
        }

        Log.w(logTag, "Get channel[id={}] status failed, relation={}", channel.getObjectId(), r);
        return -1;
    }

    /**
     * Get channel status
     * @param channel
     * @return
     * 0: activated
     * 10: pending
     * 20: inactive
     */
    public static int getChannelStatus(@NonNull UserBinder channel) {
        // Same mapping as the BinderObject overload; only the id written to the log comes from
        // getBinderId.
        if(isSocialConversation(channel)) {
            BinderMember client = RelationManager.findClientMember(channel);
            if(client == null) {
                Log.w(logTag, "Get channel[id={}] status failed, no client member", channel.getBinderId());
                return -1;
            }

            if(client.isDeleted()) {
                return 20;
            }

            return client.getStatus() == 0 ? 0 : 10;
        }

        UserRelation r = MEPCoreManager.getInstance().getRelationManager().findRelation(channel);
        if(r != null) {
            int status = r.getStatus();
            if(status == 200) {
                return 0;
            } else if(status == 100) {
                return 10;
            }
        }

        Log.w(logTag, "Get channel[id={}] status failed, relation={}", channel.getBinderId(), r);
        return -1;
    }

    public static boolean isClientPending(@NonNull UserBinder binder) {
        // Only an exact 10 counts, so an inactive client (20) or a failed lookup (-1) is not
        // reported as pending here, unlike in isPendingSocialChannel.
        return getChannelStatus(binder) == 10;
    }

    public static boolean isPendingSocialChannel(UserBinder binder) {
        if (binder == null)
            return false;

        // Same rule as the BinderObject overload: a social conversation with any status other than
        // 0 is pending.
        return isSocialConversation(binder) && (getChannelStatus(binder) != 0);
    }

    /**
     * Check whether the binder is writable.
     *
     * @param binder The binder.
     * @return true means writable, otherwise false.
     */
    public static boolean canWrite(UserBinder binder) {
        if (binder == null) {
            return false;
        }
        // Same three conditions as the BinderObject overload of canWrite.
        return !(binder.getAccessType() < 200) && !binder.isInactivated() && !isPendingSocialChannel(binder);
    }

    public static void downloadBinderResource(String binderId, String sequence, final Interactor.Callback<String> callback) {
        // An empty or null id only logs and returns, so the callback receives neither onCompleted
        // nor onError.
        if (TextUtils.isEmpty(binderId)) {
            Log.w(logTag, "downloadBinderResource: invalid binder id");
            return;
        }
        JsonRequest req = new JsonRequest("DOWNLOAD_RESOURCE");
        // Each call uses a fresh random request id.
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderId);
        // The sequence is sent as a number. Integer.valueOf throws NumberFormatException for text
        // that is not a decimal integer, including null, before any request goes out.
        req.addDataItem("sequence", Integer.valueOf(sequence));
        Log.d(logTag, "downloadBinderResource: req={}", req);
        SdkFactory.getBinderSdk().sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(logTag, "downloadBinderResource: response={}", response);
                // On success the callback receives the "resource" string from the "properties"
                // data. A successful response without that data calls neither onCompleted nor
                // onError.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (response.getDatas() != null && response.getDatas().dataWithKey("properties") != null) {
                        if (callback != null) {
                            callback.onCompleted(response.getDatas().dataWithKey("properties").stringValueWithKey("resource"));
                        }
                    }
                } else {
                    // A failure passes the server's error code and description to onError.
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    public static boolean canStartMeet(UserBinder binder) {
        // Only the owner can start a meet, and only one that has not started yet and whose end
        // still lies ahead according to isFutureMeet.
        return null != binder && binder.isOwner() && !binder.isMeetStarted() && isFutureMeet(binder);
    }

    public static boolean canJoinMeet(UserBinder binder, boolean bHasStartPermission) {
        if (binder == null)
            return false;

        if (binder.isMeetStarted()) {
            //a started meet can always be joined, JBH is not checked
            return true;
        }

        // Once the meet has ended, joining is refused, and no time window is checked.
        if (binder.isMeetEnded()) {
            return false;
        }


        long fromDate = binder.getScheduledStartTime();
        long toDate = binder.getScheduledEndTime();
        // Example with the 30 minute window: a start 20 minutes away gives 1,200,000 ms, which is
        // within 1,800,000, so with an end still ahead the meet is in time. A start 45 minutes
        // away gives 2,700,000 ms, which is outside the window.
        long now = System.currentTimeMillis();
        //joinable from 30 minutes before the scheduled start until the scheduled end
        boolean isInTime = (fromDate - now) <= (30 * 60 * 1000) && toDate > now;
        // Besides the time window, joining before the start requires JBH to be enabled and a
        // caller who is not the owner. It also requires either start permission or a binder status
        // other than 10.
        return binder.isJBHEnabled() && isInTime && !binder.isOwner() && (bHasStartPermission || binder.getStatus() != 10);
    }

    public static boolean canEditMeet(UserBinder binder) {
        // The owner can edit a meet that has not started and whose scheduled end lies ahead. A
        // recurring meet that has ended is excluded even when a later scheduled end is stored.
        return binder != null && binder.isOwner() && !binder.isMeetStarted()
                && (!binder.isRecurringMeet() || !binder.isMeetEnded())
                && (binder.getScheduledEndTime() > System.currentTimeMillis());
    }

    public static boolean canEditMeetIgnoreOwner(UserBinder binder) {
        // Same rules as canEditMeet, except that the caller qualifies by being in the binder
        // directly or through a team rather than by owning it.
        return binder != null && (binder.getInnerBinder().getMyselfInBinder() != null
                || binder.getInnerBinder().getMyselfInTeam() != null)
                && !binder.isMeetStarted()
                && (!binder.isRecurringMeet() || !binder.isMeetEnded())
                && (binder.getScheduledEndTime() > System.currentTimeMillis());
    }

    public static boolean canDeleteMeet(UserBinder binder) {
        // A started meet can no longer be deleted, even by its owner.
        return null != binder && binder.isOwner() && !binder.isMeetStarted();
    }

    public static boolean canAcceptMeet(UserBinder binder) {
        // Requires status 10. A recurring meet passes without the future check, while a one-off
        // meet must still end in the future.
        return binder != null && (binder.getStatus() == 10) && (binder.isRecurringMeet() || isFutureMeet(binder));
    }

    public static boolean canAcceptMeetInDetail(UserBinder binder) {
        // The detail variant applies the future check to recurring meets too, so an ended
        // recurring meet cannot be accepted from there.
        return binder != null && (binder.getStatus() == 10) && isFutureMeet(binder);
    }

    public static boolean isFutureMeet(UserBinder binder) {
        if (binder == null)
            return false;
        // An ended recurring meet counts as past whatever its scheduled end says.
        if (binder.isRecurringMeet() && binder.isMeetEnded())
            return false;
        // The end must be strictly later than now, so an end equal to the current millisecond
        // counts as past.
        return new Date(binder.getScheduledEndTime()).compareTo(new Date()) > 0;
    }

    public static boolean isSameUserBinder(UserBinder left, UserBinder right) {
        if ((null == right) || (null == left)) {
            return false;
        }


        // The same instance is equal even when its binder id is empty, a case the id test below
        // would reject.
        if (left == right) {
            return true;
        }

        // Two binders with empty ids are not treated as the same unless they are one instance.
        if (StringUtils.isEmpty(left.getBinderId()) || StringUtils.isEmpty(right.getBinderId())) {
            return false;
        }
        return left.getBinderId().equals(right.getBinderId());
    }

    public static boolean isSameMeet(UserBinder left, UserBinder right) {
        if ((null == right) || (null == left)) {
            return false;
        }

        if (left == right) {
            return true;
        }

        // Unlike isSameUserBinder, both the id and the object id must match here.
        return left.getId().equals(right.getId()) && left.getObjectId().equals(right.getObjectId());
    }

    public static boolean isFirstMeetOfRecurringMeet(UserBinder left, UserBinder right) {
        // Both sides must be recurring meets, so a one-off meet never matches, not even against
        // itself.
        if (left == null || right == null || !left.isRecurringMeet() || !right.isRecurringMeet()) {
            return false;
        }

        if (left == right) {
            return true;
        }

        if (StringUtils.isEmpty(left.getBinderId()) || StringUtils.isEmpty(right.getBinderId())) {
            return false;
        }

        // Matching binder ids are not enough: the scheduled start and the scheduled end must also
        // be identical.
        return left.getBinderId().equals(right.getBinderId()) && left.getScheduledStartTime() == right.getScheduledStartTime()
                && left.getScheduledEndTime() == right.getScheduledEndTime();
    }

    public static long getMeetStartTime(UserBinder binder) {
        if (binder == null)
            return 0;

        // An ended recurring meet reports its actual start. Otherwise the scheduled start is
        // preferred, and a schedule of 0 falls back to the actual start; for example, schedule 0
        // and actual 1000 gives 1000.
        if (binder.isRecurringMeet() && binder.isMeetEnded()) {
            return binder.getMeetStartTime();
        }

        long scheduledStart = binder.getScheduledStartTime();
        return scheduledStart == 0 ? binder.getMeetStartTime() : scheduledStart;
    }

    public static long getMeetEndTime(UserBinder binder) {
        if (binder == null)
            return 0;
        // Mirrors getMeetStartTime for the end: the actual end for an ended recurring meet,
        // otherwise the scheduled end unless it is 0.
        if (binder.isRecurringMeet() && binder.isMeetEnded()) {
            return binder.getMeetEndTime();
        }
        long scheduledEnd = binder.getScheduledEndTime();
        return scheduledEnd == 0 ? binder.getMeetEndTime() : scheduledEnd;
    }

    public static long getMeetRealStartTime(UserBinder binder) {
        if (binder == null)
            return 0;
        // Prefers the actual start, the reverse of getMeetStartTime. For example, an actual start
        // of 0 and a schedule of 5000 gives 5000.
        if (binder.isRecurringMeet() && binder.isMeetEnded()) {
            return binder.getMeetStartTime();
        }

        long meetStart = binder.getMeetStartTime();
        //0 is uninitialized
        return meetStart == 0 ? binder.getScheduledStartTime() : meetStart;
    }

    public static long getMeetRealEndTime(UserBinder binder) {
        if (binder == null)
            return 0;
        if (binder.isRecurringMeet() && binder.isMeetEnded()) {
            // Mirrors getMeetRealStartTime for the end time.
            return binder.getMeetEndTime();
        }
        long meetEnd = binder.getMeetEndTime();
        //0 is uninitialized, so we use scheduled time for upcoming meet
        return meetEnd == 0 ? binder.getScheduledEndTime() : meetEnd;
    }

    public static String getMeetTopic(UserBinder binder) {
        // A null binder yields an empty topic rather than null.
        if (binder == null)
            return "";
        String name = binder.getName();
        // The default names are "Conversation", "Chat" and "New Chat", compared without regard to
        // case.
        boolean bIsDefault = "Conversation".equalsIgnoreCase(name) || "Chat".equalsIgnoreCase(name) || "New Chat".equalsIgnoreCase(name);
        // The stored name is replaced when it is empty, or when a conversation has a default name
        // or two members or fewer. For example, "chat" with five members is replaced, and so is
        // "Team sync" with two members.
        if (StringUtils.isEmpty(name) || (binder.isConversation() && (bIsDefault || binder.getMemberCount() <= 2))) {
            // The do/while(false) lets each break skip to the return. When the inner binder, its
            // members or a member flagged as myself is missing, the original name, possibly empty,
            // is returned.
            do {
                InnerBinder innerBinder = binder.getInnerBinder();
                if (innerBinder == null)
                    break;
                List<BinderMember> members = innerBinder.getMembers();
                if (members == null || members.size() <= 0)
                    break;

                for (BinderMember member : members) {
                    if (member.isMyself()) {
                        // The topic is the _Meet string formatted with my first name.
                        name = ApplicationDelegate.getString(R.string._Meet, UserNameUtil.getActorFirstName(member));
                        break;
                    }
                }
            } while (false);
        }
        return name;
    }


    public static String getDisplayTitle(BinderFeed feed) {
        if (feed == null)
            return "";
        String name = feed.getBinderName();
        boolean bIsDefault = "Conversation".equalsIgnoreCase(name) || "Chat".equalsIgnoreCase(name) || "New Chat".equalsIgnoreCase(name);
        BinderObject innerBinder = feed.getInnerBinder();
        // Same replacement rule as getMeetTopic, but the fallback names the other members through
        // getMembersTitle.
        if (StringUtils.isEmpty(name) || (innerBinder.isConversation() && (bIsDefault || innerBinder.getMemberCount() <= 2))) {
            name = getMembersTitle(innerBinder.getMembers());
        }
        return name;
    }

    /**
     * Get the display title of the binder.
     */
    public static String getDisplayTitle(BinderObject binder) {
        String strDisplayTitle = "";
        if (null == binder) {
            return strDisplayTitle;
        }

        // A relation conversation is titled with the peer's full name. For a local binder the peer
        // is looked up among the members; otherwise it comes through the relation.
        if (MEPCoreManager.getInstance().getMEPContactManager().isMyRelationConversation(binder)) {
            UserObject user = null;
            if (binder.isLocal()) {
                user = findPeerFromPrivateConversation(binder);
            } else {
                user = findPeerFromRelationConversation(binder);
            }

            // With no peer found, the title stays empty apart from any social suffix.
            if (null != user) {
                strDisplayTitle = UserNameUtil.getActorFullName(user);
            }
        } else if (binder.isConversation()) {
            // A plain conversation is titled after the first member who is not me, or after the
            // current user when no such member is found.
            UserObject peer = findPeerFromPrivateConversation(binder);
            strDisplayTitle = UserNameUtil.getActorFullName(null == peer ? MyProfileInteractorImpl.getInstance().getCurrentUser() : peer);
        } else {
            // In this branch only relation binders skip the stored name. Their empty title then
            // falls through to the member-based title below.
            if (!binder.isConversation() && !binder.isRelation()) {
                strDisplayTitle = binder.getName();
            }

            boolean bIsDefault = "Conversation".equalsIgnoreCase(strDisplayTitle) || "Chat".equalsIgnoreCase(strDisplayTitle) || "New Chat".equalsIgnoreCase(strDisplayTitle);
            if (StringUtils.isEmpty(strDisplayTitle) || (binder.isConversation() && (bIsDefault || binder.getMemberCount() <= 2))) {
                strDisplayTitle = getMembersTitle(binder.getMembers());
            }
        }

        // The suffix uses the social_wechat string for type 10, social_whatsapp for 30 and
        // social_line for 20. Other types add nothing.
        if (null != binder && binder.getSocialType() == 10) {
            strDisplayTitle += " (" + ApplicationDelegate.getString(R.string.social_wechat) + ")";
        } else if (null != binder && binder.getSocialType() == 30) {
            strDisplayTitle += " (" + ApplicationDelegate.getString(R.string.social_whatsapp) + ")";
        } else if (null != binder && binder.getSocialType() == 20) {
            strDisplayTitle += " (" + ApplicationDelegate.getString(R.string.social_line) + ")";
        }

        return strDisplayTitle;
    }

    /**
     * Get the display title of the binder.
     */
    public static String getDisplayTitle(UserBinder binder) {
        String strDisplayTitle = "";
        if (null == binder) {
            return strDisplayTitle;
        }

        // An ACD binder is titled with its channel's name, with no social suffix. When no channel
        // is found by sequence, the normal rules below apply.
        if(binder.isACD()) {
            ACDChannel channel = MEPChannelUtil.findACDChannelBySequence(binder.getACDChannelSequence());
            if(channel != null) {
                return channel.getName();
            }
        }

        if (MEPCoreManager.getInstance().getMEPContactManager().isMyRelationConversation(binder)) {
            UserObject user = null;
            if (binder.isLocal()) {
                user = findPeerFromPrivateConversation(binder);
            } else {
                user = findPeerFromRelationConversation(binder);
            }

            if (null != user) {
                strDisplayTitle = UserNameUtil.getActorFullName(user);
            } else {
                strDisplayTitle = UserNameUtil.getActorFullName(binder.getOwner());
            }
        } else if (binder.isConversation()) {
            UserObject peer = findPeerFromPrivateConversation(binder);
            strDisplayTitle = UserNameUtil.getActorFullName(null == peer ? MyProfileInteractorImpl.getInstance().getCurrentUser() : peer);
        } else {
            if (!binder.isConversation() && !binder.isRelation()) {
                strDisplayTitle = binder.getName();
            }

            boolean bIsDefault = "Conversation".equalsIgnoreCase(strDisplayTitle) || "Chat".equalsIgnoreCase(strDisplayTitle) || "New Chat".equalsIgnoreCase(strDisplayTitle);
            // The member-based title is built only when the inner binder exists; otherwise the
            // empty title stays.
            if ((StringUtils.isEmpty(strDisplayTitle) || (binder.isConversation() && (bIsDefault || binder.getMemberCount() <= 2)))
                    && binder.getInnerBinder() != null) {
                strDisplayTitle = getMembersTitle(binder.getInnerBinder().getMembers());
            }
        }

        if (null != binder && binder.getSocialType() == 10) {
            strDisplayTitle += " (" + ApplicationDelegate.getString(R.string.social_wechat) + ")";
        } else if(null != binder && binder.getSocialType() == 30) {
            strDisplayTitle += " (" + ApplicationDelegate.getString(R.string.social_whatsapp) + ")";
        } else if(null != binder && binder.getSocialType() == 20) {
            strDisplayTitle += " (" + ApplicationDelegate.getString(R.string.social_line) + ")";
        }

        return strDisplayTitle;
    }

    public static BinderMember getLastRemovedBinderMember(UserBinder binder) {
        // Candidates are the deleted owners plus the current owner. findLatestOwnerBefore picks
        // the one created most recently before the binder's inactive time.
        List<BinderMember> deletedOwners = binder.getInnerBinder().getDeletedOwners();
        BinderMember lastOwner = binder.getOwner();
        if (lastOwner != null) {
            deletedOwners.add(lastOwner);
        }
        return BinderUtil.findLatestOwnerBefore(binder.getInactiveTime(), deletedOwners);
    }

    public static BinderMember getLastRemovedBinderMember(BinderObject binder) {
        // Same candidate list and selection as the UserBinder overload.
        List<BinderMember> deletedOwners = binder.getDeletedOwners();
        BinderMember lastOwner = binder.getOwner();
        if (lastOwner != null) {
            deletedOwners.add(lastOwner);
        }
        return BinderUtil.findLatestOwnerBefore(binder.getInactiveTime(), deletedOwners);
    }

    public static BinderMember findPeerFromPrivateConversation(BinderObject binder) {
        BinderMember peer = null;
        List<BinderMember> members = binder.getMembers();
        // Deleted users are appended so that a peer who has left can still name the conversation.
        // The first member in list order who is not me is chosen.
        members.addAll(binder.getDeletedUsers());
        for (BinderMember member : members) {
            if (!member.isMyself()) {
                peer = member;
                break;
            }
        }
        if (peer == null) {
            Log.d(logTag, "Can not find peer from my private conversation(id={})", binder.getObjectId());
        }
        return peer;
    }

    public static BinderMember findPeerFromPrivateConversation(UserBinder binder) {
        BinderMember peer = null;
        List<BinderMember> members = binder.getInnerBinder().getMembers();
        // Same search as the BinderObject overload, over the inner binder's members and deleted
        // users.
        members.addAll(binder.getInnerBinder().getDeletedUsers());
        for (BinderMember member : members) {
            if (!member.isMyself()) {
                peer = member;
                break;
            }
        }
        if (peer == null) {
            Log.d(logTag, "Can not find peer from my private conversation(id={})", binder.getBinderId());
        }
        return peer;
    }

    public static UserObject findPeerFromRelationConversation(BinderObject binder) {
        UserObject peer = null;
        if (!binder.isInactivated()) {
            peer = MEPCoreManager.getInstance().getRelationManager().findRelation(binder);
        } else {
            if (MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
                peer = BinderUtil.getLastRemovedBinderMember(binder);
                if (peer == null) {
                    peer = binder.getOwner();
                }
            } else {
                List<BinderMember> members = binder.getMembers();
                members.addAll(binder.getDeletedUsers());
                for (BinderMember member : members) {
                    if (member.isExternalUser()) {
                        peer = member;
                        break;
                    }
                }
            }
        }
        if (peer == null) {
            Log.w(logTag, "Can not find peer from my relation conversation(id={})", binder.getObjectId());
        }
        return peer;
    }

    public static UserObject findPeerFromRelationConversation(UserBinder binder) {
        UserObject peer = null;
        // Same choice of peer as the BinderObject overload, with members read through the inner
        // binder.
        if (!binder.isInactivated()) {
            peer = MEPCoreManager.getInstance().getRelationManager().findRelation(binder);
        } else {
            if (MyProfileInteractorImpl.getInstance().getCurrentUser().isExternalUser()) {
                peer = BinderUtil.getLastRemovedBinderMember(binder);
                if (peer == null) {
                    peer = binder.getOwner();
                }
            } else {
                List<BinderMember> members = binder.getInnerBinder().getMembers();
                members.addAll(binder.getInnerBinder().getDeletedUsers());
                for (BinderMember member : members) {
                    if (member.isExternalUser()) {
                        peer = member;
                        break;
                    }
                }
            }
        }
        if (peer == null) {
            Log.w(logTag, "Can not find peer from my relation conversation(id={})", binder.getBinderId());
        }
        return peer;
    }

    /**
     * Build a title from up to three members other than myself. The group chat title is
     * returned if no name could be collected.
     */
    private static String getMembersTitle(List<BinderMember> members) {
        String title = "";

        // An empty list still enters this branch, finds no names and ends with Group_Chat. A list
        // of one is shown only when that one member is me.
        if (members.size() != 1) {
            // Sorts the passed list in place, so callers see their list reordered.
            Collections.sort(members, memberOrderComparator);

            int count = 0;
            for (BinderMember member : members) {
                if (member == null)
                    continue;

                String fullName = UserNameUtil.getMemberFullName(member);
                // Team entries count even when flagged as myself; plain members count only when
                // they are not me.
                if (member.isTeam() || !member.isMyself()) {
                    if (StringUtils.isEmpty(title)) {
                        title = String.format("%s", fullName);
                    } else {
                        title = String.format("%s, %s", title, fullName);
                    }
                    count++;
                }
                // Stops after three names. For example, members me (owner), A, B, C and D with
                // ascending sequences give "A, B, C".
                if (count >= 3) {
                    break;
                }
            }
        } else {
            //only current user
            BinderMember member = members.get(0);
            if (member != null && member.isMyself()) {
                title = UserNameUtil.getMemberFullName(member);
            }
        }

        // Group_Chat covers the cases where no name was collected, including a single member who
        // is not me.
        if (StringUtils.isEmpty(title)) {
            title = ApplicationDelegate.getString(R.string.Group_Chat);
        }

        return title;
    }

    public static Pair<Uri, Boolean> getCoverPlaceholderUri(final String strPkgName, UserBinder binder) {
        // A binder that is not a conversation and has at most one member gets the default
        // thumbnail at once.
        if (!binder.isConversation() && (binder.getMemberCount() <= 1)) {
            return new Pair<>(Uri.parse(Scheme.ANDROID_RESOURCE.wrap(strPkgName + "/" + R.drawable.home_default_thumb_image)), false);
        }

        do {
            InnerBinder innerBinder = binder.getInnerBinder();
            if (null == innerBinder) {
                break;
            }

            List<BinderMember> members = innerBinder.getMembers();
            if (null == members) {
                break;
            }

            final BinderMember myself;
            {
                //remove myself if it is, then we can display avatar for all others
                BinderMember me = null;
                for(BinderMember member : members) {
                    if(null != member && member.isMyself()) {
                        me = member;
                        break;
                    }
                }

                myself = me;
            }

            // Removing myself leaves only the other members for the count below.
            if (null != myself) {
                members.remove(myself);
            }

            // Two or more other members get the default thumbnail. A single other member is
            // handled only when the binder is a conversation.
            if (members.size() > 1) {
                return new Pair<>(Uri.parse(Scheme.ANDROID_RESOURCE.wrap(strPkgName + "/" + R.drawable.home_default_thumb_image)), false);
            } else if (members.size() == 1 && binder.isConversation()) {//Show avatar of the only user
                BinderMember theOnlyMember = members.get(0);
                if (null != theOnlyMember) {
                    if (theOnlyMember.isPersonal()) {
                        // A null Uri paired with true is returned only for a single personal peer,
                        // leaving the caller to supply that user's avatar.
                        return new Pair<>(null, true);
                    } else {
                        // A single peer that is not personal gets the team avatar drawable.
                        return new Pair<>(Uri.parse(Scheme.ANDROID_RESOURCE.wrap(strPkgName + "/" + R.drawable.mx_team_avatar)), false);
                    }
                }
            }
        } while (false);

        // Reached when the inner binder or its members are missing, when no other member remains,
        // or when the only other member is null or the binder is not a conversation.
        return new Pair<>(Uri.parse(Scheme.ANDROID_RESOURCE.wrap(strPkgName + "/" + R.drawable.home_default_thumb_image)), false);
    }

    public static String getInitials(UserBinder binder) {

        String initials = "";

        // Only conversations get initials; any other binder gets an empty string.
        if (!binder.isConversation()) {
            return initials;
        }

        do {
            InnerBinder innerBinder = binder.getInnerBinder();
            if (null == innerBinder) {
                break;
            }

            List<BinderMember> members = innerBinder.getMembers();
            if (null == members) {
                break;
            }

            final BinderMember myself;
            {
                //remove myself if it is, then we can use the initials of the other member
                BinderMember me = null;
                for(BinderMember member : members) {
                    if(null != member && member.isMyself()) {
                        me = member;
                        break;
                    }
                }

                myself = me;
            }

            if (null != myself) {
                members.remove(myself);
            }

            // Initials are produced only when exactly one other member remains. Group
            // conversations and conversations with only me get an empty string.
            if (members.size() == 1) {//Initials of the only user
                BinderMember theOnlyMember = members.get(0);
                // With neither a first nor a last name, the email is passed as the first argument,
                // with an empty second argument.
                if (TextUtils.isEmpty(theOnlyMember.getFirstName()) && TextUtils.isEmpty(theOnlyMember.getLastName())) {
                    initials = UserNameUtil.getInitials(theOnlyMember.getEmail(), "");
                } else {
                    initials = UserNameUtil.getInitials(members.get(0).getFirstName(), members.get(0).getLastName());

                }
            }
        } while (false);

        return initials;
    }

    public static void getUserBinderFromBinderId(String binderId, final Interactor.Callback<UserBinder> callback) {
        // Each call creates a new interactor, and the result arrives through the callback.
        UserBindersInteractorImpl interactor = new UserBindersInteractorImpl();
        interactor.queryBinder(binderId, callback);
    }

    public static long getSortMeetStartTime(UserBinder userBinder) {
        // Running or upcoming meets sort by the scheduled-first start time, and past ones by the
        // actual-first start time.
        if (userBinder.isMeetStarted() || isFutureMeet(userBinder))
            return getMeetStartTime(userBinder);
        return getMeetRealStartTime(userBinder);
    }

    public static long getTimeStamp(UserBinder binder) {
        long timestamp;
        // A meet uses its actual start once started and its creation time before that.
        if (binder.isMeet()) {
            if (binder.isMeetStarted()) {
                timestamp = binder.getMeetStartTime();
            } else {
                timestamp = binder.getCreatedTime();
            }
        } else {
            timestamp = binder.getLastFeedTimestamp();
            // A feed timestamp of 0 or less falls back to the inner binder's update time.
            if (timestamp <= 0) {
                timestamp = binder.getInnerBinder().getUpdatedTime();
            }
        }
        return timestamp;
    }

    /**
     * Get the string of repeat meet frequency(including freq type, interval and selectDays).
     *
     * @param repeatInfo
     * @return
     */
    public static String getRepeatMeetFrequencyDescription(RepeatEntity repeatInfo) {
        String repeatDescription = "";
        if (repeatInfo != null) {
            // Type 1 is daily. An interval of 1 or less uses the plain daily text; for example,
            // interval 3 uses the number_days text with 3.
            if (repeatInfo.getFreqType() == 1) {
                if (repeatInfo.getInterval() <= 1)
                    repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_daily);
                else
                    repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_number_days, repeatInfo.getInterval());
            } else if ((repeatInfo.getFreqType() == 2) || (repeatInfo.getFreqType() == 3)) {
                // The first and last characters of the selected days' string form are dropped, and
                // a space is put after each comma.
                String selectDayString = repeatInfo.getSelectDays().toString();
                selectDayString = selectDayString.substring(1, selectDayString.length() - 1).replaceAll(",", ", ");
                // An empty day selection yields an empty description for both weekly and monthly
                // types.
                if (repeatInfo.getSelectDays().size() > 0) {
                    if (repeatInfo.getFreqType() == 2) {
                        // Weekly uses the interval the same way as daily, while monthly ignores
                        // the interval.
                        if (repeatInfo.getInterval() <= 1)
                            repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_weekly_days, selectDayString);
                        else
                            repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_number_weeks_days, String.valueOf(repeatInfo.getInterval()), selectDayString);
                    } else if (repeatInfo.getFreqType() == 3) {
                        repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_monthly, selectDayString);
                    }
                }
            }
        }

        return repeatDescription;
    }

    /**
     * Get the string of repeat meet frequency(including freq type, interval and selectDays).
     *
     * @param repeatInfo
     * @return
     */
    public static String getRepeatMeetFrequencyDescriptionForFlow(RepeatEntity repeatInfo) {
        String repeatDescription = "";
        if (repeatInfo != null) {
            // Same selection as getRepeatMeetFrequencyDescription, using the _flow variants of
            // each string.
            if (repeatInfo.getFreqType() == 1) {
                if (repeatInfo.getInterval() <= 1)
                    repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_daily_flow);
                else
                    repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_number_days_flow, repeatInfo.getInterval());
            } else if ((repeatInfo.getFreqType() == 2) || (repeatInfo.getFreqType() == 3)) {
                // Day text is built the same way as in getRepeatMeetFrequencyDescription.
                String selectDayString = repeatInfo.getSelectDays().toString();
                selectDayString = selectDayString.substring(1, selectDayString.length() - 1).replaceAll(",", ", ");
                if (repeatInfo.getSelectDays().size() > 0) {
                    if (repeatInfo.getFreqType() == 2) {
                        if (repeatInfo.getInterval() <= 1)
                            repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_weekly_days_flow, selectDayString);
                        else
                            repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_number_weeks_days_flow, String.valueOf(repeatInfo.getInterval()), selectDayString);
                    } else if (repeatInfo.getFreqType() == 3) {
                        repeatDescription = ApplicationDelegate.getString(R.string.Msg_meet_recurring_monthly_flow, selectDayString);
                    }
                }
            }
        }

        return repeatDescription;
    }

    public static boolean isMeetLink(String strTargetUrl) {
        if (TextUtils.isEmpty(strTargetUrl)) {
            return false;
        }
        Log.d(logTag, "isMeetLink(), strTargetUrl={}", strTargetUrl);
        boolean bResult = false;
        // Without a server factory or a domain the result stays false.
        BizServerFactory serverFactory = ApplicationDelegate.getInstance().getBizServerFactory();
        if (null != serverFactory) {
            String strDomain = serverFactory.getProvider().getDomainUrl();
            Log.d(logTag, "isMeetLink(), strDomain={}", strDomain);
            if (!TextUtils.isEmpty(strDomain)) {
                try {
                    // a meet link is the domain host followed by a 9-digit number
                    URL url = new URL(strDomain);
                    StringBuffer strBufPattern = new StringBuffer();
                    strBufPattern.append(url.getHost());
                    strBufPattern.append("/[0-9]{9}");
                    strBufPattern.append("$");
                    Pattern pattern = Pattern.compile(strBufPattern.toString());
                    Matcher matcher = pattern.matcher(strTargetUrl);
                    // find, rather than matches, allows a scheme or other text before the host.
                    if (matcher.find()) {
                        bResult = true;
                    }
                } catch (MalformedURLException e) {
                    // A malformed domain URL is printed and the result stays false.
                    e.printStackTrace();
                }
            }
        }
        return bResult;
    }

    private static List<BinderFolder> getAncestorFolders(BinderFolder folder) {
        // Returns null only for a null folder; a folder with no parent gives an empty list.
        if (folder == null)
            return null;

        List<BinderFolder> list = new ArrayList<BinderFolder>();

        // Walks the parent links upward, so the list runs from the nearest parent to the root and
        // leaves out the starting folder.
        BinderFolder parent = folder.getParent();
        while (parent != null) {
            list.add(parent);
            parent = parent.getParent();
        }

        return list;
    }

    public static String getFullPathOfFile(BinderFile file) {
        BinderFolder parent = file.getParent();
        // A file with no parent folder gets an empty path.
        if (parent == null) {
            return "";
        }
        List<BinderFolder> ancestorFolders = getAncestorFolders(parent);
        StringBuffer path = new StringBuffer();
        path.append(parent.getName());
        path.append('/');
        // Each ancestor is put in front. A file in C inside B inside A gives "A/B/C/", with a
        // trailing slash and without the file name.
        for (BinderFolder folder : ancestorFolders) {
            String preStr = path.toString();
            path.setLength(0);
            path.append(folder.getName());
            path.append('/');
            path.append(preStr);
        }
        return path.toString();
    }

    private static BinderMember findLatestOwnerBefore(long timeStamp, List<BinderMember> previousOwners) {
        BinderMember match = null;
        if (previousOwners != null && !previousOwners.isEmpty()) {
            for (BinderMember bm : previousOwners) {
                // Only members still flagged as owner qualify, and their create time must be
                // strictly before the timestamp. The latest such time wins, and on a tie the
                // earlier entry in the list is kept.
                if (bm.isOwner()) {
                    if (bm.getCreateTime() < timeStamp) {
                        if (match == null) {
                            match = bm;
                        } else if (match.getCreateTime() < bm.getCreateTime()) {
                            match = bm;
                        }
                    }
                }
            }
        }
        return match;
    }

    public static String formatSessionNumber(final String strSessionNumber) {
        if (TextUtils.isEmpty(strSessionNumber)) {
            return "";
        }
        String format = strSessionNumber;
        // Lengths 8 and 9 split as 3, 3 and the rest, and length 10 splits as 3, 4, 3. For
        // example, "1234567890" becomes "123 4567 890". Any other length is returned unchanged.
        if (strSessionNumber.length() == 8) {
            String firstGroup = strSessionNumber.substring(0, 3);
            String middleGroup = strSessionNumber.substring(3, 6);
            String lastGroup = strSessionNumber.substring(6);
            format = String.format("%s %s %s", firstGroup, middleGroup, lastGroup);
        } else if (strSessionNumber.length() == 9) {
            String firstGroup = strSessionNumber.substring(0, 3);
            String middleGroup = strSessionNumber.substring(3, 6);
            String lastGroup = strSessionNumber.substring(6);
            format = String.format("%s %s %s", firstGroup, middleGroup, lastGroup);
        } else if (strSessionNumber.length() == 10) {
            String firstGroup = strSessionNumber.substring(0, 3);
            String middleGroup = strSessionNumber.substring(3, 7);
            String lastGroup = strSessionNumber.substring(7);
            format = String.format("%s %s %s", firstGroup, middleGroup, lastGroup);
        }
        return format;
    }

    private static void stripSpaces(Editable text) {
        int index = 0;
        // The index moves on only when a character is kept, so a run of consecutive spaces is
        // fully removed.
        while (index < text.length()) {
            if (text.charAt(index) == ' ') {
                text.delete(index, index + 1);
            } else {
                index++;
            }
        }
    }

    public static void formatSessionNumber(Editable editable) {
        int len = editable.length();
        // Three characters or fewer are left as typed, since no separator could be placed.
        if (len <= 3) {
            return;
        }

        final int SANITIZER_STATE_START = 1;
        final int SANITIZER_STATE_PLUS = 2;
        final int SANITIZER_STATE_GROUP_SEP = 3;
        final int SANITIZER_STATE_DIGIT = 4;

        // Snapshot taken before the spaces are stripped, so that every rejection below can put
        // back exactly what the user typed.
        CharSequence origin = editable.subSequence(0, len);
        stripSpaces(editable);
        len = editable.length();

        int state = SANITIZER_STATE_START;
        int phoneLen = 0;
        int groupSepIndex = 0;
        int[] groupSepIndexes = new int[3];
        for (int i = 0; i < len; i++) {
            final char c = editable.charAt(i);

            switch (c) {
                case '+':
                    // A plus is allowed only as the first character. A plus anywhere else restores
                    // the original text.
                    if (i == 0) {
                        state = SANITIZER_STATE_PLUS;
                    } else {
                        editable.replace(0, len, origin);
                        return;
                    }
                    break;
                case ' ':
                    state = SANITIZER_STATE_GROUP_SEP;
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // A digit right after the leading plus restores the original, so text that
                    // starts with a plus is left as typed rather than grouped.
                    if (state == SANITIZER_STATE_PLUS) {
                        editable.replace(0, len, origin);
                        return;
                    }

                    // A separator position is recorded before the digit at i once three or six
                    // digits have been seen. For "123456789" that records 3 and 6.
                    if (state == SANITIZER_STATE_GROUP_SEP) {
                        groupSepIndexes[groupSepIndex++] = i;
                    } else if (state != SANITIZER_STATE_DIGIT && (phoneLen == 3 || phoneLen == 6)) {
                        groupSepIndexes[groupSepIndex++] = i;
                    }

                    state = SANITIZER_STATE_START;
                    phoneLen++;
                    break;
                default:
                    // Any other character, such as a letter or a dash, cancels the formatting and
                    // restores the text as it was typed.
                    editable.replace(0, len, origin);
                    return;
            }
        }

        // Each inserted space moves later positions right by one, hence the added i. Position 3
        // stays 3 and 6 becomes 7, which turns "123456789" into "123 456 789".
        for (int i = 0; i < groupSepIndex; i++) {
            int index = groupSepIndexes[i] + i;
            editable.replace(index, index, " ");
        }

        // Trailing spaces are trimmed from the end so the text never ends on a separator.
        int end = editable.length();
        while (end > 0) {
            if (editable.charAt(end - 1) == ' ') {
                editable.delete(end - 1, end);
            } else {
                break;
            }
            end--;
        }
    }

    public static String getSessionNumber(Editable s) {
        StringBuffer number = new StringBuffer();

        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Character.isDigit keeps only digits, so "123 456 789" gives "123456789"; it also
            // accepts digits from other scripts.
            if (Character.isDigit(c)) {
                number.append(c);
            }
        }

        return number.toString();
    }

    public static String getTodoActivityDescription(BinderFeed feed) {
        // Type 0 and any type without a case below, such as 605, give an empty description.
        if (feed.getType() == 0)
            return "";

        String description = "";
        switch (feed.getType()) {
            // Types 600 and 601 share the created text.
            case 600:
            case 601:
                description = ApplicationDelegate.getString(R.string.created_this_to_do);
                break;
            case 602:
                description = ApplicationDelegate.getString(R.string.updated_this_to_do);
                break;
            case 603:
                description = ApplicationDelegate.getString(R.string.deleted_this_to_do);
                break;
            case 604: {
                BinderMember member = feed.getEffectedUser();
                String firstName = UserNameUtil.getEffectedActorFullNameFromFeed(feed);
                // A missing affected user, or one with an empty name, means the assignee was
                // removed. Otherwise the assigned_to text names them through
                // getEffectedActorFullNameFromFeed.
                if (member == null || StringUtils.isEmpty(member.getName())) {
                    description = ApplicationDelegate.getString(R.string.removed_the_assignee);
                } else {
                    description = ApplicationDelegate.getString(R.string.assigned_to, firstName);
                }
            }
            break;
            case 608:
                description = ApplicationDelegate.getString(R.string.completed_this_to_do);
                break;
            case 609:
                description = ApplicationDelegate.getString(R.string.reopened_this_to_do);
                break;
            case 606: {
                // The same type covers adding and deleting an attachment, told apart by the feed's
                // flag.
                if (feed.isTodoAttachmentDeleted())
                    description = ApplicationDelegate.getString(R.string.deleted_an_attachment);
                else
                    description = ApplicationDelegate.getString(R.string.added_an_attachment);
            }
            break;
            case 607: {
                BinderTodo todo = feed.getActivityTodo();
                if (todo != null) {
                    if (todo.getDueDate() == 0)
                        description = ApplicationDelegate.getString(R.string.due_date_was_removed);
                    else
                        description = ApplicationDelegate.getString(R.string.set_due_date, AndroidUtils.formatDueDate(todo.getDueDate()));
                }
            }
            break;
        }
        return description;
    }

    public static boolean exist(List<ContactInfo> contactInfoList, BinderMember binderMember) {
        if (null == binderMember) {
            return false;
        }

        final int count = contactInfoList.size();

        final String memberEmail = binderMember.getEmail();
        // A team member is identified by its team id and a plain member by its user id.
        final String memberUserID = binderMember.isTeam() ? binderMember.getTeam().getTeamId() : binderMember.getUserId();
        final String memberID = binderMember.getId();

        for (int j = 0; j < count; j++) {
            ContactInfo contactInfo = contactInfoList.get(j);
            if (null == contactInfo) {
                continue;
            }

            String email = contactInfo.getEmail();
            String userId = contactInfo.getUserId();
            String userObjectId = null;
            // An object id is available only when the contact's user object is an EntityBase.
            if (contactInfo.getUserObject() instanceof EntityBase) {
                userObjectId = ((EntityBase) contactInfo.getUserObject()).getId();
            }

            // For each contact a single key is used: email when both sides have one, otherwise the
            // user id, otherwise the object id. A failed email comparison does not fall back, so
            // matching user ids with different emails do not count as a match.
            if (!TextUtils.isEmpty(memberEmail) && !TextUtils.isEmpty(email)) {
                if (TextUtils.equals(memberEmail, email)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(memberUserID) && !TextUtils.isEmpty(userId)) {
                if (TextUtils.equals(memberUserID, userId)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(memberID) && !TextUtils.isEmpty(userObjectId)) {
                if (TextUtils.equals(memberID, userObjectId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean exist(List<BinderMember> binderMemberList, ContactInfo contactInfo) {
        if (null == contactInfo) {
            return false;
        }

        // Same key order as the other exist overload, checked from the contact's side against
        // every member.
        final int count = binderMemberList.size();

        final String email = contactInfo.getEmail();
        final String userId = contactInfo.getUserId();
        String userObjectId = null;
        if (contactInfo.getUserObject() instanceof EntityBase) {
            userObjectId = ((EntityBase) contactInfo.getUserObject()).getId();
        }

        for (int j = 0; j < count; j++) {
            BinderMember binderMember = binderMemberList.get(j);
            if (null == binderMember) {
                continue;
            }

            String memberEmail = binderMember.getEmail();
            String memberUserID = binderMember.isTeam() ? binderMember.getTeam().getTeamId() : binderMember.getUserId();
            String memberID = binderMember.getId();

            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(memberEmail)) {
                if (TextUtils.equals(email, memberEmail)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(memberUserID)) {
                if (TextUtils.equals(userId, memberUserID)) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(userObjectId) && !TextUtils.isEmpty(memberID)) {
                if (TextUtils.equals(userObjectId, memberID)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isBinderMembersSameAsInvitees(List<BinderMember> binderMemberList, List<ContactInfo> contactInfoList) {
        // A null list on either side counts as the same, so nothing is reported as changed.
        if (null == binderMemberList || null == contactInfoList) {
            return true;
        }

        int count = contactInfoList.size();
        // Every contact must be a member, and every member must be a contact, with the exceptions
        // below.
        for (int i = 0; i < count; i++) {
            ContactInfo contactInfo = contactInfoList.get(i);
            if (!exist(binderMemberList, contactInfo)) {
                return false;
            }
        }

        count = binderMemberList.size();
        for (int i = 0; i < count; i++) {
            BinderMember binderMember = binderMemberList.get(i);

            if ((!binderMember.isTeam()) && binderMember.isMyself()) {
                continue;
            }

            // Bots are never expected among the invitees.
            if (binderMember.isBot()) {
                continue;
            }

            if (!exist(contactInfoList, binderMember)) {
                return false;
            }
        }

        return true;
    }

    public static long getFileDeleteExpireTime(ChatConfig config) {
        // Combines the ACL content edit time with the chat config's limit, treating -1 as unset.
        // For example, ACL 600 with config -1 gives 600, ACL -1 with config 300 gives 300, and 600
        // with 300 gives 300.
        long result = MEPCoreManager.getInstance().getACLManager().getContentEditTime();
        if (config != null) {
            long value = config.getFileDeleteExpireTime();
            if (result == -1)
                result = value;
            else if (value != -1)
                result = Math.min(result, value);

        }
        return result;
    }

    public static long getCommentEditExpireTime(ChatConfig config) {
        // With message editing turned off the result is 0, whatever the ACL or config say.
        if (!MXUIFeatureConfig.isEditMessageEnabled()) {
            return 0;
        }

        // Same merge rule as getFileDeleteExpireTime, with the config's modify limit.
        long result = MEPCoreManager.getInstance().getACLManager().getContentEditTime();
        if (config != null) {
            long value = config.getModifyExpireTime();
            if (result == -1)
                result = value;
            else if (value != -1)
                result = Math.min(result, value);

        }
        return result;
    }

    public static long getCommentDeleteExpireTime(ChatConfig config) {
        // Same merge rule, with the config's delete limit.
        long result = MEPCoreManager.getInstance().getACLManager().getContentEditTime();
        if (config != null) {
            long value = config.getDeleteExpireTime();
            if (result == -1)
                result = value;
            else if (value != -1)
                result = Math.min(result, value);

        }
        return result;
    }

    public static boolean isCustomPersonalUrl(String customPersonalUrl) {
        //a personal room URL on the domain, e.g. <domain>/room/<segment>/<segment>
        if (StringUtils.isEmpty(customPersonalUrl)) {
            return false;
        }
        BizServerFactory bizServerFactory = ApplicationDelegate.getInstance().getBizServerFactory();
        if (null != bizServerFactory) {
            String strDomain = bizServerFactory.getProvider().getDomainUrl();
            if (!TextUtils.isEmpty(strDomain)) {
                try {
                    URL url = new URL(strDomain);
                    // The host only gates the check. The match itself needs the full domain string
                    // somewhere in the URL, exactly three path segments, and "room" as the first
                    // segment.
                    if (!StringUtils.isEmpty(url.getHost())) {
                        List<String> paths = Uri.parse(customPersonalUrl).getPathSegments();
                        return customPersonalUrl.indexOf(strDomain) != -1 && paths != null && paths.size() == 3 && paths.get(0).equals("room");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

        }
        return false;
    }

    public static boolean requestNeedApproval(BinderObject target) {
        boolean inBinder = false;
        boolean inTeam = false;
        boolean requestApproval = true;
        if (target != null) {
            BinderMember binderMember = target.getMyselfInBinder();
            inBinder = binderMember != null && binderMember.isOwner();
            inTeam = binderMember != null && binderMember.isDelegate();
        }
        if (inBinder || inTeam) {
            requestApproval = false;
        }
        return requestApproval;
    }

    public static BinderMember toBinderMember(BinderObject target, UserObject user) {
        // A BinderMember is returned as it is.
        if (user instanceof BinderMember) {
            return (BinderMember) user;
        } else if (target != null && user instanceof TeamMember) {
            final List<BinderMember> binderMembers = target.getMembers();
            if (binderMembers != null) {
                for (BinderMember member : binderMembers) {
                    if (member != null && member.isTeam()) {
                        UserTeam team = member.getTeam();
                        if (team == null) continue;
                        if (StringUtils.equals(team.getTeamId(), ((TeamMember) user).getTeamId())) {
                            return member;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static BinderMember getSecondParticipant(UserBinder binder) {
        BinderMember member = null;
        // Applies only to a meet with exactly two members, and returns the first member that is
        // neither me nor a team. It can still be null.
        if (binder != null && binder.isMeet() && binder.getMemberCount() == 2) {
            List<BinderMember> members = binder.getInnerBinder().getMembers();

            for (BinderMember m : members) {
                if (!m.isMyself() && !m.isTeam()) {
                    member = m;
                    break;
                }
            }
        }

        return member;
    }

    public static boolean haveOrgMemberWithID(UserBinder binder, String orgIDStr) {
        boolean bHasOrgMember = false;
        if (binder == null || StringUtils.isEmpty(orgIDStr)) {
            return bHasOrgMember;
        }

        List<BinderMember> binderMemberList = binder.getInnerBinder().getMembers();
        if ((null == binderMemberList) || (binderMemberList.isEmpty())) {
            return bHasOrgMember;
        }

        for (BinderMember binderMember : binderMemberList) {
            if (binderMember == null) {
                continue;
            }
            // A match needs an org entry whose team id equals the given id. Null entries and
            // entries without a team are skipped.
            if (binderMember.isOrg() && binderMember.getTeam() != null && StringUtils.equals(binderMember.getTeam().getTeamId(), orgIDStr)) {
                bHasOrgMember = true;
                break;
            }
        }

        return bHasOrgMember;
    }

    public static boolean haveTeamMemberWithID(UserBinder binder, String teamIDStr) {
        boolean bHasTeamMember = false;
        if (binder == null || StringUtils.isEmpty(teamIDStr)) {
            return bHasTeamMember;
        }

        List<BinderMember> binderMemberList = binder.getInnerBinder().getMembers();
        if ((null == binderMemberList) || (binderMemberList.isEmpty())) {
            return bHasTeamMember;
        }

        for (BinderMember binderMember : binderMemberList) {
            if (binderMember == null) {
                continue;
            }
            // Same search as haveOrgMemberWithID, but over team entries instead of org entries.
            if (binderMember.isTeam() && binderMember.getTeam() != null && StringUtils.equals(binderMember.getTeam().getTeamId(), teamIDStr)) {
                bHasTeamMember = true;
                break;
            }
        }

        return bHasTeamMember;
    }

    /**
     * Generate the default topic name with format "Topic N", where N is '_ref_count'.
     */
    public static String generateDefaultTopic() {
        // With _ref_count at 1, for example, the result is the Topic string followed by " 1".
        return String.format("%s %d", ApplicationDelegate.getString(R.string.Topic), _ref_count);
    }

    /**
     * Return a default topic made of the first names of the invitees other than myself,
     * separated by ", ", with at most four names.
     */
    public static String getDefaultTopic(List<Invitee> inviteeList) {

        String defaultTopic = "";
        if (inviteeList != null) {
            int count = 0;
            for (Invitee invitee : inviteeList) {
                // Null entries, myself and invitees without a first name are skipped, and none of
                // them count toward the limit.
                if (invitee == null) {
                    continue;
                }
                if (invitee.isMyself()) {
                    continue;
                }

                String firstName = invitee.getFirstName();
                if (TextUtils.isEmpty(firstName)) {
                    continue;
                }

                if (TextUtils.isEmpty(defaultTopic)) {
                    defaultTopic = String.format("%s", firstName);
                } else {
                    defaultTopic = String.format("%s, %s", defaultTopic, firstName);
                }
                count++;
                // The count is checked after appending, so the fourth name is added before the
                // loop stops.
                if (count > 3) {
                    break;
                }
            }
        }
        return defaultTopic;
    }

    /**
     * Generate a display title from the category.
     * @param category the specified category
     */
    public static String getCategoryDisplayTitle(UserCategory category) {
        if(category == null)
            return "";
        // The default category is checked before the org category. Any other category shows its
        // stored name.
        if(category.isDefault())
            return ApplicationDelegate.getString(R.string.Default_Category);
        else if(category.isOrg())
            return ApplicationDelegate.getString(R.string.Business_Library);
        else
            return category.getName();
    }
}
