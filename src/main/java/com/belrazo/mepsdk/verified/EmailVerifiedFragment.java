/*
 * Shows the email-verification screen in one of two modes. Self mode is for the current user when
 * they are external. Request mode asks another user to verify. onCreate restores the user from the
 * arguments, fixes the mode and creates the presenter. onViewCreated attaches this view to the
 * presenter, binds widgets, looks up the relation with the user, and then sets the hint, contact
 * row and button. The presenter reports back through showProgressbar, hideProgressbar,
 * onSentSuccess and showErrorDialog, which expect the widgets bound in onViewCreated.
 */
package com.belrazo.mepsdk.verified;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.common.BrandingAlertDialog;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.helper.MXCoverViewHelper;
import com.belrazo.mepsdk.util.MEPUIUtil;
import com.belrazo.mepsdk.widget.MXCoverView;

import org.parceler.Parcels;

public class EmailVerifiedFragment extends MXFragment implements EmailVerifiedContract.View {
    public static final String TAG = "EmailVerifiedFragment";
    public static final String ARG_USER = "user";

    private Button sendButton;
    private TextView hintText;
    private TextView hintWarningText;
    private View contactItemLayout;
    private MXCoverView coverView;
    private TextView contactTitleText;
    private TextView contactSubtitleText;
    private View progressBarLayout;

    private EmailVerifiedContract.Presenter presenter;
    private UserObject userObject;
    /**
     * Set only in onViewCreated. Null means no relation was found, and in request mode that hides
     * the send button.
     */
    private UserRelation userRelation = null;
    /**
     * True only when a user is present, is the current user and is external. Every other case uses
     * request mode.
     */
    private boolean isSelfVerify = false;

    /**
     * Packs the user the same way as the hosting activity, keeping a UserRelation as a relation
     * value object.
     */
    public static EmailVerifiedFragment newInstance(UserObject user) {
        EmailVerifiedFragment fragment = new EmailVerifiedFragment();
        Bundle bundle = new Bundle();
        if (user instanceof UserRelation) {
            UserRelationVO vo = UserRelationVO.from((UserRelation)user);
            bundle.putParcelable(ARG_USER, Parcels.wrap(vo));
        } else {
            UserObjectVO vo = UserObjectVO.from(user);
            bundle.putParcelable(ARG_USER, Parcels.wrap(vo));
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Swaps the spinner back for the button. showProgressbar does the reverse.
     */
    @Override
    public void hideProgressbar() {
        progressBarLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            Object o = Parcels.unwrap(args.getParcelable(ARG_USER));
            if (o != null) {
                // Any value object that is not a UserRelationVO is treated as a UserObjectVO.
                if (o instanceof UserRelationVO) {
                    userObject = ((UserRelationVO) o).toUserRelation();
                } else {
                    userObject = ((UserObjectVO) o).toUserObject();
                }
            }
        }

        isSelfVerify = (userObject != null) && userObject.isMyself() && userObject.isExternalUser();

        presenter = new EmailVerifiedPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_verified, container, false);
    }

    /**
     * Disabling the button blocks a second send. The label depends on the mode.
     */
    @Override
    public void onSentSuccess() {
        sendButton.setEnabled(false);
        if (isSelfVerify) {
            sendButton.setText(R.string.Verification_email_sent);
        } else {
            sendButton.setText(R.string.Verification_Request_Sent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached and initialized before the relation lookup below, which
        // depends on it.
        presenter.onViewCreate(this);
        presenter.initialize(null);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_email_verified);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });

        sendButton = (Button) view.findViewById(R.id.btn_email_verified_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationRequest();
            }
        });

        progressBarLayout = view.findViewById(R.id.layout_email_verified_progressbar);
        hintText = (TextView) view.findViewById(R.id.tv_email_verified_hint2);
        hintWarningText = (TextView) view.findViewById(R.id.tv_email_verified_hint3);

        //the user item view
        coverView = view.findViewById(R.id.coverview_contact_item);
        contactTitleText = view.findViewById(R.id.tv_contact_item_title);
        contactSubtitleText = view.findViewById(R.id.tv_contact_item_subtitle);
        contactItemLayout = view.findViewById(R.id.layout_email_verified_contact_item);

        // With no user there is no lookup, so the relation stays null. The warning then shows and
        // the button is hidden.
        if (userObject != null) {
            //look up the relation with this user
            userRelation = presenter.findUserRelation(userObject.getUserId());
        }


        // These run only after the relation lookup because each one reads userRelation.
        // updateHintText also sets the button label, so sendButton has to be bound first.
        updateHintText();
        showContactItem(userObject);
        updateSendButton(userObject);
    }

    @Override
    public void showErrorDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        final BrandingAlertDialog.Builder builder = new BrandingAlertDialog.Builder(activity);
        builder.setTitle(R.string.Something_went_wrong)
                .setMessage(R.string.We_re_not_sure_what_happened_but_retrying_may_solve_the_issue)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    @Override
    public void showProgressbar() {
        progressBarLayout.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
    }

    private void updateHintText() {
        if (isSelfVerify) {
            sendButton.setText(R.string.Send_verification_email);
            hintText.setText(R.string.To_confirm_your_identity_we_recommend_verifying_your_email_address);
            hintWarningText.setVisibility(View.GONE);
        } else {
            sendButton.setText(R.string.Send_Verification_Request);
            hintText.setText(R.string.To_confirm_client_identity_you_may_want_to_have_them_verify_their_eamil);

            // In request mode the warning appears only when there is no relation.
            if (userRelation == null) {
                hintWarningText.setVisibility(View.VISIBLE);
                hintWarningText.setText(R.string.You_must_have_a_relationship_with_the_client_to_request_verification);
            } else {
                hintWarningText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The button stays visible in self mode or when a relation exists. Otherwise it is hidden, so
     * a request can never be sent without a relation.
     */
    private void updateSendButton(UserObject user) {
        if (isSelfVerify || userRelation != null) {
            return;
        }

        //without a relation to the user no request can be sent, keep sendButton invisible
        sendButton.setVisibility(View.GONE);
    }

    private void sendVerificationRequest() {
        // With no network, a dialog is shown and the method returns without sending. Its retry
        // re-enters this method and checks again.
        if (!AndroidUtils.checkDeviceNetworkWithRetry(getActivity(), new AndroidUtils.OnAlertDialogListener() {
            @Override
            public void onRetry() {
                sendVerificationRequest();
            }
        })) {
            //no network
            return;
        }

        if (isSelfVerify) {
            presenter.sendVerificationEmailForSelf();
        } else {
            // userObject is non-null here, because the button is visible in request mode only when
            // a relation was found, and a lookup happens only for a non-null user.
            presenter.sendVerificationEmail(userObject.getUserId());
        }
    }

    /**
     * Self mode leaves the contact row as the layout defines it. Request mode shows the user's
     * name, subtitle and avatar.
     */
    private void showContactItem(UserObject user) {
        if (isSelfVerify) {
            return;
        }

        contactItemLayout.setVisibility(View.VISIBLE);
        //show user name
        contactTitleText.setText(UserNameUtil.getDisplayName(user));
        //show subtitle
        contactSubtitleText.setText(MEPUIUtil.getSubtitle(user));
        //user avatar
        MXCoverViewHelper.loadAvatar(coverView, user, false);
    }
}
