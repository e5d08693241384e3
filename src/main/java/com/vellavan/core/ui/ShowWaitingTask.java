/*
 * Puts the waiting text on the owner's action button and tags the button 6.
 */
package com.vellavan.core.ui;

import com.vellavan.header.Constants;

class ShowWaitingTask implements Runnable {
    final PageView owner;

    ShowWaitingTask(PageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.actionButton.setText(Constants.TEXT_WAITING);
        this.owner.actionButton.setTag(6);
    }
}
