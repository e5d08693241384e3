/*
 * Writes download progress on the owner's action button as downloadingText, the given value and "
 * %", then tags the button 8.
 */
package com.vellavan.core.ui;

import com.vellavan.header.Constants;

class ShowProgressTask implements Runnable {
    final String text;
    final PageView owner;

    ShowProgressTask(PageView owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        // For text "45", the label becomes downloadingText followed by "45 %".
        this.owner.actionButton.setText(Constants.downloadingText + this.text + " %");
        this.owner.actionButton.setTag(8);
    }
}
