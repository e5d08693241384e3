/*
 * Handles the end of the icon's fall animation: it detaches the animated view from its parent and
 * asks the owning IconProgressView's model to refresh the page. The start and repeat callbacks do
 * nothing.
 */
package com.vellavan.core.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * When the fall ends, the copy leaves its overlay and the model is told to update the page.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final IconProgressView owner;
    final View view;

    AnimationEndListener(IconProgressView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // Posted: a view may not leave its parent while that parent is drawing it.
            parent.post(new Runnable() {
                public void run() {
                    parent.removeView(view);
                }
            });
        }
        // The model may be unset when no download callback was bound, and then only the view is
        // removed.
        if (owner.model != null) {
            owner.model.showOnUi();
        }
    }
}
