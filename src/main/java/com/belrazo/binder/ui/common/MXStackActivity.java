/*
 * Hosts one fragment at a time in a container, replacing it on each push and optionally recording
 * it on the back stack, and keeps the action bar in step with whichever fragment is on top. The
 * bar is reconfigured after every push, after every back stack change and once in onPostCreate.
 * Registered touch listeners see every touch before normal dispatch, whether or not they handle
 * it.
 */
package com.belrazo.binder.ui.common;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.base.SimpleBarConfigurationFactory;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.common.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting a stack of fragments under an ActionBarView. The first fragment is named by the
 * extra "primary_fragment_clazz" with arguments "primary_fragment_args" (and tag
 * "primary_fragment_tag"); "force_fullscreen" hides the status bar. A fragment that is a
 * SimpleBarConfigurationFactory configures the bar, and one that is a View.OnClickListener gets
 * the bar's button clicks.
 */
public class MXStackActivity extends MXActivity {
    public static final String EXTRA_FRAGMENT_CLAZZ = "primary_fragment_clazz";
    public static final String EXTRA_FRAGMENT_ARGS = "primary_fragment_args";
    public static final String EXTRA_FRAGMENT_TAG = "primary_fragment_tag";
    public static final String EXTRA_FORCE_FULLSCREEN = "force_fullscreen";

    private ActionBarView actionBarView;
    /**
     * Listeners that are shown every touch; register refuses duplicates.
     */
    private final List<MxTouchListener> touchListeners = new ArrayList<>();

    public interface MxTouchListener {
        boolean onTouchEvent(MotionEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked unless a subclass overrides isAutoRotate.
        if (!isAutoRotate()) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isFullScreen() || getIntent().getBooleanExtra(EXTRA_FORCE_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_mx_stack);
        actionBarView = (ActionBarView) findViewById(R.id.action_bar_view);
        // Registered before the first push, so popping a fragment also reads the bar settings
        // again from the fragment now on top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                configureBar(getTopFragment());
            }
        });
        // On re-creation the fragment manager restores the fragments itself, so the first fragment
        // is built only on a fresh start. It is not put on the back stack, so Back from it leaves
        // the activity.
        if (savedInstanceState == null) {
            String clazz = getIntent().getStringExtra(EXTRA_FRAGMENT_CLAZZ);
            if (clazz != null) {
                Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), clazz);
                fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS));
                push(fragment, getIntent().getStringExtra(EXTRA_FRAGMENT_TAG), false, 0, 0);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        configureBar(getTopFragment());
    }

    /**
     * A null fragment, as when the container is empty, hides the bar and clears the button
     * listener.
     */
    private void configureBar(Fragment fragment) {
        if (fragment instanceof SimpleBarConfigurationFactory) {
            actionBarView.setVisibility(View.VISIBLE);
            ((SimpleBarConfigurationFactory) fragment).getBarConfiguration(false).configure(actionBarView);
        } else {
            actionBarView.setVisibility(View.GONE);
        }
        actionBarView.setOnButtonClickListener(fragment instanceof View.OnClickListener ? (View.OnClickListener) fragment : null);
    }

    /**
     * Shows the fragment on top of the stack; with addToBackStack it can be popped again.
     */
    public void push(Fragment fragment, String tag, boolean addToBackStack, int enterAnim, int exitAnim) {
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Animations are set only when at least one id is non-zero; the same pair is reused for
        // pops, so going back plays them too.
        if (enterAnim != 0 || exitAnim != 0) {
            ft.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        }
        ft.replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        // Commits even after state is saved, accepting that this change may be lost on restore,
        // then runs it at once so getTopFragment sees the new fragment before the bar is
        // configured.
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        configureBar(fragment);
    }

    protected boolean isAutoRotate() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void pop() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public ActionBarView getActionBarView() {
        return actionBarView;
    }

    public void registerMxTouchListener(MxTouchListener listener) {
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void unRegisterMxTouchListener(MxTouchListener listener) {
        touchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Iterates a copy so a listener may unregister itself during its callback; listener
        // results are ignored and the event always goes on to normal dispatch.
        for (MxTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
