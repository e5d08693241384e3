/*
 * Lets a paging grid ask whether more rows exist and request the next page.
 */
package com.vellavan.core.header;

/**
 * Asked by LoadMoreGridView when its last row comes into view.
 */
public interface PagingCallback {
	void onLoadMore();

	boolean canLoadMore();
}
