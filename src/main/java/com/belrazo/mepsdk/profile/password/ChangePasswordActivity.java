/*
 * Runs a two-step password change for the signed-in user. The verify fragment collects the current
 * password, and the presenter checks it. On success, the change fragment is pushed with that
 * password as an argument, and it submits the old and new passwords back through the presenter.
 * Results return through the view API methods. The back-stack listener keeps only the topmost of
 * the two known fragments visible. Fragment listeners are plain fields, so onCreate reattaches
 * them to fragments the manager restores after recreation.
 */
package com.belrazo.mepsdk.profile.password;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChangePasswordActivity
        extends MXActivity
        implements ChangePasswordContract.ChangePasswordViewApi {
    /**
     * Bundle key under which the verified current password is handed to ChangePasswordFragment,
     * which reads it back as the old password when submitting.
     */
    public static final String ARG_PASSWORD = "password";
    /**
     * Both tags are the fragments' simple class names and serve both for adding the fragments and
     * for finding them again later.
     */
    private static final String changePasswordTag = ChangePasswordFragment.class.getSimpleName();
    private static final String verifyPasswordTag = VerifyPasswordFragment.class.getSimpleName();
    /**
     * Returns true for any tag other than the two flow tags, including a null tag, because equals
     * on a null argument is false.
     */
    private static boolean isUnrelatedTag(String tag) {
        if (changePasswordTag.equals(tag)) return false;
        if (verifyPasswordTag.equals(tag)) return false;
        return true;
    }

    /**
     * Created in onCreate; the listeners check it for null because they are field initializers
     * that exist before onCreate runs.
     */
    private ChangePasswordContract.ChangePasswordPresenterApi presenter;

    /**
     * Kept so a failed verification can show its error; onCreate either takes it from the fragment
     * manager or creates it.
     */
    private VerifyPasswordFragment verifyFragment;

    private final VerifyPasswordFragment.VerifyPasswordFragmentListener verifyListener =
            new VerifyPasswordFragment.VerifyPasswordFragmentListener() {
                @Override
                public void verifyPassword(String password) {
                    if (presenter != null) {
                        presenter.verifyPassword(password);
                    }
                }

                @Override
                public void onForgotPassword() {
                    // Opens ForgotPassFragment by class name through UIDevice.showAdaptiveUI with
                    // no arguments; this activity stays underneath.
                    UIDevice
                            .showAdaptiveUI(ChangePasswordActivity.this,
                                    Navigator.getActivity(8),
                                    ForgotPassFragment.class.getName(), null);
                }

                @Override
                public void onCloseRequested() {
                    finish();
                }
            };

    private final ChangePasswordFragment.ChangePasswordFragmentListener changeListener =
            new ChangePasswordFragment.ChangePasswordFragmentListener() {
                @Override
                public void changePassword(String oldPassword, String newPassword) {
                    if (presenter != null) {
                        presenter.changePassword(oldPassword, newPassword);
                    }
                }

                @Override
                public void onPasswordRuleRequested() {
                    if (presenter != null) {
                        // The rule request is asynchronous, so onCompleted finds the change
                        // fragment by tag instead of holding a reference; if the fragment is gone
                        // by then, the rules are dropped.
                        presenter.getPasswordRule(new Interactor.Callback<JsonResponseData>() {
                            @Override
                            public void onCompleted(JsonResponseData jsonResponseData) {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                ChangePasswordFragment changePasswordFragment =
                                        (ChangePasswordFragment) fragmentManager
                                                .findFragmentByTag(changePasswordTag);
                                if (changePasswordFragment != null) {
                                    changePasswordFragment.setPasswordRules(jsonResponseData);
                                }
                            }

                            // Does nothing, so the fragment keeps whatever rules it already had.
                            @Override
                            public void onError(int i, String s) {
                            }
                        });
                    }
                }

                @Override
                public void onCloseRequested() {
                    finish();
                }
            };

    /**
     * Filters the manager's fragments down to the two flow fragments in the order they were added,
     * then shows the last one and hides the one before it. For example, after verification the
     * list is [verify, change], so change is shown and verify hidden. After popping back it is
     * [verify], which is shown. An empty list finishes the activity.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    FragmentManager fm = getSupportFragmentManager();

                    // Copies the list so the iterator can remove entries without touching the
                    // manager's own list.
                    List<Fragment> fragments = new ArrayList<>(fm.getFragments());
                    for (Iterator<Fragment> iterator = fragments.iterator(); iterator.hasNext(); ) {
                        Fragment fragment = iterator.next();
                        final String tag = fragment.getTag();
                        if (isUnrelatedTag(tag)) {
                            iterator.remove();
                        }
                    }
                    final int size = fragments.size();

                    if (size == 0) {
                        finish();
                    } else {
                        Fragment topFragment = fragments.get(size - 1);
                        if (size > 1) {
                            Fragment preFragment = fragments.get(size - 2);
                            fm.beginTransaction()
                                    .show(topFragment)
                                    .hide(preFragment)
                                    .commit();
                        } else {
                            fm.beginTransaction().show(topFragment).commit();
                        }
                    }
                }
            };

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // The first verify fragment is itself a back-stack entry, so popping at a count of one
        // would leave an empty screen; the activity finishes instead.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mep_activity_change_password);

        presenter = new ChangePasswordPresenter();
        // The view must be attached before any request, since the presenter reports results
        // through it.
        presenter.initialize(null);
        presenter.onViewCreate(this);

        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(backStackListener);

        // After recreation the manager restores fragments without their listeners, so they are
        // found by tag and rewired here.
        verifyFragment = (VerifyPasswordFragment) fm.findFragmentByTag(verifyPasswordTag);
        if (verifyFragment != null) {
            verifyFragment.setListener(verifyListener);
        }
        ChangePasswordFragment changeFragment = (ChangePasswordFragment) fm.findFragmentByTag(changePasswordTag);
        if (changeFragment != null) {
            changeFragment.setListener(changeListener);
        }
        // Only on a fresh start: the verify fragment is added to the back stack, making it entry
        // one for onBackPressed.
        if (verifyFragment == null) {
            verifyFragment = new VerifyPasswordFragment();
            verifyFragment.setListener(verifyListener);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment, verifyFragment, verifyPasswordTag)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentManager fm = getSupportFragmentManager();
        // Unregistered so back-stack changes during teardown do not call finish or run
        // transactions on a destroyed activity.
        fm.removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onSuccess() {
        // Hides the keyboard from the content view's window before finishing, so it does not
        // linger over the previous screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showAlert(int errorCode, String message) {
        Log.d(changePasswordTag, "showAlert(), errorCode: {}, message: {}", errorCode, message);
        // Error 400 gets a fixed password-mismatch message. Error 3000 is handled exactly like
        // success. Any other code shows the server's message.
        if (errorCode == 400) {
            showMessageDialog(getString(R.string.Failed),
                    getString(R.string.Failed_Password_Not_Match));
        } else if (errorCode == 3000) {
            onSuccess();
        } else {
            showError(message);
        }
    }

    @Override
    public void verifyPasswordResult(boolean success, String password) {
        // On success, the verified password travels in the arguments and becomes the old password
        // on submit. On failure, the verify fragment stays and shows its inline error.
        if (success) {
            ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
            changePasswordFragment.setListener(changeListener);
            Bundle bundle = new Bundle();
            bundle.putString(ARG_PASSWORD, password);
            changePasswordFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment, changePasswordFragment, changePasswordTag)
                    .addToBackStack(null)
                    .commit();
        } else {
            if (verifyFragment != null) {
                verifyFragment.showPasswordError();
            }
        }
    }

    public void showError(String message) {
        showMessageDialog(getString(R.string.Failed), message);
    }

    private void showMessageDialog(String title, String message) {
        // Uses the application context rather than this activity when showing the alert.
        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), title, message,
                R.string.OK, null);
    }
}
