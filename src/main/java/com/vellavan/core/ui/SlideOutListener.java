/*
 * Hides the owner's detail panel when the animation ends. Start and repeat events are ignored.
 */
package com.vellavan.core.ui;

import android.view.View;
import android.view.animation.Animation;

class SlideOutListener implements Animation.AnimationListener {
    final PageView owner;

    SlideOutListener(PageView owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // GONE is set only at the end, so the panel stays visible while the animation runs.
        this.owner.detailPanel.setVisibility(View.GONE);
    }
}
