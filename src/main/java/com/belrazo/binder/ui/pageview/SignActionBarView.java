package com.belrazo.binder.ui.pageview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingStateImageView;
import com.belrazo.common.framework.R;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class SignActionBarView extends LinearLayout {
    private Button leftTextButton;
    private ImageButton leftImageButton;
    private Button rightTextButton;
    private ImageButton rightImageButton;
    private TextView titleView;
    private BrandingStateImageView bookmarkButton;
    /**
     * Root returned by inflate; because inflate attaches the layout to this view, this reference
     * is this view itself.
     */
    private View rootView;
    // Which right-side variant (text or image) is in use, for show/hide.
    private boolean rightTextVisible;
    private boolean rightImageVisible;
    /**
     * Holds signingTitleView; setSignTitle shows it in place of titleView.
     */
    private View signTitleContainer;
    private TextView signingTitleView;

    public SignActionBarView(Context context) {
        super(context);
        initViews(context);
    }

    public SignActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Called from both constructors, so every child reference is set before any public method
     * runs; the lookups expect the sign_action_bar layout to define each id.
     */
    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.sign_action_bar, this);
        leftTextButton = (Button) rootView.findViewById(R.id.btn_left_text);
        rightTextButton = (Button) rootView.findViewById(R.id.btn_right_text);
        leftImageButton = (ImageButton) rootView.findViewById(R.id.btn_left_image);
        rightImageButton = (ImageButton) rootView.findViewById(R.id.btn_right_image);
        titleView = (TextView) rootView.findViewById(R.id.tv_signed_title);
        signingTitleView = (TextView) rootView.findViewById(R.id.tv_signing_title);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        bookmarkButton = (BrandingStateImageView) rootView.findViewById(R.id.iv_flow_book_mark);
        CalligraphyUtils.applyFontToTextView(context, titleView, "fonts/ProximaNova-Bold.otf");
        // A single line plus horizontal scrolling keeps the title from wrapping, so the END
        // ellipsize set above truncates long titles with a trailing ellipsis.
        titleView.setHorizontallyScrolling(true);
        titleView.setLines(1);

        signTitleContainer = rootView.findViewById(R.id.sign_title_container);

        // The background always uses the nav background color; only the foreground colors depend
        // on the customization flag below.
        rootView.setBackgroundColor(OrgBranding.getInstance().getNavBgColor());
        if (OrgBranding.getInstance().isNavCustomizeEnabled()) {
            leftTextButton.setTextColor(OrgBranding.getInstance().getNavFgColor());
            leftImageButton.setColorFilter(OrgBranding.getInstance().getNavFgColorFilter());
            rightTextButton.setTextColor(OrgBranding.getInstance().getNavFgColor());
            rightImageButton.setColorFilter(OrgBranding.getInstance().getNavFgColorFilter());
            titleView.setTextColor(OrgBranding.getInstance().getNavFgColor());
            signingTitleView.setTextColor(OrgBranding.getInstance().getNavFgColor());
        } else {
            leftTextButton.setTextColor(OrgBranding.getInstance().getBrandingForegroundColor());
            rightTextButton.setTextColor(OrgBranding.getInstance().getBrandingForegroundColor());
            rightImageButton.setColorFilter(OrgBranding.getInstance().getBrandingForegroundColorFilter());
            leftImageButton.setColorFilter(OrgBranding.getInstance().getBrandingForegroundColorFilter());
            titleView.setTextColor(OrgBranding.getInstance().getBrandingForegroundColor());
            signingTitleView.setTextColor(OrgBranding.getInstance().getBrandingForegroundColor());
        }

    }

    public void hideLeftButton() {

    }

    public void showLeftButton() {

    }

    /**
     * Switches the left side to its text variant: regular-weight font, compound drawables cleared,
     * the given string resource and tag applied, and the image button hidden so only one left
     * variant shows.
     */
    private void setLeftText(int resId, Object tag) {
        Typeface typeFace = TypefaceUtils.load(getContext().getAssets(), "fonts/ProximaNova-Reg.otf");
        leftTextButton.setTypeface(typeFace, Typeface.NORMAL);
        leftTextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        leftTextButton.setText(resId);
        leftTextButton.setTag(tag);
        leftTextButton.setVisibility(View.VISIBLE);

        leftImageButton.setVisibility(View.GONE);
    }

    public void showLeftButtonAsNormal(int resId) {
        setLeftText(resId, null);
    }


    public void showLeftButtonAsImage(int resId) {
        leftImageButton.setImageResource(resId);
        leftImageButton.setVisibility(View.VISIBLE);
        leftTextButton.setVisibility(View.GONE);
    }

    /**
     * Sets only the text and the tag; typeface and visibility are left to the callers.
     */
    private void setRightText(int titleId, Object tag) {
        rightTextButton.setText(titleId);
        rightTextButton.setTag(tag);
    }

    /**
     * Marks the text variant as the active right-side choice before styling it, so later hide/show
     * calls act on the text button.
     */
    private void setRightBoldText(int resId, Object tag) {
        rightTextVisible = true;
        rightImageVisible = false;

        Typeface typeFace = TypefaceUtils.load(getContext().getAssets(), "fonts/ProximaNova-Bold.otf");
        rightTextButton.setTypeface(typeFace, Typeface.BOLD);

        setRightText(resId, tag);
    }

    private void setRightNormalText(int resId, Object tag) {
        rightTextVisible = true;
        rightImageVisible = false;

        Typeface typeFace = TypefaceUtils.load(getContext().getAssets(), "fonts/ProximaNova-Reg.otf");
        rightTextButton.setTypeface(typeFace, Typeface.NORMAL);

        setRightText(resId, tag);
    }

    /**
     * Only the text button is affected. Disabling greys the text, and re-enabling restores the
     * same color initViews chose, so both branches must stay in step with that branding choice.
     */
    public void enableRightButton(boolean enable) {
        rightTextButton.setEnabled(enable);
        if (!enable) {
            rightTextButton.setTextColor(ContextCompat.getColor(getContext(), R.color.mxGrey20));
        } else {
            if (OrgBranding.getInstance().isNavCustomizeEnabled()) {
                rightTextButton.setTextColor(OrgBranding.getInstance().getNavFgColor());
            } else {
                rightTextButton.setTextColor(OrgBranding.getInstance().getBrandingForegroundColor());
           }
        }
    }

    /**
     * Hides only the variant recorded by the last showRightButtonAs* call; if none has been made,
     * both flags are false and nothing changes.
     */
    public void hideRightButton() {
        if (rightTextVisible) {
            rightTextButton.setVisibility(View.GONE);
        }

        if (rightImageVisible) {
            rightImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of hideRightButton: restores the recorded variant without touching the one that
     * was switched off.
     */
    public void showRightButton() {
        if (rightTextVisible) {
            rightTextButton.setVisibility(View.VISIBLE);
        }

        if (rightImageVisible) {
            rightImageButton.setVisibility(View.VISIBLE);
        }
    }

    public void showRightButtonAsNormal(int resId) {
        rightTextVisible = true;
        rightImageVisible = false;

        setRightNormalText(resId, null);

        rightTextButton.setVisibility(View.VISIBLE);
        rightImageButton.setVisibility(View.GONE);
    }

    /**
     * Image variant: clears the text flag so hide/show leave the text button alone.
     */
    public void showRightButtonAsImage(int resId) {
        rightTextVisible = false;
        rightImageVisible = true;

        rightImageButton.setImageResource(resId);
        rightImageButton.setVisibility(View.VISIBLE);
        rightTextButton.setVisibility(View.GONE);
    }

    public void showRightButtonAsBold(int resId) {
        rightTextVisible = true;
        rightImageVisible = false;

        setRightBoldText(resId, null);

        rightTextButton.setVisibility(View.VISIBLE);
        rightImageButton.setVisibility(View.GONE);
    }

    /**
     * The null check covers a missing bookmark view; GONE rather than INVISIBLE means a hidden
     * bookmark takes no space.
     */
    public void showBookmarkButton(boolean show) {
        if (bookmarkButton != null) {
            bookmarkButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setBookmarkActivated(boolean activated) {
        if (bookmarkButton != null) {
            bookmarkButton.setActivated(activated);
        }
    }

    /**
     * Registers the same listener on this layout, on all four buttons, on the bookmark and on the
     * title, so one handler receives every tap and must tell them apart by the clicked View. A
     * later setTitleOnClickListener call replaces the title's listener set here.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        leftTextButton.setOnClickListener(onClickListener);
        leftImageButton.setOnClickListener(onClickListener);
        rightTextButton.setOnClickListener(onClickListener);
        rightImageButton.setOnClickListener(onClickListener);
        bookmarkButton.setOnClickListener(onClickListener);
        titleView.setOnClickListener(onClickListener);
    }

    public void setTitle(@StringRes int id) {
        titleView.setText(id);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence s) {
        titleView.setText(s);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches from the plain title to the signing title. setTitle does not hide the container
     * again, so returning to the plain title also needs showSignContainer(false).
     */
    public void setSignTitle(String sign) {
        titleView.setVisibility(View.GONE);
        signTitleContainer.setVisibility(View.VISIBLE);
        signingTitleView.setText(sign);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleOnClickListener(OnClickListener clickListener) {
        if (null != titleView) {
            titleView.setOnClickListener(clickListener);
        }
    }

    public void setSignTitleOnClickListener(OnClickListener clickListener) {
        if (null != signTitleContainer) {
            signTitleContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * Toggles only the container; the plain title's visibility is managed by setTitle and
     * setSignTitle.
     */
    public void showSignContainer(boolean show) {
        signTitleContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
