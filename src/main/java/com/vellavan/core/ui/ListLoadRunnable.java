package com.vellavan.core.ui;

class ListLoadRunnable implements Runnable
{
	final int kind;

	final PagedListView list;

	ListLoadRunnable(PagedListView pagedlistview, int kind)
	{
		list = pagedlistview;
		this.kind = kind;
	}

	@Override
	public void run()
	{
		com.vellavan.header.DownloadTracker.checkInstalled(list.context, 2);
		String ids = com.vellavan.header.DownloadTracker.popRecords(list.context, 2);
		com.vellavan.header.ItemRepository repository = com.vellavan.header.ItemRepository.getInstance(list.context);

		String startId = list.startId + "";
		int offset = list.loadedCount;

		// Requests 20 items starting at the count already loaded, e.g. after two full pages the
		// offset is 40.
		com.vellavan.header.AdResponse[] results = repository.fetchItems(ids, 20, startId, offset);
		if (results != null && results.length > 0)
		{
			list.loadedCount = results.length+list.loadedCount;
			// Whether more pages exist is taken from the first result only.
			list.hasMore = results[0].hasMore;
			// The page is added to the adapter's items on the UI thread, just before the grid is told.
			list.handler.post(new ListUpdateRunnable(this, results));
		}
		else
		{
			// A null or empty result leaves hasMore and loadedCount unchanged and only shows the
			// no-more notice.
			list.showNoMore();
		}
		list.loading = false;
	}
}
