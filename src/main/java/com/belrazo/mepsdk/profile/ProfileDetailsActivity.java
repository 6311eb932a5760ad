/*
 * Hosts a stack of profile fragments for one user passed in the launching intent. getStartIntent
 * packs the user as a parceled value object plus optional flags; onCreate unpacks it and adds
 * either the client profile or the details fragment as the root back-stack entry. Fragments are
 * added on top of each other rather than replaced. Each sends back, edit and shared-conversation
 * taps to listener fields here, which push further fragments. A back-stack listener shows the top
 * known fragment and hides the one below it, and back presses finish the activity at the root.
 */
package com.belrazo.mepsdk.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.vo.UserObjectVO;
import com.belrazo.binder.ui.vo.UserRelationVO;
import com.belrazo.mepsdk.R;
import com.belrazo.mepsdk.profile.editor.EditProfileFragment;
import com.belrazo.mepsdk.profile.presence.SharedConversationsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

public class ProfileDetailsActivity extends MXActivity {

    /**
     * Extras key under which the parceled user value object travels; onCreate adds no fragment
     * without it.
     */
    public static final String EXTRA_USER = "user";
    /**
     * Tags are the fragment classes' simple names; shouldRemoveFragment uses them to tell which
     * fragments belong to this stack.
     */
    private static final String profileDetailsTag = ProfileDetailsFragment.class.getSimpleName();
    private static final String editProfileTag = EditProfileFragment.class.getSimpleName();
    private static final String myClientProfileTag = MyClientProfileFragment.class.getSimpleName();
    private static final String sharedConversationsTag = SharedConversationsFragment.class.getSimpleName();

    public static Intent getStartIntent(Context context, @NonNull UserObject user,
                                        boolean hideChatMeet) {
        // When this overload is not used, onCreate reads hide_chat_meet as false.
        Intent intent = getStartIntent(context, user);
        intent.putExtra("hide_chat_meet", hideChatMeet);
        return intent;
    }

    public static Intent getStartIntent(Context context, @NonNull UserObject user,
                                        boolean hideChatMeet, boolean hideEditButton) {
        Intent intent = getStartIntent(context, user);
        intent.putExtra("hide_chat_meet", hideChatMeet);
        intent.putExtra("hide_edit_button", hideEditButton);
        return intent;
    }

    public static Intent getStartIntent(Context context, @NonNull UserObject user) {
        Intent intent = new Intent(context, ProfileDetailsActivity.class);
        // Starting an activity from a non-activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle data = new Bundle();
        // Relations are checked first so they travel as UserRelationVO and come back in onCreate
        // as a UserRelation; every other user becomes a UserObjectVO.
        if (user instanceof UserRelation) {
            UserRelationVO vo = new UserRelationVO();
            vo.copyFrom((UserRelation) user);
            data.putParcelable(EXTRA_USER, Parcels.wrap(vo));
        } else {
            UserObjectVO vo = new UserObjectVO();
            vo.copyFrom(user);
            data.putParcelable(EXTRA_USER, Parcels.wrap(vo));
        }
        intent.putExtras(data);
        return intent;
    }

    public static Intent getStartIntentForExternal(Context context, @NonNull UserObject user) {
        Intent intent = getStartIntent(context, user);
        // show_external only matters when the user is the signed-in one; there it swaps the
        // details fragment for MyClientProfileFragment.
        intent.putExtra("show_external", true);
        return intent;
    }

    /**
     * Listener fields live as long as the activity and are reattached in onCreate to fragments the
     * FragmentManager restored after recreation.
     */
    private final MyClientProfileFragment.ActionListener myClientListener =
            new MyClientProfileFragment.ActionListener() {
                @Override
                public void onBackClicked() {
                    onBackPressed();
                }

                @Override
                public void onEditClicked() {
                    // The editor is added above the current fragment and recorded on the back
                    // stack, so back removes it and returns to the profile. Unlike the details
                    // path, no custom animations are set here.
                    EditProfileFragment fragment = new EditProfileFragment();
                    fragment.setActionListener(editProfileListener);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_fragment, fragment, editProfileTag)
                            .addToBackStack(null)
                            .commit();
                }
            };

    private final ProfileDetailsFragment.ActionListener profileDetailsListener = new ProfileDetailsFragment.ActionListener() {
        @Override
        public void onBackClicked() {
            onBackPressed();
        }

        @Override
        public void onEditClicked() {
            EditProfileFragment fragment = new EditProfileFragment();
            fragment.setActionListener(editProfileListener);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.translucent_enter, R.anim.translucent_exit,
                            R.anim.translucent_enter, R.anim.translucent_exit)
                    .add(R.id.layout_fragment, fragment, editProfileTag)
                    .addToBackStack(null)
                    .commit();
        }

        @Override
        public void onSharedConversationsClicked() {
            SharedConversationsFragment fragment = new SharedConversationsFragment();
            fragment.setActionListener(sharedConversationsListener);
            // The shared-conversations fragment receives this activity's whole extras bundle,
            // including the user under EXTRA_USER, as its arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.translucent_enter, R.anim.translucent_exit,
                            R.anim.translucent_enter, R.anim.translucent_exit)
                    .add(R.id.layout_fragment, fragment, sharedConversationsTag)
                    .addToBackStack(null)
                    .commit();
        }
    };

    private final EditProfileFragment.ActionListener editProfileListener = new EditProfileFragment.ActionListener() {
        @Override
        public void onBackClicked() {
            onBackPressed();
        }
    };

    private final SharedConversationsFragment.ActionListener sharedConversationsListener = new SharedConversationsFragment.ActionListener() {
        @Override
        public void onBackClicked() {
            onBackPressed();
        }
    };


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // The root fragment is itself a back-stack entry, so at one entry or fewer popping would
        // leave an empty screen, and the activity finishes instead. Example: details plus editor
        // make two entries; back pops the editor, and a second back finishes.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.mep_activity_profile_detail);
        FragmentManager fm = getSupportFragmentManager();
        // Registered before any fragment is added, so the root's commit also runs the show/hide
        // pass; removed again in onDestroy.
        fm.addOnBackStackChangedListener(backStackListener);
        // After recreation the FragmentManager brings fragments back without the listeners set by
        // this instance, so each known type gets its listener again.
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof MyClientProfileFragment) {
                    ((MyClientProfileFragment) fragment).setActionListener(myClientListener);
                } else if (fragment instanceof EditProfileFragment) {
                    ((EditProfileFragment) fragment).setActionListener(editProfileListener);
                } else if (fragment instanceof SharedConversationsFragment) {
                    ((SharedConversationsFragment) fragment).setActionListener(sharedConversationsListener);
                } else if (fragment instanceof ProfileDetailsFragment) {
                    ((ProfileDetailsFragment) fragment).setActionListener(profileDetailsListener);
                }
            }
        }

        // A fragment already in the container means state was restored, and adding the root again
        // would stack a duplicate.
        if (fm.findFragmentById(R.id.layout_fragment) == null) {
            Bundle data = getIntent().getExtras();
            // Missing or unreadable user data returns early and leaves the container empty.
            if (data == null || !data.containsKey(EXTRA_USER)) {
                return;
            }
            Parcelable parcelable = data.getParcelable(EXTRA_USER);
            Object user = Parcels.unwrap(parcelable);
            if (user == null) {
                return;
            }
            // Both branches choose the same way. The signed-in user with show_external gets
            // MyClientProfileFragment; anyone else gets ProfileDetailsFragment, with both hide
            // flags defaulting to false.
            boolean showExternal = data.getBoolean("show_external", false);
            if (user instanceof UserRelationVO) {
                UserRelation relation = ((UserRelationVO) user).toUserRelation();
                if (relation.isMyself() && showExternal) {
                    MyClientProfileFragment fragment = new MyClientProfileFragment();
                    fragment.setActionListener(myClientListener);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_fragment, fragment, myClientProfileTag)
                            .addToBackStack(null)
                            .commit();
                } else {
                    ProfileDetailsFragment fragment = ProfileDetailsFragment.newInstance(relation, data.getBoolean("hide_chat_meet", false), data.getBoolean("hide_edit_button", false));
                    fragment.setActionListener(profileDetailsListener);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_fragment, fragment, profileDetailsTag)
                            .addToBackStack(null)
                            .commit();
                }
            } else {
                UserObject entity = ((UserObjectVO) user).toUserObject();
                if (entity.isMyself() && showExternal) {
                    MyClientProfileFragment fragment = new MyClientProfileFragment();
                    fragment.setActionListener(myClientListener);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_fragment, fragment, myClientProfileTag)
                            .addToBackStack(null)
                            .commit();
                } else {
                    ProfileDetailsFragment fragment = ProfileDetailsFragment.newInstance(entity, data.getBoolean("hide_chat_meet", false), data.getBoolean("hide_edit_button", false));
                    fragment.setActionListener(profileDetailsListener);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_fragment, fragment, profileDetailsTag)
                            .addToBackStack(null)
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fm = getSupportFragmentManager();
            // Works on a copy so filtering leaves the manager's own list alone. Fragments whose
            // tags are not among the four profile tags, including untagged ones, are left out of
            // the count.
            List<Fragment> list = new ArrayList<>(fm.getFragments());
            Iterator<Fragment> it = list.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (shouldRemoveFragment(fragment.getTag())) {
                    it.remove();
                }
            }
            int size = list.size();
            // No profile fragment left means the stack was fully popped, so the activity closes.
            if (size == 0) {
                finish();
            } else {
                // The last profile fragment in the list is treated as the top. Because fragments
                // are added, not replaced, the one directly below would stay visible under it, so
                // it is hidden; only that single neighbour is touched. Example: after details then
                // editor the list is [details, editor], so editor is shown and details hidden;
                // popping the editor leaves [details], which is shown again.
                Fragment currentFragment = list.get(size - 1);
                if (size > 1) {
                    FragmentTransaction transaction = fm.beginTransaction().show(currentFragment);
                    transaction.hide(list.get(size - 2)).commit();
                } else {
                    fm.beginTransaction().show(currentFragment).commit();
                }
            }
        }
    };

    private static boolean shouldRemoveFragment(String tag) {
        // Returns false only for the four profile tags; any other tag, or null, is filtered out.
        if (profileDetailsTag.equals(tag)) {
            return false;
        } else if (myClientProfileTag.equals(tag)) {
            return false;
        } else if (sharedConversationsTag.equals(tag)) {
            return false;
        } else if (editProfileTag.equals(tag)) {
            return false;
        }

        return true;
    }
}
