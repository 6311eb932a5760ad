/*
 * Slides a view vertically over 200 ms and sets its final visibility when the slide ends. A view
 * being shown is made visible before it moves so the slide in can be seen.
 */
package com.belrazo.binder.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Small view animations.
 */
public class AnimationHelper {

    /**
     * Slides the view to translationY, then leaves it with the visibility (shown before a slide
     * in, hidden after a slide out).
     */
    public static void translateY(final View view, float translationY, final int visibility) {
        if (view == null) {
            return;
        }
        // Only VISIBLE is applied up front; GONE or INVISIBLE waits for onAnimationEnd, so a view
        // sliding out stays on screen until it has moved.
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(translationY).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(visibility);
            }
        });
    }
}
