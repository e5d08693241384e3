package com.vellavan.core.ui;

import android.view.View;

class ShowProgressTask2 implements Runnable {
    final IconProgressView owner;

    ShowProgressTask2(IconProgressView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressBar.setVisibility(View.VISIBLE);
    }
}
