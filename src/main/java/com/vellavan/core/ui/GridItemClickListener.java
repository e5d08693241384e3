/*
 * Opens the clicked grid item as a page in the list's panel.
 */
package com.vellavan.core.ui;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final PagedListView list;

	GridItemClickListener(PagedListView pagedlistview)
	{
		list = pagedlistview;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// The click position indexes items directly, so the adapter's rows must match items one to
		// one and in order.
		com.vellavan.header.AdResponse adresponse = (com.vellavan.header.AdResponse) list.items.get(i);
		list.panel.onPageReady(adresponse);
	}
}
