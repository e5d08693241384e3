/*
 * Runnable that makes the owner's progress bar visible, posted so the view change happens on the
 * UI thread.
 */
package com.vellavan.core.ui;

import android.view.View;

class ShowProgressBarTask implements Runnable {
    final IconProgressView owner;

    ShowProgressBarTask(IconProgressView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressBar.setVisibility(View.VISIBLE);
    }
}
