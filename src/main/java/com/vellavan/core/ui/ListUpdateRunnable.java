package com.vellavan.core.ui;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Posted on the list's handler once a page has been added to its items: the grid replaces the spinner.
 */
class ListUpdateRunnable implements Runnable {
    final ListLoadRunnable loader;

    ListUpdateRunnable(ListLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        PagedListView list = loader.list;
        list.loadingView.setVisibility(View.GONE);
        list.gridView.setVisibility(View.VISIBLE);
        ((BaseAdapter) list.gridView.getAdapter()).notifyDataSetChanged();
    }
}
