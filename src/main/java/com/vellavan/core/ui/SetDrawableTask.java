/*
 * Runnable that sets a drawable on the owner's icon view from the UI thread; unlike the bitmap
 * task, a null drawable is passed on and clears the icon.
 */
package com.vellavan.core.ui;

import android.graphics.drawable.Drawable;

class SetDrawableTask implements Runnable {
    final IconProgressView owner;
    final Drawable drawable;

    SetDrawableTask(IconProgressView owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        owner.iconView.setImageDrawable(drawable);
    }
}
