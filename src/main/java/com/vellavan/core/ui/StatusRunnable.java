/*
 * When run, updates the status of the item's resource URL, with state 3 and the item's id, on one
 * of the panel's two views. Page states 1 and 3 use vipView and all others use freeView. Once the
 * panel is released, it does nothing.
 */
package com.vellavan.core.ui;

class StatusRunnable implements Runnable
{
	final com.vellavan.header.AdResponse item;

	final DownloadPanel panel;

	StatusRunnable(DownloadPanel downloadpanel, com.vellavan.header.AdResponse adresponse)
	{
		panel = downloadpanel;
		item = adresponse;
	}

	@Override
	public void run()
	{
		if(!panel.released)
		{
			if (panel.pageState == 1 || panel.pageState == 3)
					panel.vipView.updateStatus("", item.resourceUrl, 3, item.id);
			else
				panel.freeView.updateStatus("", item.resourceUrl, 3, item.id);
		}
	}
}
