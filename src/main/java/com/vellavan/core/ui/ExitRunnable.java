/*
 * Runnable that releases the bridge's panel and then finishes the activity hosting it.
 */
package com.vellavan.core.ui;

import android.app.Activity;

class ExitRunnable implements Runnable {
    final JsBridgeView bridge;

    ExitRunnable(JsBridgeView bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // The panel is destroyed before finish, so its views and downloads are released while the
        // activity is still alive. bridge.context must be an Activity, or the cast fails.
        bridge.panel.destroy();
        ((Activity) bridge.context).finish();
    }
}
