/*
 * Loads the stored tasks for the floating ball's current response, keyed by its id as a string,
 * into ballView.items. It then passes those tasks and the response to the ball's banner view to
 * display.
 */
package com.vellavan.core.ui;

import android.content.Context;

class CacheLoadRunnable implements Runnable
{
	final FloatingBallView ballView;

	final Context context;

	CacheLoadRunnable(FloatingBallView floatingBallView, Context context)
	{
		ballView = floatingBallView;
		this.context = context;
	}

	@Override
	public void run()
	{
		// The load uses the ball's own context, while showItem below gets the context passed to
		// this runnable.
		ballView.items = com.vellavan.header.TaskStore.loadTasks(ballView.context, ballView.response.id + "");
		ballView.bannerView.showItem(context, ballView.response, ballView.items);
	}
}
