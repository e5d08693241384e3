/*
 * Runnable that hides the owner's progress bar, so the hide can be posted to the view's thread.
 */
package com.vellavan.core.ui;

import android.view.View;

class HideProgressBarTask implements Runnable {
    final IconProgressView owner;

    HideProgressBarTask(IconProgressView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // GONE removes the bar from layout as well as hiding it, so the icon takes back its space.
        owner.progressBar.setVisibility(View.GONE);
    }
}
