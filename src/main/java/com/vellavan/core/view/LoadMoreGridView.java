/*
 * A four-column grid that watches scrolling and, whenever its last item is visible, asks its
 * PagingCallback whether another page may load and then requests it. setup must be called to
 * install the columns and the scroll listener.
 */
package com.vellavan.core.view;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;

import com.vellavan.core.header.PagingCallback;

/**
 * A grid that asks its callback for the next page when its last item comes into view.
 */
public class LoadMoreGridView extends GridView {
    private final PagingCallback callback;

    public LoadMoreGridView(Context context, PagingCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void setup() {
        setNumColumns(4);
        setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires again and again while the end stays visible, so canLoadMore is
                // what keeps a page from being requested twice; for example, first 8, visible 4
                // and total 12 trigger a request, and an empty grid never does.
                if (total > 0 && first + visible >= total && callback.canLoadMore()) {
                    callback.onLoadMore();
                }
            }
        });
    }
}
