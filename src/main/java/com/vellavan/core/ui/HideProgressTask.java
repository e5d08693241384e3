package com.vellavan.core.ui;

import android.view.View;

class HideProgressTask implements Runnable {
    final IconProgressView owner;

    HideProgressTask(IconProgressView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressBar.setVisibility(View.GONE);
    }
}
