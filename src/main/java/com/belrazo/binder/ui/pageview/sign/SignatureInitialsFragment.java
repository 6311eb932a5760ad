/*
 * A screen that collects a signer's initials and a drawn signature, and then hands both to the
 * presenter to save. onCreate reads the binder object, signature file and the sign-now and
 * anonymous flags from the arguments, and builds the presenter. onViewCreated binds the presenter
 * to the view, onDestroyView unbinds it, and onDestroy cleans it up. The current signature path
 * lives in the AnnotationDataMgr singleton, and the accept button is enabled only when the
 * initials are not blank and that path is non-empty. Tapping the signature area opens
 * SignatureFragment for a result. Accepting starts the presenter's save chain, which ends in
 * gotoSign.
 */
package com.belrazo.binder.ui.pageview.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.base.SimpleBarConfiguration;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.branding.widget.BrandingBgButton;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.pageview.annotation.signature.SignatureFragment;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.MXImageLoader;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;
import com.belrazo.util.Log;

import org.parceler.Parcels;

public class SignatureInitialsFragment extends MXFragment
        implements SignatureInitialsView, SimpleBarConfigurationFactory, View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private static final String TAG = "SignatureInitialsFragment";

    private BrandingBgButton acceptButton;
    private ConstraintLayout signatureLayout;
    private ImageView signatureImage, signatureDelete;
    private TextInputEditText initialsInput;
    private SignatureInitialsPresenter presenter;
    private BinderObject binderObject;
    private SignatureFile signatureFile;

    private boolean signNow, anonymous;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.signature_initials_fragment, container, false);
        // The listener returns false so the touch is not consumed. It only hides the keyboard when
        // the touch lands outside the initials field.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isTouchOutside(view, motionEvent)) {
                    UIDevice.hideSoftKeyboard(getActivity());
                }
                return false;
            }
        });
        return mRootView;
    }

    /**
     * The start value of 0 lets the first launch always pass the interval check.
     */
    private long lastLaunchTime = 0;
    /**
     * The launch interval is in milliseconds (2000), which guards against double taps.
     */
    private int minLaunchInterval = 2 * 1000;

    private void launchSignatureDialog() {
        // The check is strictly greater: with taps at 10000, 11500 and 12500 ms, the first and
        // third launch, and the second is dropped.
        if (System.currentTimeMillis() - lastLaunchTime > minLaunchInterval) {
            Bundle args = new Bundle();
            args.putBoolean("isAnonymous", anonymous);
            // Request code 202 is the value onActivityResult matches. The anonymous flag is passed
            // on to the drawing screen.
            UIDevice.showAdaptiveUIForResult(getActivity(), this, 202,
                    Navigator.getActivity(8), SignatureFragment.class.getName(), args);
            lastLaunchTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request is handled. Its extra carries the path of the
        // drawn signature file.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            String signPath = data.getStringExtra("KEY_SIGN_FILE_PATH");

            // The path goes into the shared manager first, because updateAcceptButton and the
            // anonymous save both read it from there.
            AnnotationDataMgr.getInstance().setMySignaturePath(signPath);
            // A signer's own signature is kept in their profile; an anonymous one only here.
            if (!anonymous) {
                // Only a signer with a profile stores the drawing there; the presenter then
                // downloads it again after the update.
                presenter.createSignature(signPath);
            }
            if (signatureImage != null) {
                MXImageLoader.load(signPath, 0, 0, signatureImage.getWidth(), signatureImage.getHeight(), signatureImage);
                updateAcceptButton();
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialsInput = mRootView.findViewById(R.id.ab_editText);
        initialsInput.addTextChangedListener(this);
        signatureLayout = mRootView.findViewById(R.id.signature_layout);

        // An exception in the branding setup, such as the focus drawable not being a
        // GradientDrawable, is only logged. The listeners below are still attached.
        try {
            StateListDrawable states = new StateListDrawable();
            Drawable windowNoFocus = ApplicationDelegate.getDrawable(R.drawable.select_signer_edittext_normal);
            // StateListDrawable uses the first matching entry, so the window-unfocused state comes
            // first and wins over the focused one.
            states.addState(new int[]{-android.R.attr.state_window_focused}, windowNoFocus);

            GradientDrawable windowFocus = (GradientDrawable) ApplicationDelegate.getDrawable(R.drawable.select_signer_edittext_focus);
            int mBrandingColor = OrgBranding.getInstance().getBrandingColor();
            // The focus outline takes the organisation's branding colour, at the width of the
            // dimen_2 resource.
            windowFocus.setStroke(ApplicationDelegate.getDimen(R.dimen.dimen_2), mBrandingColor);
            states.addState(new int[]{android.R.attr.state_focused}, windowFocus);
            signatureLayout.setBackground(states);
            // The title follows focus: branding colour when focused, and the disabled title colour
            // otherwise.
            ColorStateList colors = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_focused},
                            new int[]{-android.R.attr.state_focused},
                    },
                    new int[]{
                            mBrandingColor,
                            ApplicationDelegate.getColor(R.color.flow_todo_title_disable)
                    }
            );
            TextView titleView = mRootView.findViewById(R.id.signature_input_title);
            titleView.setTextColor(colors);
        } catch (Exception e) {
            Log.e(TAG, "set background error");
        }
        signatureLayout.setOnClickListener(this);
        signatureLayout.setOnFocusChangeListener(this);
        signatureImage = mRootView.findViewById(R.id.signature_image);
        signatureImage.setOnClickListener(this);
        signatureDelete = mRootView.findViewById(R.id.signature_image_delete);
        signatureDelete.setOnClickListener(this);
        acceptButton = mRootView.findViewById(R.id.accept_signature);
        acceptButton.setOnClickListener(this);
        // For a signer with a profile, the initials are prefilled and the signature path is
        // requested. The presenter may answer later through showSignature. An anonymous signer
        // starts from whatever path the shared manager already holds.
        if (presenter != null) {
            presenter.onViewCreate(this);
            if (!anonymous) {
                showInitials(presenter.getInitials());
                presenter.getSignaturePath();
            }
            updateAcceptButton();
        }
    }

    @Override
    public SimpleBarConfiguration getBarConfiguration(boolean isLandscape) {
        return new SimpleBarConfiguration() {
            @Override
            public void configure(ActionBarView actionBarView) {
                actionBarView.setTitle(R.string.Sign_Document);
                actionBarView.showLeftButtonAsNormal(R.string.Cancel);
            }

        };
    }

    @Override
    public void showSignature(String filePath) {
        // The path is stored even when the image view is gone, so a later accept still has it.
        AnnotationDataMgr.getInstance().setMySignaturePath(filePath);
        if (signatureImage != null) {
            MXImageLoader.load(filePath, 0, 0, signatureImage.getWidth(), signatureImage.getHeight(), signatureImage);
        }
        updateAcceptButton();
    }

    @Override
    public void showInitials(String initials) {
        if (initialsInput != null) {
            initialsInput.setText(initials);
            if (!TextUtils.isEmpty(initials)) {
                initialsInput.setSelection(initials.length());
            }
        }
    }

    @Override
    public void clearSignatureResult(boolean clearResult) {
        // A failed clear leaves both the image and the button unchanged.
        if (clearResult) {//if clear result is success
            if (signatureImage != null) {
                updateAcceptButton();
                signatureImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public void gotoSign() {
        // In sign-now mode the result goes back to the calling activity. Otherwise the
        // file-signing screen opens. In both cases the adaptive UI is then closed.
        if (signNow) {
            getActivity().setResult(Activity.RESULT_OK, null);
        } else {
            Navigator.navigateToSignAtFile(getActivity(), binderObject, signatureFile, false);
        }
        UIDevice.destroyAdaptiveUI(getActivity());
    }

    @Override
    public void showFileWasDeletedError(String user) {
        // The alert names the file's creator, which the presenter passes in. Dismissing the alert
        // finishes the activity.
        MXAlertDialog.showAlert(getContext(), getString(R.string.file_has_deleted, user), R.string.OK, new MXAlertDialog.OnAlertDialogListener() {
            @Override
            public void onCancelled() {
                getActivity().finish();
            }
        });
    }

    @Override
    public void showSomeError() {
        Toast.makeText(ApplicationDelegate.getContext(), R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue, Toast.LENGTH_LONG).show();
    }

    private void updateAcceptButton() {
        // The initials are trimmed, so input of only spaces, such as "   ", keeps the button
        // disabled even when a signature exists.
        boolean enable = initialsInput != null && !TextUtils.isEmpty(initialsInput.getText().toString().trim());
        enable &= !TextUtils.isEmpty(AnnotationDataMgr.getInstance().getMySignaturePath());
        if (acceptButton != null) {
            acceptButton.setEnabled(enable);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value object is optional. A missing one leaves binderObject or signatureFile null.
        Bundle savedState = getArguments();
        BinderObjectVO binderObjectVO = Parcels.unwrap(savedState.getParcelable("BinderObjectVO"));
        if (binderObjectVO != null) {
            binderObject = binderObjectVO.toBinderObject();
        }
        BinderFileVO binderFile = Parcels.unwrap(savedState.getParcelable("BinderFileVO"));
        if (binderFile != null) {
            this.signatureFile = binderFile.toSignatureFile();
        }
        signNow = getArguments().getBoolean("key_sign_now", false);
        anonymous = getArguments().getBoolean("key_anonymous_sign", false);
        presenter = new SignatureInitialsPresentImpl();
        // initialize runs before the subscription so the presenter already holds the file when a
        // deletion callback compares against it.
        presenter.initialize(signatureFile);
        presenter.setsSignatureFileCallback(binderObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cleanup ends the signature-file subscription. onDestroyView only detaches the view, so
        // callbacks arriving between the two are dropped.
        if (presenter != null) {
            presenter.cleanup();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onViewDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The id of the action bar's left text button finishes the activity without saving.
        if (vId == R.id.btn_left_text) {
            getActivity().finish();
        } else if (vId == R.id.accept_signature) {
            // The untrimmed text is sent. The anonymous flag decides whether the profile is
            // updated before the signee.
            presenter.createInitials(initialsInput.getText().toString(), anonymous);
        } else if (vId == R.id.signature_image || vId == R.id.signature_image_delete || vId == R.id.signature_layout) {
            // All three signature views open the drawing screen, and each launch is subject to the
            // interval check.
            launchSignatureDialog();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * For a signer with a profile, each keystroke re-fetches the signature path. The presenter
     * answers with showSignature, which re-evaluates the accept button, so typing updates its
     * state. An anonymous signer's drawn signature is kept and the button is re-evaluated directly.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (anonymous) {
            updateAcceptButton();
        } else if (presenter != null) {
            presenter.getSignaturePath();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Compares the touch's raw screen coordinates with the field's on-screen rectangle. With the
     * field at left 100 and width 200, x=150 is inside, while x=100 or x=300 is outside because
     * the bounds are strict. When there is no field, the touch counts as inside.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if (initialsInput != null) {
            int[] leftTopLocation = {0, 0};
            initialsInput.getLocationOnScreen(leftTopLocation);

            int left = leftTopLocation[0];
            int top = leftTopLocation[1];
            int bottom = top + initialsInput.getHeight();
            int right = left + initialsInput.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }


}
