/*
 * Hosts EmailVerifiedFragment for a single user. actionStart wraps the user in a Parceler value
 * object inside the launch Intent. onCreate unwraps it back into a UserRelation or a UserObject
 * and hands it to the fragment.
 */
package com.belrazo.mepsdk.verified;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.mepsdk.R;

import org.parceler.Parcels;

public class EmailVerifiedActivity extends MXActivity {
    public static final String EXTRA_USER = "user";

    /**
     * Start the email verification Activity for a user.
     *
     * @param context  Context to start the Activity from.
     * @param user     UserObject for verification.
     */
    public static void actionStart(Context context, UserObject user) {
        Intent intent = new Intent(context, EmailVerifiedActivity.class);
        Bundle extras = new Bundle();
        // A UserRelation gets its own value-object type, so onCreate can restore the same kind of
        // user.
        if (user instanceof UserRelation) {
            UserRelationVO vo = new UserRelationVO();
            vo.copyFrom((UserRelation) user);
            extras.putParcelable(EXTRA_USER, Parcels.wrap(vo));
        } else {
            UserObjectVO vo = new UserObjectVO();
            vo.copyFrom(user);
            extras.putParcelable(EXTRA_USER, Parcels.wrap(vo));
        }
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mep_activity_email_verified);

        // A missing bundle or an unrecognized extra leaves the user null. The fragment is still
        // created with that null user.
        UserObject userObject = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Object o = Parcels.unwrap(bundle.getParcelable(EXTRA_USER));
            if (o instanceof UserRelationVO) {
                userObject = ((UserRelationVO) o).toUserRelation();
            } else if (o instanceof UserObjectVO){
                userObject = ((UserObjectVO)o).toUserObject();
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only on the first launch. This keeps a second copy from being stacked in the
        // container.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = EmailVerifiedFragment.newInstance(userObject);
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, EmailVerifiedFragment.TAG)
                    .commit();
        }
    }

}
