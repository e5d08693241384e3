/*
 * Runnable that moves the owner's progress bar to the value captured at construction; it is posted
 * so the change happens on the UI thread.
 */
package com.vellavan.core.ui;

class SetProgressTask implements Runnable {
    final IconProgressView owner;
    final int progress;

    SetProgressTask(IconProgressView owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.progressBar.setProgress(progress);
    }
}
