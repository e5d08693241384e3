/*
 * Runnable that calls the panel's refresh, so other threads can post a panel redraw to a handler.
 */
package com.vellavan.core.ui;

class UiUpdateRunnable implements Runnable {
    final DownloadPanel panel;

    UiUpdateRunnable(DownloadPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refresh();
    }
}
