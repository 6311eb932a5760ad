/*
 * Hosts the presence-editing screens in one container. It starts with either the presence list or
 * the out-of-office fragment, chosen by an intent extra, and stacks a message editor on top when
 * the user adds or edits an entry. Each fragment reports back through a listener held here. Those
 * listeners are reattached in onCreate because they live in fields, not in saved state. Every
 * fragment transaction goes to the back stack, and a back-stack listener keeps only the top known
 * fragment visible and finishes the activity once none remain.
 */
package com.belrazo.mepsdk.profile.presence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditPresenceActivity extends MXActivity {

    /**
     * Values for the fragment_index extra passed to actionStart; onCreate falls back to the
     * presence list when the extra or the intent is absent.
     */
    public static final int FRAGMENT_INDEX_EDIT_PRESENCE = 0;
    public static final int FRAGMENT_INDEX_EDIT_OOO = 1;
    private static final String TAG = "EditPresenceActivity";

    private static final String extra_fragIndex = "fragment_index";

    /**
     * Each screen fragment is added under one of these tags. The back-stack listener, through
     * isUnknownFragmentTag, relies on them to tell screen fragments from any other fragment the
     * manager holds.
     */
    private static final String presenceFragmentTag = EditPresenceFragment.class.getSimpleName();
    private static final String oooFragmentTag = EditOOOFragment.class.getSimpleName();
    private static final String oooMessageFragmentTag = EditOOOMessageFragment.class.getSimpleName();
    private static final String statusMessageFragmentTag = EditStatusMessageFragment.class.getSimpleName();

    /**
     * Message editors only ask to go back, so both listeners route to onBackPressed, which pops
     * them off the back stack.
     */
    private final EditOOOMessageFragment.ActionListener oooMessageListener =
            new EditOOOMessageFragment.ActionListener() {
                @Override
                public void onBackClicked() {
                    onBackPressed();
                }
            };
    private final EditStatusMessageFragment.ActionListener statusMessageListener =
            new EditStatusMessageFragment.ActionListener() {
                @Override
                public void onBackClicked() {
                    onBackPressed();
                }
            };

    private final EditOOOFragment.Listener oooListener =
            new EditOOOFragment.Listener() {
                @Override
                public void onEditMessageClick(final PresenceMessage message) {
                    EditOOOMessageFragment fragment = EditOOOMessageFragment.newInstance(message);
                    fragment.setActionListener(oooMessageListener);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.translucent_enter, R.anim.translucent_exit,
                                    R.anim.translucent_enter, R.anim.translucent_exit)
                            .add(R.id.layout_fragment, fragment, oooMessageFragmentTag)
                            .addToBackStack(null)
                            .commit();
                }

                @Override
                public void onBackClicked() {
                    onBackPressed();
                }

                @Override
                public void onAddMessageClick() {
                    onEditMessageClick(null);
                }
            };
    private final EditPresenceFragment.EditPresenceListener presenceListener =
            new EditPresenceFragment.EditPresenceListener() {
                @Override
                public void onAddStatus() {
                    onEditStatus(null);
                }

                @Override
                public void onBackClicked() {
                    onBackPressed();
                }

                @Override
                public void onEditStatus(final PresenceMessage message) {
                    EditStatusMessageFragment fragment = EditStatusMessageFragment.newInstance(message);
                    fragment.setActionListener(statusMessageListener);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.translucent_enter, R.anim.translucent_exit,
                                    R.anim.translucent_enter, R.anim.translucent_exit)
                            .add(R.id.layout_fragment, fragment, statusMessageFragmentTag)
                            .addToBackStack(null)
                            .commit();
                }
            };
    private final FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    FragmentManager fm = getSupportFragmentManager();

                    List<Fragment> list = new ArrayList<>(fm.getFragments());
                    {
                        Iterator<Fragment> it = list.iterator();
                        while (it.hasNext()) {
                            if (isUnknownFragmentTag(it.next().getTag())) {
                                it.remove();
                            }
                        }
                    }
                    int count = list.size();

                    if (count == 0) {
                        finish();
                    } else {
                        Fragment top = list.get(count -1);
                        if (count > 1) {
                            FragmentTransaction transaction = fm.beginTransaction().show(top);
                            transaction.hide(list.get(count -2)).commit();
                        } else {
                            fm.beginTransaction().show(top).commit();
                        }
                    }
                }
            };

    /**
     * Starts the screen with fragmentIndex stored as the fragment_index extra; pass
     * FRAGMENT_INDEX_EDIT_PRESENCE or FRAGMENT_INDEX_EDIT_OOO.
     */
    public static void actionStart(final Context context, final int fragmentIndex) {
        Intent intent = new Intent(context, EditPresenceActivity.class);
        intent.putExtra(extra_fragIndex, fragmentIndex);
        context.startActivity(intent);
    }

    /**
     * Returns true for any tag other than the four screen tags, including null, since equals on a
     * non-null string with a null argument is false.
     */
    private static boolean isUnknownFragmentTag(final String tag) {
        if (presenceFragmentTag.equals(tag)) {
            return false;
        }
        if (statusMessageFragmentTag.equals(tag)) {
            return false;
        }
        if (oooFragmentTag.equals(tag)) {
            return false;
        }
        if (oooMessageFragmentTag.equals(tag)) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        Log.d(TAG, "getBackStackEntryCount: {}", fm.getBackStackEntryCount());
        // The root fragment was itself added to the back stack in onCreate, so one entry means
        // only the root is showing. Finishing then avoids popping to an empty container.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mep_activity_edit_presence);

        final Intent intent = getIntent();
        final int fragIndex = (intent != null) ? intent.getIntExtra(extra_fragIndex, FRAGMENT_INDEX_EDIT_PRESENCE) : FRAGMENT_INDEX_EDIT_PRESENCE;

        final FragmentManager fm = this.getSupportFragmentManager();
        fm.addOnBackStackChangedListener(backStackListener);

        // A fragment already in the container means the FragmentManager restored the stack after
        // recreation, so the root fragment is added only on first creation.
        Fragment fragment = fm.findFragmentById(R.id.layout_fragment);
        if (fragment == null) {
            String tag = null;
            if (FRAGMENT_INDEX_EDIT_PRESENCE == fragIndex) {
                tag = presenceFragmentTag;
                EditPresenceFragment presenceFragment = new EditPresenceFragment();
                fragment = presenceFragment;
                presenceFragment.setListener(presenceListener);
            } else if (FRAGMENT_INDEX_EDIT_OOO == fragIndex) {
                tag = oooFragmentTag;
                EditOOOFragment oooFragment = new EditOOOFragment();
                fragment = oooFragment;
                oooFragment.setListener(oooListener);
            }
            final Fragment fr = fragment;
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_fragment, fr, tag)
                    .addToBackStack(null)
                    .commit();
        }

        // Restored fragments lose the listeners set through setters, so every known fragment,
        // whether just added or restored, gets its listener again here.
        final List<Fragment> frs = fm.getFragments();
        if (frs != null && frs.size() > 0) {
            for (final Fragment fr : frs) {
                if (fr instanceof EditPresenceFragment) {
                    ((EditPresenceFragment) fr).setListener(presenceListener);
                } else if (fr instanceof EditOOOFragment) {
                    ((EditOOOFragment) fr).setListener(oooListener);
                } else if (fr instanceof EditOOOMessageFragment) {
                    ((EditOOOMessageFragment) fr).setActionListener(oooMessageListener);
                } else if (fr instanceof EditStatusMessageFragment) {
                    ((EditStatusMessageFragment) fr).setActionListener(statusMessageListener);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }
}
