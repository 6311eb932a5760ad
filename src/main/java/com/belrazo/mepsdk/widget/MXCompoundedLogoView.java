/*
 * Shows a group's branding as either a downloaded logo image or, when the group has no logo path,
 * its brand name as text. showLogo applies size limits and gravity, then asks the group manager to
 * refresh the group. When that fails it falls back to the manager's current group object, so
 * updateLogo runs in both cases. updateLogo chooses between image and text; for an image, loadLogo
 * fetches a bitmap through Glide and sizes the ImageView once it arrives. The compactLogo flag set
 * by showLogo is read later in that async callback.
 */
package com.belrazo.mepsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.branding.widget.BrandingAdaptionSizeTextView;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;

public class MXCompoundedLogoView extends ConstraintLayout {

    /**
     * Read inside the Glide callback, so whatever value is set when the bitmap arrives decides how
     * it is sized.
     */
    private boolean compactLogo = false;
    private ImageView logoView;
    private BrandingAdaptionSizeTextView brandNameView;

    public MXCompoundedLogoView(Context context) {
        super(context);

        initView(context);
    }

    public MXCompoundedLogoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public MXCompoundedLogoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Gravity.START shares LEFT's low bits, so it also matches. A horizontal bias of 0 pins the
     * logo to the start side of its constraints; other gravities leave the bias as set in the
     * layout.
     */
    private void setLogoGravity(int gravity) {
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            LayoutParams lp = (LayoutParams) logoView.getLayoutParams();
            lp.horizontalBias = 0f;
            logoView.setLayoutParams(lp);
        }
    }

    private void setTextGravity(int gravity) {
        brandNameView.setGravity(gravity);
    }

    /**
     * In compact mode the view is capped in size and keeps the bitmap's aspect ratio through
     * adjustViewBounds; in normal mode the fixed size is set later in loadLogo instead.
     */
    public void showLogo(int gravity, boolean compact) {
        compactLogo = compact;
        if (compact) {
            logoView.setMaxWidth(UIDevice.dip2px(getContext(), 263));
            logoView.setMaxHeight(UIDevice.dip2px(getContext(), 64));
            logoView.setAdjustViewBounds(true);
        }
        setTextGravity(gravity);
        setLogoGravity(gravity);
        // The result arrives in a callback, so the logo or name is filled in only after this call
        // returns.
        MEPCoreManager.getInstance().getGroupManager().refreshMockGroup(new Interactor.Callback<GroupObject>() {
            @Override
            public void onCompleted(GroupObject groupObject) {
                updateLogo(groupObject, gravity);
            }

            // On a refresh failure the manager's existing group object is shown instead, so the
            // view is still filled in.
            @Override
            public void onError(int errorCode, String errorMessage) {
                GroupObject groupObject = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
                updateLogo(groupObject, gravity);
            }
        });
    }

    /**
     * LEFT gravity selects the left-aligned logo variant; a null or empty path falls through to
     * showing the brand name text.
     */
    private void updateLogo(GroupObject groupObject, int gravity) {
        String logoUrl;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            logoUrl = groupObject.getMainColorRectLogoLeft();
        } else {
            logoUrl = groupObject.getMainColorRectLogo();
        }
        if (!TextUtils.isEmpty(logoUrl)) {
            logoView.setVisibility(View.VISIBLE);
            brandNameView.setVisibility(GONE);
            // The group stores a path that is appended directly to the provider's domain URL, with
            // no separator added.
            String absoluteUrl = ApplicationDelegate.getInstance().getBizServerFactory().getProvider().getDomainUrl() + logoUrl;
            loadLogo(Uri.parse(absoluteUrl));
        } else {
            logoView.setVisibility(GONE);
            brandNameView.setVisibility(View.VISIBLE);
            String name = groupObject.getBrandNameOrName();
            brandNameView.setText(name);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.partial_compounded_logo_view, this);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        brandNameView = (BrandingAdaptionSizeTextView) findViewById(R.id.tv_brand_name);
    }

    /**
     * Loads the image as a Bitmap so its pixel width and height can be checked before display;
     * Glide.with(this) ties the request to this view.
     */
    private void loadLogo(final Uri uri) {
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .listener(new RequestListener<Bitmap>() {
                    // Both listener callbacks return false, so Glide goes on to deliver the result
                    // to the target below as usual.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Compact mode relies on the max bounds set in showLogo; otherwise the
                        // view gets an explicit size, 229 by 28 converted by UIDevice.dip2px,
                        // unless the bitmap matches the special case below.
                        if (compactLogo) {
                            logoView.setImageBitmap(resource);
                        } else {
                            int width = resource.getWidth();
                            int height = resource.getHeight();

                            int maxLogoWidth = UIDevice.dip2px(getContext(), 229);
                            int maxLogoHeight = UIDevice.dip2px(getContext(), 28);

                            if (width == 453 && height == 174) {
                                // a logo of this size has a different aspect ratio, so it gets
                                // its own width and height
                                maxLogoWidth = UIDevice.dip2px(getContext(), 151);
                                maxLogoHeight = UIDevice.dip2px(getContext(), 58);
                            }

                            // Only width and height are changed; the bias set by setLogoGravity
                            // stays in place.
                            LayoutParams lp = (LayoutParams) logoView.getLayoutParams();
                            lp.width = maxLogoWidth;
                            lp.height = maxLogoHeight;
                            logoView.setLayoutParams(lp);
                            logoView.setImageBitmap(resource);
                        }
                    }
                });
    }
}
