/*
 * Shows a QR code for the current user with helper text that names the brand, and an Up button
 * that goes back. A presenter made in onCreate reports whether QR codes are enabled and supplies
 * the brand name. Once attached in onViewCreated it delivers the bitmap through showQrCodeImage or
 * a failure through showError.
 */
package com.belrazo.mepsdk.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.mepsdk.R;

public class QuickConnectFragment extends MXFragment implements QrCodeView {

    private ImageView qrCodeImage;
    private TextView qrCodeText;
    private View qrCodeGroup;
    private View linkGroup;

    private QrCodePresenter presenter;

    private TabLayout tabLayout;

    /**
     * In this listener, tab position 0 shows the QR code group and any other position shows the
     * link group.
     */
    public QuickConnectFragment() {
        // The tab listener is created but never attached
        new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    qrCodeGroup.setVisibility(View.VISIBLE);
                    linkGroup.setVisibility(View.GONE);
                } else {
                    qrCodeGroup.setVisibility(View.GONE);
                    linkGroup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate so it already exists when onViewCreated asks it for the QR setting and
        // the brand name.
        presenter = new QrCodePresenterImpl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mep_fragment_quick_connect, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // Up is turned into a back press on the activity. The item counts as handled even when
            // the fragment has no activity.
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.quick_connect_toolbar);
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
                setHasOptionsMenu(true);
            }
        }

        qrCodeGroup = view.findViewById(R.id.quick_connect_qr_code_group);
        // The QR group is hidden entirely when the presenter reports QR codes are disabled.
        qrCodeGroup.setVisibility(presenter.isQrCodeEnabled() ? View.VISIBLE : View.GONE);
        qrCodeText = view.findViewById(R.id.quick_connect_qr_code_text);
        qrCodeImage = view.findViewById(R.id.quick_connect_qr_code_image);

        presenter.getUserName();
        String brand = presenter.getBrandName();
        qrCodeText.setText(getResources().getString(R.string.Most_devices_can_scan_QR_codes_from_the_camera_app, brand));
        // Attached after qrCodeImage is bound, so a bitmap delivered from this point has a view to
        // land in.
        presenter.onViewCreate(this);
    }

    public void showInvitationLink(@NonNull String link) {
    }

    @Override
    public void showError() {
        // Does nothing once detached. Cancelling the dialog leaves the screen through a back press
        // on the same activity captured here.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        AndroidUtils.showSomethingWrongDialog(activity, new MXAlertDialog.OnAlertDialogListener() {
            @Override
            public void onCancelled() {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void showQrCodeImage(Bitmap qrCodeBitmap) {
        qrCodeImage.setImageBitmap(qrCodeBitmap);
    }
}
