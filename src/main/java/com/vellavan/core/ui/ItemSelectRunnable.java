package com.vellavan.core.ui;

import android.content.Context;
import android.os.Handler;

class ItemSelectRunnable implements Runnable
{
	final AnimatedBannerView banner;

	final com.vellavan.header.AdResponse item;

	final int group;

	final Context context;

	final Handler handler;

	ItemSelectRunnable(AnimatedBannerView bannerView, com.vellavan.header.AdResponse adresponse, int group, Context context,
			Handler handler)
	{
		banner = bannerView;
		item = adresponse;
		this.group = group;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run()
	{
		// The item's group is set before the state update and task start, so both see it.
		item.group = group;
		com.vellavan.header.DownloadTracker.updateDownloadState(context, item.id, 3, -33, group);
		com.vellavan.header.NetUtils.startTask(context, item, handler, false);
	}
}
