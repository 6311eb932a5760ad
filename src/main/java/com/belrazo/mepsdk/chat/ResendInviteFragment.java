/*
 * Builds two buttons in code, one for each delivery channel, and both call resend with a flag.
 * resend finds the user relation for the binder in the arguments and asks a
 * UserRelationInteractorImpl to resend through that channel. On any outcome it sets RESULT_OK on
 * the host activity with the success flag and finishes it.
 */
package com.belrazo.mepsdk.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.R;

import org.parceler.Parcels;

/**
 * Resends the invitation of a client conversation (argument UserBinderVO) by email or by text
 * message, and finishes with the result extra "isSuccess".
 */
public class ResendInviteFragment extends MXFragment {
    /**
     * Kept so that onDestroy can clean it up; each tap makes a new one and replaces this
     * reference.
     */
    private UserRelationInteractorImpl interactor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button byEmail = new Button(inflater.getContext());
        byEmail.setText(R.string.Resend_by_email);
        byEmail.setOnClickListener(v -> resend(true));
        Button bySms = new Button(inflater.getContext());
        bySms.setText(R.string.Resend_by_text_message);
        bySms.setOnClickListener(v -> resend(false));
        layout.addView(byEmail);
        layout.addView(bySms);
        return layout;
    }

    private void resend(boolean byEmail) {
        // The arguments are read at tap time, not kept from creation.
        UserBinderVO vo = Parcels.unwrap(requireArguments().getParcelable("UserBinderVO"));
        UserRelation relation = MEPCoreManager.getInstance().getRelationManager().findRelation(vo.toUserBinder());
        // Without a relation nothing is sent and the activity finishes as a failure.
        if (relation == null) {
            finishWith(false);
            return;
        }
        interactor = new UserRelationInteractorImpl();
        interactor.init(SdkFactory.getBinderSdk(), null);
        // Passes byEmail and its negation, so exactly one of the two flags is true on each tap.
        interactor.resendInvitationForBelrazoChannel(relation, byEmail, !byEmail, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(String result) {
                finishWith(true);
            }

            @Override
            public void onError(int errorCode, String message) {
                finishWith(false);
            }
        });
    }

    private void finishWith(boolean success) {
        Activity activity = getActivity();
        if (activity != null) {
            // RESULT_OK is set for failure too, so the caller must read "isSuccess" to tell the
            // two apart. A fragment with no activity drops the result.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("isSuccess", success));
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Null when no resend was started.
        if (interactor != null) {
            interactor.cleanup();
        }
        super.onDestroy();
    }
}
