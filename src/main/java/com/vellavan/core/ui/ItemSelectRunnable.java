package com.vellavan.core.ui;

import android.content.Context;
import android.os.Handler;

class ItemSelectRunnable implements Runnable
{
	final AnimatedBannerView banner;

	final com.vellavan.header.AdResponse item;

	final int position;

	final Context context;

	final Handler handler;

	ItemSelectRunnable(AnimatedBannerView bannerView, com.vellavan.header.AdResponse adresponse, int i, Context context,
			Handler handler)
	{
		banner = bannerView;
		item = adresponse;
		position = i;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run()
	{
		// group is set before the state update and task start, so both see the new
		// position.
		item.group = position;
		com.vellavan.header.DownloadTracker.updateDownloadState(context, item.id, 3, -33, position);
		com.vellavan.header.NetUtils.startTask(context, item, handler, false);
	}
}
