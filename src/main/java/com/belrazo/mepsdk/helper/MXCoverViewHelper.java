/*
 * Fills an MXCoverView with an avatar or cover image for a user, a binder or a list of users, and
 * chooses a loader by the binder's kind. Each loader tags the view with its key in its
 * constructor. Its load() then draws a cached image file if one exists, or starts a download and
 * draws a placeholder. When a download completes, onComplete reloads only if the view's tag still
 * equals the loader's key, so a view that has since been given to another loader is not
 * overwritten. The pendingKeys set lets load() tell whether a download finished inside the call
 * itself, in which case a nested load already drew the view.
 */
package com.belrazo.mepsdk.helper;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.MEPChannelUtil;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.widget.MXCoverView;
import com.belrazo.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class MXCoverViewHelper {

    private static final String TAG = MXCoverViewHelper.class.getSimpleName();

    private MXCoverViewHelper() {
    }

    /**
     * Maps presence codes to indicator drawables: 100 is available, 200 busy, and 300 or 400
     * offline. Any other code yields 0, the same value loaders pass when there is no presence
     * user.
     */
    @DrawableRes
    private static int getPresenceIconRes(int presence) {
        int res = 0;

        switch (presence) {
            case 100:
                res = R.drawable.ic_presence_available_indicator;
                break;
            case 200:
                res = R.drawable.ic_presence_busy_indicator;
                break;
            case 300:
            case 400:
                res = R.drawable.ic_presence_offline_indicator;
                break;
        }

        return res;
    }

    /**
     * Maps social types 10, 20 and 30 to social badge drawables. Any other type yields 0, which
     * callers test as "no badge".
     */
    @DrawableRes
    private static int getSocialIconRes(int socialType) {
        int res = 0;

        switch (socialType) {
            case 10:
                res = R.drawable.ic_social_wechat;
                break;
            case 20:
                res = R.drawable.ic_social_line;
                break;
            case 30:
                res = R.drawable.ic_social_whatsapp;
                break;
        }

        return res;
    }

    /**
     * When withPresence is false, null is passed as the presence user, so the loader computes a
     * presence resource of 0.
     */
    public static void loadAvatar(@NonNull MXCoverView cover, @NonNull UserObject user, boolean withPresence) {
        UserAvatarLoader loader = new UserAvatarLoader(user, cover, withPresence ? user : null);
        loader.load();
    }

    /**
     * Tries cover sources in a fixed priority order. Meet binders leave the view untouched. ACD
     * binders show the channel picture, and binders with their own cover show its thumbnail. Local
     * or private conversations show the other party's avatar, and relation conversations show the
     * related user's avatar. Every other binder gets a composite of up to three members. A
     * non-null peer supplies the presence indicator wherever the chosen loader supports one.
     */
    public static void loadCover(@NonNull MXCoverView cover, @NonNull UserBinder binder, UserObject peer) {
        if (binder.isMeet()) {
            return;
        }

        if (binder.isACD()) {
            ACDBinderCoverLoader loader = new ACDBinderCoverLoader(binder, cover, peer);
            loader.load();
            return;
        }

        if (binder.hasCover()) {
            UserBinderCoverLoader loader = new UserBinderCoverLoader(binder, cover, peer);
            loader.load();
            return;
        }

        if (binder.isLocal() || binder.isConversation()) {
            UserObject other = BinderUtil.findPeerFromPrivateConversation(binder);
            // If no peer is found, for example in a conversation holding only the current user,
            // that user's own avatar is shown instead.
            if (other == null) {
                other = MyProfileInteractorImpl.getInstance().getCurrentUser();
            }

            UserAvatarLoader loader = new UserAvatarLoader(other, cover, peer);
            loader.load();
            return;
        }

        // Computed before the relation check because the composite fallback below also uses it, as
        // its placeholder resource.
        int iconRes = getSocialIconRes(binder.getSocialType());
        if (MEPCoreManager.getInstance().getMEPContactManager().isMyRelationConversation(binder)) {
            UserObject other = BinderUtil.findPeerFromRelationConversation(binder);
            if (other != null) {
                UserAvatarLoader loader;
                // Presence and a social badge are never combined. A given peer, or an unknown
                // social type, selects the presence constructor; the badge is used only when peer
                // is null and iconRes is non-zero.
                if (peer != null || iconRes == 0) {
                    loader = new UserAvatarLoader(other, cover, peer);
                } else {
                    loader = new UserAvatarLoader(other, cover, iconRes);
                }
                loader.load();
                return;
            }
        }

        // Collections.sort reorders the list object returned by getMembers, so pickDisplayMembers
        // sees members in ascending sequence order.
        List<BinderMember> members = binder.getInnerBinder().getMembers();
        Collections.sort(members, SEQUENCE_COMPARATOR);
        CompositedCoverLoader loader = CompositedCoverLoader.createLoader(cover, pickDisplayMembers(members), iconRes);
        loader.load();
    }

    /**
     * Follows the same priority as loadCover, with four differences: there is no ACD branch, no
     * presence indicator is ever passed, relation conversations always prefer the social badge,
     * and the fallback is a counted composite. The counted composite appends an overflow count
     * when showPeer is true.
     */
    public static void loadFlatCover(@NonNull MXCoverView cover, @NonNull UserBinder binder, boolean showPeer) {
        if (binder.isMeet()) {
            return;
        }

        if (binder.hasCover()) {
            UserBinderCoverLoader loader = new UserBinderCoverLoader(binder, cover, null);
            loader.load();
            return;
        }

        if (binder.isLocal() || binder.isConversation()) {
            UserObject other = BinderUtil.findPeerFromPrivateConversation(binder);
            if (other == null) {
                other = MyProfileInteractorImpl.getInstance().getCurrentUser();
            }

            UserAvatarLoader loader = new UserAvatarLoader(other, cover, null);
            loader.load();
            return;
        }

        if (MEPCoreManager.getInstance().getMEPContactManager().isMyRelationConversation(binder)) {
            UserObject other = BinderUtil.findPeerFromRelationConversation(binder);
            if (other != null) {
                int iconRes = getSocialIconRes(binder.getSocialType());
                UserAvatarLoader loader;
                if (iconRes != 0) {
                    loader = new UserAvatarLoader(other, cover, iconRes);
                } else {
                    loader = new UserAvatarLoader(other, cover, null);
                }
                loader.load();
                return;
            }
        }

        List<BinderMember> members = binder.getInnerBinder().getMembers();
        Collections.sort(members, SEQUENCE_COMPARATOR);

        // The total comes from binder.getMemberCount() rather than the list size, so the overflow
        // count covers members that are not drawn.
        CompositedCoverLoader loader = CompositedCoverLoader.createCountedLoader(cover, pickDisplayMembers(members),
                binder.getMemberCount(), showPeer);
        loader.load();
    }

    /**
     * BinderObject variant of the flat cover. It has no meet check, and its cover loader is keyed
     * by object id instead of binder id.
     */
    public static void loadFlatCover(@NonNull MXCoverView cover, @NonNull BinderObject binder, boolean showPeer) {
        if (binder.hasCover()) {
            BinderCoverLoader loader = new BinderCoverLoader(binder, cover, null);
            loader.load();
            return;
        }

        if (binder.isLocal() || binder.isConversation()) {
            UserObject other = BinderUtil.findPeerFromPrivateConversation(binder);
            if (other == null) {
                other = MyProfileInteractorImpl.getInstance().getCurrentUser();
            }

            UserAvatarLoader loader = new UserAvatarLoader(other, cover, null);
            loader.load();
            return;
        }

        if (MEPCoreManager.getInstance().getMEPContactManager().isMyRelationConversation(binder)) {
            UserObject other = BinderUtil.findPeerFromRelationConversation(binder);
            if (other != null) {
                int iconRes = getSocialIconRes(binder.getSocialType());
                UserAvatarLoader loader;
                if (iconRes != 0) {
                    loader = new UserAvatarLoader(other, cover, iconRes);
                } else {
                    loader = new UserAvatarLoader(other, cover, null);
                }
                loader.load();
                return;
            }
        }

        // Sorted by sequence so that the three members shown are the earliest in sequence, with
        // the current user placed last.
        List members = binder.getMembers();
        Collections.sort(members, SEQUENCE_COMPARATOR);

        CompositedCoverLoader loader = CompositedCoverLoader.createCountedLoader(cover, pickDisplayMembers(members),
                binder.getMemberCount(), showPeer);
        loader.load();
    }

    /**
     * Covers a BinderObject with the same order as the flat variant, but without presence or an
     * overflow count. The composite fallback uses the social icon, or 0, as its placeholder.
     */
    public static void loadCover(@NonNull MXCoverView cover, BinderObject binder) {
        if (binder.hasCover()) {
            BinderCoverLoader loader = new BinderCoverLoader(binder, cover, null);
            loader.load();
            return;
        }

        if (binder.isLocal() || binder.isConversation()) {
            UserObject other = BinderUtil.findPeerFromPrivateConversation(binder);
            if (other == null) {
                other = MyProfileInteractorImpl.getInstance().getCurrentUser();
            }

            UserAvatarLoader loader = new UserAvatarLoader(other, cover, null);
            loader.load();
            return;
        }

        int iconRes = getSocialIconRes(binder.getSocialType());
        if (MEPCoreManager.getInstance().getMEPContactManager().isMyRelationConversation(binder)) {
            UserObject other = BinderUtil.findPeerFromRelationConversation(binder);
            if (other != null) {
                UserAvatarLoader loader;
                if (iconRes != 0) {
                    loader = new UserAvatarLoader(other, cover, iconRes);
                } else {
                    loader = new UserAvatarLoader(other, cover, null);
                }
                loader.load();
                return;
            }
        }

        List members = binder.getMembers();
        Collections.sort(members, SEQUENCE_COMPARATOR);

        CompositedCoverLoader loader = CompositedCoverLoader.createLoader(cover, pickDisplayMembers(members), iconRes);
        loader.load();
    }

    /**
     * Same as the three-argument overload with no presence peer.
     */
    public static void loadCover(@NonNull MXCoverView cover, UserBinder binder) {
        loadCover(cover, binder, null);
    }

    /**
     * Members are used in the order given; they are not sorted here. The placeholder is 0.
     */
    public static void loadCover(@NonNull MXCoverView cover, @NonNull List<UserObject> members) {
        CompositedCoverLoader loader = CompositedCoverLoader.createLoader(cover, pickDisplayMembers(members), 0);
        loader.load();
    }

    /**
     * A null Uri falls back to the default avatar. No presence indicator or badge is drawn, and
     * the view's tag is left as it was.
     */
    public static void loadImageUri(@NonNull MXCoverView cover, @Nullable Uri picUri) {
        final MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
        if (picUri == null) {
            builder.setImageResource(R.drawable.user_default_avatar);
        } else {
            builder.setImageUri(picUri);
        }
        cover.loadAvatar(builder.build(), 0, 0);
    }

    /**
     * Only the first three resources are used. One resource draws a single avatar, two or three
     * draw a combined cover, and an empty array leaves the view unchanged. For example, five
     * resources give a combined cover of the first three.
     */
    public static void loadImageResources(@NonNull MXCoverView cover, @DrawableRes @NonNull int[] resources) {
        if (resources.length == 0) {
            return;
        }

        final int size = Math.min(3, resources.length);
        final List<MXCoverView.Child> children = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
            builder.setImageResource(resources[i]);
            children.add(builder.build());
        }
        if (size == 1) {  // single avatar
            cover.loadAvatar(children.get(0), 0, 0);
        } else { // combined
            cover.loadCombinedCover(children, 0);
        }
    }

    /**
     * Orders members by ascending sequence. Long.compare avoids the overflow that subtracting two
     * longs could cause.
     */
    private static final Comparator<BinderMember> SEQUENCE_COMPARATOR = new Comparator<BinderMember>() {
        @Override
        public int compare(BinderMember o1, BinderMember o2) {
            return Long.compare(o1.getSequence(), o2.getSequence());
        }
    };

    /**
     * Collects up to three members other than the current user, in list order, and then appends
     * the current user only if fewer than three others were found. For example, [me, A, B, C, D]
     * gives [A, B, C], and [A, me] gives [A, me]. An empty list gives an empty result.
     */
    private static List<UserObject> pickDisplayMembers(List<? extends UserObject> members) {
        final List<UserObject> results = new ArrayList<>(3);

        UserObject myself = null;
        for (UserObject member : members) {
            if (member.isMyself()) {
                myself = member;
            } else {
                results.add(member);
                if (results.size() == 3) {
                    break;
                }
            }
        }

        if (results.size() < 3 && myself != null) {
            results.add(myself);
        }

        return results;
    }

    /**
     * Shared base for every loader. It holds the target view and the keys of downloads in flight,
     * and it acts as the download listener that re-runs load().
     */
    private static abstract class AbsLoader implements EntityBase.OnDownloadListener {
        final MXCoverView view;
        final Set<String> pendingKeys = new ArraySet<>(3);

        AbsLoader(MXCoverView view) {
            this.view = view;
        }

        abstract String getKey();

        abstract void load();

        void markLoaded(@NonNull String key) {
            pendingKeys.remove(key);
        }

        boolean isNotPending(@NonNull String key) {
            return !pendingKeys.contains(key);
        }

        void markPending(@NonNull String key) {
            pendingKeys.add(key);
        }

        @Override
        public void onProgressUpdate(String tag, long bytes, long total) {
        }

        /**
         * The tag and fileName arguments are ignored. The whole load() is re-run, and it now finds
         * the cached file, but only while the view still carries this loader's key; a newer loader
         * on the same view replaced that tag, so its stale completions are dropped.
         */
        @Override
        public void onComplete(final String tag, String fileName) {
            final String myTag = getKey();
            if (myTag.equals(view.getTag())) {
                load();
            }
        }

        @Override
        public void onError(String tag, int errorCode, String errorMsg) {
            Log.d(TAG, "Download(tag={}) failed(code={}, msg={})!", getKey(), errorCode, errorMsg);
        }
    }

    /**
     * Loads a single user's avatar with either a presence indicator or a social badge. The public
     * constructors guarantee that at most one of the two is set.
     */
    private static final class UserAvatarLoader extends AbsLoader {
        final UserObject user;
        final UserObject presenceUser;
        // Drawable resource of the social type icon
        @DrawableRes
        final int iconRes;

        UserAvatarLoader(UserObject user, MXCoverView view, UserObject presenceUser) {
            this(user, view, presenceUser, 0);
        }

        UserAvatarLoader(UserObject user, MXCoverView view, @DrawableRes int iconRes) {
            this(user, view, null, iconRes);
        }

        private UserAvatarLoader(UserObject user, MXCoverView view, UserObject presenceUser, @DrawableRes int iconRes) {
            super(view);
            this.user = user;
            this.presenceUser = presenceUser;
            this.iconRes = iconRes;
            // Setting the tag here means any older loader still bound to this view stops matching
            // in onComplete.
            view.setTag(getKey());
        }

        @Override
        String getKey() {
            return user.getUserId();
        }

        @Override
        void load() {
            final String key = getKey();

            final MXCoverView.ChildBuilder imageBuilder = new MXCoverView.ChildBuilder();
            // Users without an avatar get the default image, and no download is started.
            if (!UserAvatarUtil.hasAvatar(user)) {
                imageBuilder.setImageResource(R.drawable.user_default_avatar);
            } else {
                final String avatarPath = UserAvatarUtil.getCachedAvatar4x(user);
                if (!TextUtils.isEmpty(avatarPath)) {
                    markLoaded(key);
                    imageBuilder.setImageFile(new File(avatarPath));
                } else {
                    // The key is marked pending before downloading. If the listener's onComplete
                    // runs during the call, the nested load() draws the file and clears the key,
                    // and the check below then returns to avoid drawing over it.
                    markPending(key);
                    UserAvatarUtil.downloadAvatar4x(user, this);
                    if (isNotPending(key)) { // downloaded immediately
                        return;
                    }

                    // download pending
                    imageBuilder.setImageResource(R.drawable.user_default_avatar);
                }
            }

            // Presence is read at draw time, so a reload after a download shows the status current
            // at that moment.
            @DrawableRes int presenceRes = (presenceUser != null) ? getPresenceIconRes(presenceUser.getPresenceStatus()) : 0;

            view.loadAvatar(imageBuilder.build(), presenceRes, iconRes);
        }
    }

    /**
     * Draws a BinderObject's thumbnail, keyed by object id. While the download is pending, the
     * branding default cover file is shown.
     */
    private static final class BinderCoverLoader extends AbsCoverLoader {
        final BinderObject binderObject;

        BinderCoverLoader(BinderObject binder, MXCoverView cover, UserObject peer) {
            super(cover, peer);
            this.binderObject = binder;
            view.setTag(getKey());
        }

        @Override
        String getKey() {
            return binderObject.getObjectId();
        }

        @Override
        void fetchImage() {
            binderObject.downloadThumbnailPath(this);
        }

        @Override
        String getImagePath() {
            return binderObject.getThumbnailPath();
        }

        @Override
        MXCoverView.Child createPlaceholderChild() {
            final MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
            builder.setImageFile(new File(Branding.getInstance().getDefaultBrandingCoverPath()));
            return builder.build();
        }
    }

    /**
     * Draws an ACD binder's channel picture. pictureUrl starts null, so the first load() always
     * fetches it. The org resource callback stores the path and reloads; if the channel is not
     * found, or the request fails, the placeholder stays.
     */
    private static final class ACDBinderCoverLoader extends AbsCoverLoader {
        final UserBinder binder;
        private String pictureUrl;

        ACDBinderCoverLoader(UserBinder binder, MXCoverView cover, UserObject peer) {
            super(cover, peer);
            this.binder = binder;
            cover.setTag(getKey());
        }

        @Override
        void fetchImage() {
            ACDChannel acdChannel = MEPChannelUtil.findACDChannelBySequence(binder.getACDChannelSequence());
            if (acdChannel != null) {
                // The picture sequence is turned into a string by concatenation to serve as the
                // resource id.
                MyProfileInteractorImpl.getInstance().getOrgResource(acdChannel.getPictureSequence() + "",
                        new Interactor.Callback<String>(){

                            @Override
                            public void onCompleted(String path) {
                                // Repeats the tag check from AbsLoader.onComplete, because this
                                // callback does not go through the download listener.
                                if (getKey().equals(view.getTag())) {
                                    // Stored before load() so that getImagePath returns it and the
                                    // cover is drawn from that path.
                                    pictureUrl = path;
                                    load();
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {

                            }
                        });

            }
        }

        @Override
        String getImagePath() {
            return pictureUrl;
        }

        @Override
        MXCoverView.Child createPlaceholderChild() {
            final MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
            builder.setImageResource(R.drawable.ic_acd_connect_normal);
            return builder.build();
        }

        @Override
        String getKey() {
            return binder.getBinderId();
        }
    }

    /**
     * Draws a UserBinder's thumbnail, keyed by binder id. While the download is pending, it falls
     * back to the branding default cover file.
     */
    private static final class UserBinderCoverLoader extends AbsCoverLoader {
        final UserBinder binder;

        UserBinderCoverLoader(UserBinder binder, MXCoverView cover, UserObject peer) {
            super(cover, peer);
            this.binder = binder;
            view.setTag(getKey());
        }

        @Override
        String getKey() {
            return binder.getBinderId();
        }

        @Override
        void fetchImage() {
            binder.downloadThumbnailPath(this);
        }

        @Override
        String getImagePath() {
            return binder.getThumbnailPath();
        }

        @Override
        MXCoverView.Child createPlaceholderChild() {
            final MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
            builder.setImageFile(new File(Branding.getInstance().getDefaultBrandingCoverPath()));
            return builder.build();
        }
    }

    /**
     * Shared load() for single-image covers. Subclasses supply the cached path, the fetch and the
     * placeholder. The presence indicator comes from presenceUser, and the badge argument is
     * always 0.
     */
    private static abstract class AbsCoverLoader extends AbsLoader {
        final UserObject presenceUser;

        AbsCoverLoader(MXCoverView view, UserObject presenceUser) {
            super(view);
            this.presenceUser = presenceUser;
        }

        @Override
        void load() {
            final String key = getKey();
            final MXCoverView.Child child;
            final String imagePath = getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                // load the existed cover image.
                markLoaded(key);
                MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
                builder.setImageFile(new File(imagePath));
                child = builder.build();
            } else {
                // Same pending pattern as UserAvatarLoader: if fetchImage completes during the
                // call, the nested load() has already drawn the image.
                markPending(key);
                fetchImage();

                if (isNotPending(key)) {
                    return;
                }
                // load defaut cover
                child = createPlaceholderChild();
            }

            @DrawableRes int presenceRes = (presenceUser != null) ? getPresenceIconRes(presenceUser.getPresenceStatus()) : 0;
            view.loadAvatar(child, presenceRes, 0);
        }

        abstract void fetchImage();

        abstract MXCoverView.Child createPlaceholderChild();

        abstract String getImagePath();
    }

    /**
     * Draws a combined cover from at most three member avatars. In counted mode it can add a text
     * child showing how many members are not drawn.
     */
    private static final class CompositedCoverLoader extends AbsLoader {
        final List<UserObject> members;
        final boolean countEnabled;
        final int memberCount;
        final boolean showOverflowCount;

        @DrawableRes
        final int placeholderRes;

        private CompositedCoverLoader(MXCoverView view, List<UserObject> members, boolean countEnabled,
                                      int memberCount, boolean showOverflowCount, @DrawableRes int placeholderRes) {
            super(view);
            this.members = members;
            this.countEnabled = countEnabled;
            this.memberCount = memberCount;
            this.showOverflowCount = showOverflowCount;
            this.placeholderRes = placeholderRes;
            // The key concatenates the member ids in order, so ids "a" and "b" give "ab". A
            // different member list or order therefore yields a different key.
            view.setTag(getKey());
        }

        /**
         * Uncounted mode: memberCount is simply the list size, and the given resource is used as
         * the placeholder.
         */
        static CompositedCoverLoader createLoader(MXCoverView view, List<UserObject> members, @DrawableRes int placeholderRes) {
            return new CompositedCoverLoader(view, members, false, members.size(), false, placeholderRes);
        }

        /**
         * Counted mode with placeholder 0. lastShowOverflow decides whether the overflow text
         * child is added.
         */
        static CompositedCoverLoader createCountedLoader(MXCoverView view, List<UserObject> members, int memberCount, boolean lastShowOverflow) {
            return new CompositedCoverLoader(view, members, true, memberCount, lastShowOverflow, 0);
        }

        @Override
        String getKey() {
            StringBuilder sb = new StringBuilder();
            for (UserObject user : members) {
                sb.append(user.getUserId());
            }
            return sb.toString();
        }

        @Override
        void load() {
            // Pending state is tracked per user id, while the view's tag is the concatenated key.
            // Any single completed download re-runs load() for all members.
            final List<MXCoverView.Child> children = new ArrayList<>(4);
            for (UserObject user : members) {
                final String userId = user.getUserId();
                final MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
                if (!UserAvatarUtil.hasAvatar(user)) {
                    builder.setImageResource(R.drawable.user_default_avatar);
                } else {
                    final String avatarPath = UserAvatarUtil.getCachedAvatar4x(user);
                    if (!TextUtils.isEmpty(avatarPath)) {
                        markLoaded(userId);
                        builder.setImageFile(new File(avatarPath));
                    } else {
                        markPending(userId);
                        UserAvatarUtil.downloadAvatar4x(user, this);
                        // A synchronous download has already triggered a full redraw through
                        // onComplete, so this pass stops without drawing.
                        if (isNotPending(userId)) { // downloaded immediately
                            return;
                        }

                        // download pending
                        builder.setImageResource(R.drawable.user_default_avatar);
                    }
                }

                children.add(builder.build());
                // pickDisplayMembers already caps the list at three; this loop enforces the same
                // limit for lists built by other means.
                if (children.size() == 3) { // there're only 3 children at most.
                    break;
                }
            }
            if (countEnabled) {
                if (showOverflowCount) {
                    // Overflow is the total minus the avatars drawn. For example, 5 members with 3
                    // drawn show "+2", and 15 members with 3 drawn give 12, shown as "9+". A count
                    // of zero or less adds no child.
                    final int overflow = memberCount - members.size();
                    if (overflow > 0) {
                        String countText = ((overflow > 9) ?
                                "9+" : ("+" + overflow));
                        final MXCoverView.ChildBuilder builder = new MXCoverView.ChildBuilder();
                        builder.setText(countText);
                        builder.setHasBackground(false);
                        children.add(builder.build());
                    }
                }

                view.loadCombinedCover(children, placeholderRes);
            } else {
                view.loadCombinedCover(children, placeholderRes);
            }
        }
    }
}
