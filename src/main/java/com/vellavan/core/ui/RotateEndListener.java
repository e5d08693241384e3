/*
 * As the listener of a rotation, it starts the prepared fall set on the copy view once that
 * rotation ends, so the fall always follows the wobble and never overlaps it.
 */
package com.vellavan.core.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/**
 * When the wobble ends, the copy starts its fall toward the banner.
 */
class RotateEndListener implements Animation.AnimationListener {
    final IconProgressView owner;
    final View view;
    final View copy;
    final AnimationSet set;

    RotateEndListener(IconProgressView owner, View view, View copy, AnimationSet set) {
        this.owner = owner;
        this.view = view;
        this.copy = copy;
        this.set = set;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Start and repeat do nothing; only the end of the rotation triggers the copy's fall.
     */
    public void onAnimationEnd(Animation animation) {
        copy.startAnimation(set);
    }
}
