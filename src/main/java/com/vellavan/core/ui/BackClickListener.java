/*
 * Sends the paged list's panel back to its first page when the back button is clicked.
 */
package com.vellavan.core.ui;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener
{
	final PagedListView list;

	BackClickListener(PagedListView pagedlistview)
	{
		list = pagedlistview;
	}

	/**
	 * Always returns the panel to page 0, whatever the current page.
	 */
	public void onClick(View view)
	{
		list.panel.showPage(0);
	}
}
