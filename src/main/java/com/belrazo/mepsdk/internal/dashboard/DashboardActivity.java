/*
 * Builds the branded dashboard screen: it hosts the dashboard fragment under a collapsing app bar,
 * colours the bar and buttons from the organisation branding, and shows either a logo image or the
 * brand name as text. Logo selection runs in loadMainLogo and updateBrandName during onCreate;
 * cached logo paths are decoded at once, and missing ones are downloaded and applied from the
 * download callback. setLogoBitmap is where every logo bitmap ends up, and it picks between the
 * small logo view and the expanded layout. A local broadcast closes the screen, and app-bar
 * scrolling shrinks the expanded logo.
 */
package com.belrazo.mepsdk.internal.dashboard;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingAdaptionSizeTextView;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.util.BitmapHelper;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientDelegateImpl;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.dashboard.DashboardFragment;
import com.belrazo.mepsdk.helper.MXDebugLogHelper;
import com.belrazo.mepsdk.helper.UpgradeDialogHelper;
import com.belrazo.mepsdk.profile.ProfileDetailsActivity;
import com.belrazo.mepsdk.util.MEPSchemeHelper;
import com.belrazo.mepsdk.util.MepAppUtil;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.util.Log;

import qiu.niorgai.StatusBarCompat;

public class DashboardActivity extends MXActivity implements View.OnClickListener, View.OnLongClickListener, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = DashboardActivity.class.getSimpleName();

    private Toolbar toolbar;

    private CollapsingToolbarLayout collapsingToolbar;

    private AppBarLayout appBar;

    private View expandLayout;

    private ImageView logoExpand;

    private ImageView logo;

    private BrandingAdaptionSizeTextView brandNameView;

    private ImageButton profileButton;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * receives in-process broadcasts while this activity exists.
     */
    private BroadcastReceiver hideWindowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.belrazo.ACTION_HIDE_MAIN_WINDOW".equals(intent.getAction())) {
                Log.i(TAG, "onReceive: ACTION_HIDE_MAIN_WINDOW");
                finish();
            }
        }
    };

    /**
     * A null bitmap, such as when BitmapFactory.decodeFile cannot read the file, leaves the
     * current views untouched.
     */
    private void setLogoBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Wide logos, and any logo in online-billing mode, go to the expanded layout and hide the
        // small logo; the else branch does the reverse, so only one of the two is visible after a
        // call.
        if (isWideLogo(bitmap) || MEPCoreManager.getInstance().getGroupManager().getGroupObject().isOnlineBilling()) {
            if (logo != null) {
                logo.setVisibility(View.GONE);
            }
            expandLayout.setVisibility(View.VISIBLE);
            if (logoExpand != null) {
                logoExpand.setImageBitmap(bitmap);
            }
        } else {
            if (logo != null) {
                // The brand-colour tint applied in onCreate stays only for a bitmap whose width is
                // exactly 687; any other bitmap has its filter cleared so it shows in its own
                // colours.
                if (bitmap.getWidth() != 687) {
                    logo.setColorFilter(null);
                }
                logo.setVisibility(View.VISIBLE);
                logo.setImageBitmap(bitmap);
            }
            if (expandLayout != null) {
                expandLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setLogoFromPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        setLogoBitmap(bitmap);
    }

    /**
     * Clears any tint and gives the view padding, the logo background and a size cap of 263 by 64
     * dp; adjustViewBounds keeps the aspect ratio while scaling down to that cap.
     */
    private void styleLogoView(ImageView logoView, int hPaddingInDP, int vPaddingInDP) {
        logoView.setColorFilter(null);
        logoView.setCropToPadding(true);
        int hPadding = UIDevice.dip2px(this, hPaddingInDP);
        int vPadding = UIDevice.dip2px(this, vPaddingInDP);
        logoView.setPadding(hPadding, vPadding, hPadding, vPadding);
        logoView.setBackgroundResource(R.drawable.logo_view_bg);
        logoView.setMaxWidth(UIDevice.dip2px(this, 263));
        logoView.setMaxHeight(UIDevice.dip2px(this, 64));
        logoView.setAdjustViewBounds(true);
    }

    private void styleBrandNameView(TextView brandNameView) {
        int hPadding = UIDevice.dip2px(this, 16);
        int vPadding = UIDevice.dip2px(this, 10);
        brandNameView.setPadding(hPadding, vPadding, hPadding, vPadding);
        brandNameView.setBackgroundResource(R.drawable.logo_view_bg);
        brandNameView.setTextColor(OrgBranding.getInstance().getNewBrandingColor());
    }

    /**
     * Picks whichever reference ratio is closer to width divided by height. For example, a 300 by
     * 100 bitmap has ratio 3.0, which is about 0.40 from 2.6034484 and about 5.18 from 8.178572,
     * so it counts as wide.
     */
    private boolean isWideLogo(Bitmap bitmap) {
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        return Math.abs(ratio - 2.6034484f) < Math.abs(ratio - 8.178572f);
    }

    /**
     * Acts as a fallback when the group has no main logo URL for the current mode. With a URL it
     * only hides the text view and leaves the image to loadMainLogo; it also runs from the
     * download error callbacks.
     */
    private void updateBrandName() {
        GroupObject group = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
        String mainLogo = group.isOnlineBilling() ?
                group.getMainColorRectLogo() : group.getMainWhiteRectLogo();
        if (TextUtils.isEmpty(mainLogo)) {
            // Online billing renders the brand name into a bitmap at text size 174 in the branding
            // colour, then places it through setLogoBitmap like a downloaded logo. Other modes
            // hide both image views and show the plain text view instead.
            if (group.isOnlineBilling()) {
                Bitmap bitmap = BitmapHelper.textToBitmap((float) 174,
                        OrgBranding.getInstance().getNewBrandingColor(),
                        group.getBrandNameOrName());
                setLogoBitmap(bitmap);
            } else {
                if (expandLayout != null) {
                    expandLayout.setVisibility(View.GONE);
                }
                if (logo != null) {
                    logo.setVisibility(View.GONE);
                }
                brandNameView.setVisibility(View.VISIBLE);
                brandNameView.setText(group.getBrandNameOrName());
            }
        } else {
            brandNameView.setVisibility(View.GONE);
        }
    }

    /**
     * The mode check matches updateBrandName and onCreate: online billing uses the coloured
     * rectangle logo and every other case, including a null group, uses the white one.
     */
    private void loadMainLogo() {
        GroupObject group = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
        if (group != null && group.isOnlineBilling()) {
            loadColoredLogo();
        } else {
            loadWhiteLogo();
        }
    }

    private void loadColoredLogo() {
        String logoPath = Branding.getInstance().getColoredRectMainLogo();
        // With no cached path both image views are hidden while the download runs, so no stale
        // logo shows until onComplete decodes the new file.
        if (TextUtils.isEmpty(logoPath)) {
            if (expandLayout != null) {
                expandLayout.setVisibility(View.GONE);
            }
            if (logo != null) {
                logo.setVisibility(View.GONE);
            }
            Branding.getInstance().downloadColoredRectMainLogo(new EntityBase.OnDownloadListener() {
                @Override
                public void onComplete(String requestId, String path) {
                    // The path is handed to cacheLogo even when null; only a non-null path is
                    // decoded and shown.
                    MyProfileInteractorImpl.cacheLogo(path);
                    if (path != null) {
                        setLogoFromPath(path);
                    }
                }

                @Override
                public void onProgressUpdate(String requestId, long bytes, long total) {

                }

                @Override
                public void onError(String requestId, int code, String description) {
                    // On failure the brand name is shown in place of the logo.
                    Log.e(TAG, "downloadColoredRectMainLogo errorCode=" + code + ",errorMessage=" + description);
                    updateBrandName();
                }
            });
        } else {
            setLogoFromPath(logoPath);
        }

    }

    /**
     * Works like loadColoredLogo, except the image views are not hidden before the download and
     * errors are not logged.
     */
    private void loadWhiteLogo() {
        String logoPath = Branding.getInstance().getWhiteRectMainLogo();
        if (TextUtils.isEmpty(logoPath)) {
            Branding.getInstance().downloadWhiteRectMainLogo(new EntityBase.OnDownloadListener() {
                @Override
                public void onComplete(String requestId, String path) {
                    MyProfileInteractorImpl.cacheLogo(path);
                    if (path != null) {
                        setLogoFromPath(path);
                    }
                }

                @Override
                public void onProgressUpdate(String requestId, long bytes, long total) {

                }

                @Override
                public void onError(String requestId, int code, String description) {
                    updateBrandName();
                }
            });
        } else {
            setLogoFromPath(logoPath);
        }
    }

    /**
     * return DashboardActivity start Intent.
     *
     * @param context       Context
     */
    public static Intent getStartIntent(Context context){
        // Uses an empty bundle, so the started activity has no from_tag extra.
        return getStartIntent(context, new Bundle());
    }

    /**
     * return DashboardActivity start Intent.
     *
     * @param context       Context
     */
    public static Intent getStartIntent(Context context, String fromTag){
        Bundle bundle = new Bundle();
        // An empty or null tag adds no extra; onCreate only checks for the value "signup" to mark
        // the dashboard as reached from sign-up.
        if (!TextUtils.isEmpty(fromTag)) {
            bundle.putString("from_tag", fromTag);
        }
        return getStartIntent(context, bundle);
    }

    public static Intent getStartIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DashboardActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as an Application or Service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly. Default handling would first pop the fragment back-stack entry added
        // in onCreate and leave an empty screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            Log.i(TAG, "onClick: close button tapped");
            // The close action is delegated to the listener held by the client delegate; with no
            // listener set, tapping close does nothing.
            ActionListener<Void> closeListener = ((MEPClientDelegateImpl) MEPClient.getClientDelegate()).getCloseButtonListener();
            if (closeListener != null) {
                closeListener.onAction(view, null);
            }
        } else if (id == R.id.btn_profile) {
            Intent startIntent = ProfileDetailsActivity.getStartIntentForExternal(this,
                    MyProfileInteractorImpl.getInstance().getCurrentUser());
            startActivity(startIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before the layout is set, so the hide broadcast is handled as
        // soon as the activity is created.
        IntentFilter filter = new IntentFilter("com.belrazo.ACTION_HIDE_MAIN_WINDOW");
        LocalBroadcastManager.getInstance(this).registerReceiver(hideWindowReceiver, filter);
        UpgradeDialogHelper.getInstance().registerUpgradeBroadcast();
        super.setContentView(R.layout.wl_activity_dashboard_main);
        logo = findViewById(R.id.iv_logo);
        brandNameView = findViewById(R.id.tv_brand_name);
        expandLayout = findViewById(R.id.layout_expand);
        findViewById(R.id.include_toolbar_close);
        logoExpand = findViewById(R.id.iv_logo_expand);
        GroupObject group = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
        // The views are styled and tinted before the logo loads because setLogoBitmap and
        // styleLogoView clear colour filters. In online-billing mode the views get padded
        // backgrounds; otherwise the logos and text are tinted with the branding foreground
        // colour.
        if (group != null && group.isOnlineBilling()) {
            styleLogoView(logo, 8, 4);
            styleLogoView(logoExpand, 16, 10);
            styleBrandNameView(brandNameView);
        } else {
            logo.setColorFilter(OrgBranding.getInstance().getNewBrandingFgColor());
            logoExpand.setColorFilter(OrgBranding.getInstance().getNewBrandingFgColor());
            brandNameView.setTextColor(OrgBranding.getInstance().getNewBrandingFgColor());
        }
        // loadMainLogo runs first so a cached logo is already shown; updateBrandName then hides
        // the text view or shows the brand-name fallback when the group has no logo URL.
        loadMainLogo();
        updateBrandName();
        StatusBarCompat.setStatusBarColor(this, OrgBranding.getInstance().getNewBrandingColor());

        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(this);
        collapsingToolbar = findViewById(R.id.collapsing_bar);
        collapsingToolbar.setContentScrimColor(OrgBranding.getInstance().getNewBrandingColor());
        collapsingToolbar.setBackgroundColor(OrgBranding.getInstance().getNewBrandingColor());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ImageButton ibClose = findViewById(R.id.btn_back);
        ibClose.setColorFilter(OrgBranding.getInstance().getNewBrandingFgColor());
        ibClose.setVisibility(View.VISIBLE);
        ibClose.setOnClickListener(this);
        // set profile button
        profileButton = findViewById(R.id.btn_profile);
        profileButton.setOnClickListener(this);
        profileButton.setOnLongClickListener(this);
        profileButton.setColorFilter(OrgBranding.getInstance().getNewBrandingFgColor());

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty; this prevents duplicate dashboards.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment) == null) {
            Intent intent = getIntent();
            boolean fromSignup = intent != null && "signup".equals(intent.getStringExtra("from_tag"));
            DashboardFragment fragment = DashboardFragment.newInstance(fromSignup, true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment, fragment, DashboardFragment.TAG).addToBackStack(null).commit();

        }
        UpgradeDialogHelper.getInstance().checkShowUpgrade(this);

    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate: the local receiver, the upgrade broadcast and
        // the offset listener.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hideWindowReceiver);
        UpgradeDialogHelper.getInstance().unregisterUpgradeBroadcast();
        appBar.removeOnOffsetChangedListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // may still run when the finger lifts.
        MXDebugLogHelper.sendLogs(this);
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls, such as the splash-page check in
        // onResume, see the newest launch intent.
        super.setIntent(intent);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // collapsed collapsingToolbar offset from 0 to -totalScrollRange
        int offset = Math.abs(verticalOffset);
        // A zero scroll range would divide by zero below, so the method returns early and the
        // scale is left unchanged.
        int collapsingToolbarOffset = appBarLayout.getTotalScrollRange();
        if (collapsingToolbarOffset == 0) {
            return;
        }
        // The scale falls linearly from 1 when fully expanded to 0.5 when fully collapsed. For
        // example, a range of 200 and verticalOffset -100 gives 1 - 100 / 200 / 2 = 0.75.
        float scale = (float) 1 - ((float) offset / (float) collapsingToolbarOffset / (float) 2);
        if (scale < 0.5) {
            scale = 0.5f;
        }

        logoExpand.setScaleX(scale);
        logoExpand.setScaleY(scale);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the join-meet state check inside decides whether the listener
        // fires again.
        dispatchMeetLinkDetected(this);
    }

    private void dispatchMeetLinkDetected(Context context) {
        // The listener fires only while no join-meet link has been processed and the current
        // intent came from the splash page; it receives this activity rather than the context
        // argument.
        if (!MEPSchemeHelper.getInstance().hasProcessedJoinMeet() && MepAppUtil.isFromSplashPage(getIntent())) {
            EventListener<Context> meetLinkDetectedListener = ((MEPClientDelegateImpl)MEPClient.getClientDelegate()).getMeetLinkDetectedListener();
            if (meetLinkDetectedListener != null) {
                meetLinkDetectedListener.onEvent(this);
            }
        }
    }

}
