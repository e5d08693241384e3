package com.vellavan.core.ui;

import android.widget.Toast;

import com.vellavan.header.Constants;

/**
 * Runs the page refresh callback when one is set, then always shows a short toast.
 */
class ToastTask implements Runnable {
    final PagedListView owner;

    ToastTask(PagedListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.pageCallback != null) {
            owner.pageCallback.onRefresh();
        }
        String msg = Constants.strUpS;
        Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
    }
}
