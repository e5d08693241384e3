/*
 * A runnable that applies a fixed index to the floating ball's setVisibilityState when it runs.
 */
package com.vellavan.core.ui;

class IndexedRunnable implements Runnable
{
	final int index;

	final FloatingBallView ballView;

	IndexedRunnable(FloatingBallView floatingBallView, int i)
	{
		ballView = floatingBallView;
		index = i;
	}

	@Override
	public void run()
	{
		ballView.setVisibilityState(index);
	}
}
