package com.vellavan.core.ui;

import android.view.View;
import android.widget.Toast;

import com.vellavan.header.Constants;

/**
 * Leaves the list showing instead of the spinner, then always shows a short toast.
 */
class ToastTask implements Runnable {
    final PagedListView owner;

    ToastTask(PagedListView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadingView.setVisibility(View.GONE);
        owner.gridView.setVisibility(View.VISIBLE);
        Toast.makeText(owner.context, Constants.noMoreAppsText, Toast.LENGTH_SHORT).show();
    }
}
