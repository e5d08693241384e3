/*
 * Appends a loaded page of ads to the paged list and swaps the loading spinner for the grid on the
 * list's thread.
 */
package com.vellavan.core.ui;

import android.view.View;
import android.widget.BaseAdapter;

import com.vellavan.header.AdResponse;

/**
 * Posted on the list's handler with a loaded page: adds it to the items, and the grid replaces the spinner.
 */
class ListUpdateRunnable implements Runnable {
    final ListLoadRunnable loader;
    final AdResponse[] page;

    ListUpdateRunnable(ListLoadRunnable loader, AdResponse[] page) {
        this.loader = loader;
        this.page = page;
    }

    @Override
    public void run() {
        PagedListView list = loader.list;
        // Items are appended in page order, so grid positions keep matching item indexes as
        // GridItemClickListener expects.
        for (int i = 0; i < page.length; i++) {
            list.items.add(page[i]);
        }
        list.loadingView.setVisibility(View.GONE);
        list.gridView.setVisibility(View.VISIBLE);
        ((BaseAdapter) list.gridView.getAdapter()).notifyDataSetChanged();
    }
}
