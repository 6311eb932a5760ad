/*
 * Draws one or more contact avatars inside a ConstraintLayout. It shows either a single avatar
 * with a presence or social badge, or a group cover laid out flat or stacked. The constructors
 * read the cover mode and the declared layout height, then look for the hosting Activity; both
 * load methods and the Glide requests in loadInto need that Activity. Each load method replaces
 * the children list and inflates a layout. It picks a circle background sized from coverSize, then
 * hands each Child to loadInto, which chooses how Glide loads it from the image source that is
 * set.
 */
package com.belrazo.mepsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.common.framework.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MXCoverView extends ConstraintLayout {
    /**
     * Single-entry attribute array used to read android:layout_height straight from the XML
     * attributes, at index 0 of the resulting TypedArray.
     */
    private static final int[] layoutHeightAttr = new int[]{android.R.attr.layout_height};

    // 100 = stacked cover, 200 = flat cover
    private int coverMode = 100;

    /**
     * Cover height in dp, taken from the declared layout_height. It is 0 when the height is
     * wrap_content, match_parent or not given, and it drives both the text size and the choice of
     * circle background.
     */
    private int coverSize = 0;
    /**
     * Children passed to the most recent load call; each load clears it first, so two loads never
     * mix.
     */
    private final List<Child> children;
    /**
     * Nearest Activity up the context chain, or null if there is none; every load is skipped while
     * it is null or destroyed.
     */
    private Activity activity;

    public MXCoverView(Context context) {
        super(context);
        children = new ArrayList<>(4);
        initAttributes(context, null, 0);
    }

    public MXCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        children = new ArrayList<>(4);
        initAttributes(context, attrs, 0);
    }

    public MXCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        children = new ArrayList<>(4);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MXCoverView, defStyleAttr, 0);
        // Any value other than 200 behaves as stacked, because isFlatCover is the only place the
        // mode is checked.
        coverMode = a.getInt(R.styleable.MXCoverView_mx_cover_mode, 100);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, layoutHeightAttr);
        // getLayoutDimension returns the pixel size for an exact height and a negative constant
        // for match_parent or wrap_content, which Math.max turns into 0. Example: 120 px at
        // density 3.0 gives a coverSize of 40 dp.
        int dimensionPixelSize = a.getLayoutDimension(0, 0);
        coverSize = (int)pxToDp(Math.max(dimensionPixelSize, 0));
        a.recycle();

        // Unwraps ContextWrapper layers until an Activity turns up; the loop ends with activity
        // still null when the innermost context is not an Activity.
        for(; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
        }
    }

    private boolean isFlatCover() {
        return coverMode == 200;
    }

    @DrawableRes
    private static int getCircleBackgroundRes(int size) {
        int resourcesId = R.drawable.bg_avatar_circle_2;
        // Buckets the size by 50. Sizes 0–49 give index 2 and keep circle_2, 50–99 give 3, 100–149
        // give 4, and 150 or more fall to the default and also keep circle_2. Example: 90 / 50 + 2
        // = 3.
        switch (size / 50 + 2) {
            case 3:
                resourcesId = R.drawable.bg_avatar_circle_3;
                break;
            case 4:
                resourcesId = R.drawable.bg_avatar_circle_4;
                break;
            default:
                break;
        }
        return resourcesId;
    }

    private static float pxToDp(float pxValue) {
        // Density comes from the application context through ApplicationDelegate, not from this
        // view's own context.
        final float scale = ApplicationDelegate.getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * Shows one avatar: the image if the child has any image source, else its text, else nothing.
     * It also shows at most one badge, where statusResId wins over socialResId and 0 means no
     * badge.
     */
    public void loadAvatar(@NonNull final Child child,
                           @DrawableRes int statusResId,
                           @DrawableRes int socialResId) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        children.clear();
        children.add(child);
        final Context context = getContext();
        TextView avatarTextView = findViewById(R.id.name);
        ImageView avatarImageView = findViewById(R.id.avatar);
        ImageView statusImageView = findViewById(R.id.presence_indicator);
        ImageView socialImageView = findViewById(R.id.social_indicator);
        // Reuses the already inflated avatar layout when its views are present. Otherwise, as on
        // first use, it clears this view and inflates mep_avatar_presence into it.
        if (avatarTextView == null || avatarImageView == null || statusImageView == null) {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            View rootView = inflater.inflate(R.layout.mep_avatar_presence, this, true);
            avatarTextView = rootView.findViewById(R.id.name);
            avatarImageView = rootView.findViewById(R.id.avatar);
            statusImageView = rootView.findViewById(R.id.presence_indicator);
            socialImageView = rootView.findViewById(R.id.social_indicator);
        }

        // The background is picked here rather than in the builder because it depends on this
        // view's coverSize.
        if (child.hasBackground) {
            child.backgroundRes = getCircleBackgroundRes(coverSize);
        }

        if (child.hasImage()) {
            avatarImageView.setVisibility(View.VISIBLE);
            avatarTextView.setVisibility(View.GONE);
            child.loadInto(activity, avatarImageView);
        } else if (child.hasText()) {
            avatarImageView.setVisibility(View.GONE);
            avatarTextView.setVisibility(View.VISIBLE);
            // Text size is one third of the cover height in sp; for example, a 48 dp cover gives
            // 16 sp text.
            avatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) coverSize * 1.0F / 3);
            avatarTextView.setText(child.text);
            // The text path sets the background itself because loadInto, which puts it on the
            // image view, is not called here.
            if (child.hasBackground) {
                avatarTextView.setBackgroundResource(child.backgroundRes);
            }
        } else {
            avatarImageView.setVisibility(View.GONE);
            avatarTextView.setVisibility(View.GONE);
        }

        if (statusResId != 0) {
            statusImageView.setVisibility(View.VISIBLE);
            statusImageView.setImageResource(statusResId);
            // Hiding the other badge matters when the layout is reused from an earlier call that
            // showed it.
            socialImageView.setVisibility(View.GONE);
        } else {
            statusImageView.setVisibility(View.GONE);
            if (socialResId != 0) {
                socialImageView.setVisibility(View.VISIBLE);
                socialImageView.setImageResource(socialResId);
            } else {
                socialImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a group cover for childList, which must not be null. All current content is removed
     * first, so an earlier single or group layout never stays underneath the new one.
     */
    public void loadCombinedCover(List<Child> childList, @DrawableRes int socialResId) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        removeAllViews();

        children.clear();
        // Copies the references, so later edits to childList do not reach this view. The Child
        // objects themselves are shared and get their backgroundRes written during layout.
        children.addAll(childList);

        if (isFlatCover()) {
            showFlatCover();
        } else {
            showStackedCover(socialResId);
        }
    }

    /**
     * Shows up to three avatars side by side. With four or more children, the fourth child is not
     * drawn as an image; only its text is used, in the extra_counts label.
     */
    private void showFlatCover() {
        final int requiredChildCount = 3;
        final int groupSize = children.size();
        final int showCount = groupSize > requiredChildCount ? requiredChildCount : groupSize;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mep_conversation_flat_cover, this, true);
        ImageView[] imageViews = new ImageView[3];
        imageViews[0] = view.findViewById(R.id.avatar1);
        imageViews[1] = view.findViewById(R.id.avatar2);
        imageViews[2] = view.findViewById(R.id.avatar3);
        TextView extraTv = view.findViewById(R.id.extra_counts);
        // Hides slots from the right by child count. With 2 children, extra_counts with barrier3
        // and avatar3 with barrier2 are hidden; 1 child also hides avatar2 and barrier1. 0
        // children hide the same as 1 and load nothing.
        if (groupSize < requiredChildCount + 1) {
            extraTv.setVisibility(View.GONE);
            view.findViewById(R.id.barrier3).setVisibility(View.GONE);
        } else {
            // Unlike loadAvatar, this size is in dp rather than sp, so it does not follow the
            // user's font scale.
            extraTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) coverSize * 1.0F / 3);
            extraTv.setText(children.get(requiredChildCount).text);
        }
        if (groupSize < requiredChildCount) {
            imageViews[2].setVisibility(View.GONE);
            view.findViewById(R.id.barrier2).setVisibility(View.GONE);
        }
        if (groupSize < requiredChildCount - 1) {
            imageViews[1].setVisibility(View.GONE);
            view.findViewById(R.id.barrier1).setVisibility(View.GONE);
        }

        for (int i = 0; i < showCount; ++i) {
            Child child = children.get(i);
            if (child.hasBackground) {
                child.backgroundRes = getCircleBackgroundRes(coverSize);
            }
            child.loadInto(activity, imageViews[i]);
        }
    }

    /**
     * Overlaps at most two avatars from mep_conversation_cover_2; any further children are
     * ignored.
     */
    private void showStackedCover(@DrawableRes int socialPresenceStatusDrawableRes) {
        int maxGroupSize = 2;
        int groupSize = children.size();
        if (groupSize > maxGroupSize) {
            groupSize = maxGroupSize;
        }

        final Context context = getContext();
        ImageView[] imageViews = new ImageView[3];
        int height = 40;
        int dimension = this.coverSize;
        // Two thirds of coverSize, used only to pick the circle background. A 90 dp cover gives
        // 60, which selects circle_3, while a 60 dp cover gives 40 and keeps circle_2.
        int marginSize = dimension * height / 60;
        LayoutInflater inflater = LayoutInflater.from(context);
        int rootLayoutId = R.layout.mep_conversation_cover_2;
        View view = inflater.inflate(rootLayoutId, this, true);
        imageViews[0] = view.findViewById(R.id.avatar1);
        imageViews[1] = view.findViewById(R.id.avatar2);
        // With a single child the second slot shows a placeholder instead of staying blank; with
        // no children neither slot is loaded.
        if (groupSize == 1) {
            imageViews[1].setImageResource(R.drawable.ic_mep_avatar_placeholder);
        }
        ImageView indicator = (ImageView)view.findViewById(R.id.social_indicator);
        // A value of 0 means no social badge.
        if (socialPresenceStatusDrawableRes == 0) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setImageResource(socialPresenceStatusDrawableRes);
            indicator.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < groupSize; ++i) {
            Child child = children.get(i);
            if (child.hasBackground) {
                child.backgroundRes = getCircleBackgroundRes(marginSize);
            }
            child.loadInto(activity, imageViews[i]);
        }
    }

    /**
     * Every setter writes into one Child instance, so build returns that same instance each time,
     * and setter calls after build still change it.
     */
    public static class ChildBuilder {
        private final Child child = new Child();

        public Child build() {
            return child;
        }

        public ChildBuilder setHasBackground(boolean b) {
            child.hasBackground = b;
            return this;
        }

        public ChildBuilder setImageDrawable(Drawable imageDrawable) {
            child.imageDrawable = imageDrawable;
            return this;
        }

        public ChildBuilder setImageFile(File imageFile) {
            child.imageFile = imageFile;
            return this;
        }

        public ChildBuilder setImageResource(@DrawableRes int imageResId) {
            child.imageResId = imageResId;
            return this;
        }

        public ChildBuilder setImageUri(@NonNull Uri imageUri) {
            child.imageUri = imageUri;
            return this;
        }

        public ChildBuilder setText(String text) {
            child.text = text;
            return this;
        }
    }

    /**
     * Describes one avatar. hasImage counts any of the four image sources, and loadInto honours
     * them in the order file, resource id, drawable, Uri, so a later source is ignored while an
     * earlier one is set. backgroundRes is filled in by the cover view at load time, not by the
     * builder.
     */
    public static class Child {
        private String text;
        private File imageFile;
        private Uri imageUri;
        private Drawable imageDrawable;
        @DrawableRes
        private int imageResId = 0;
        @DrawableRes
        private int backgroundRes = 0;
        private boolean hasBackground = false;

        /**
         * Private so instances come only from ChildBuilder.
         */
        private Child() {
        }

        private boolean hasImage() {
            return imageFile != null || imageResId != 0 || imageDrawable != null || imageUri != null;
        }

        private boolean hasText() {
            return !TextUtils.isEmpty(text);
        }

        /**
         * Loads through Glide bound to the activity, always circle-cropped, and returns without
         * touching the view once the activity is gone.
         */
        void loadInto(Activity activity, ImageView imageView) {
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // The background is applied only when requested and only after the cover view has
            // picked a resource; the 0 check skips a Child that never went through a load call.
            if (hasBackground) {
                if (backgroundRes != 0)
                    imageView.setBackgroundResource(backgroundRes);
            }

            // With no image source set, nothing is loaded and the view keeps its current drawable.
            if (imageFile != null) {
                Glide.with(activity)
                        .load(imageFile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            } else if (imageResId != 0) {
                Glide.with(activity)
                        .load(imageResId)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            } else if (imageDrawable != null) {
                Glide.with(activity)
                        .load(imageDrawable)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            } else if (imageUri != null) {
                // Only the Uri path sets a placeholder and an error image, so a pending or failed
                // Uri load still shows the default avatar.
                Glide.with(activity)
                        .load(imageUri)
                        .placeholder(R.drawable.user_default_avatar)
                        .error(R.drawable.user_default_avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            }
        }
    }
}
