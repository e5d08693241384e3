/*
 * Posts one delayed task to a main-looper handler, so the callback runs on the main thread
 * whichever thread built the controller.
 */
package com.vellavan.header;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls the callback once the interval has passed since it was created or since the last start();
 * stop() cancels it (a mode 0 ball is hidden at once, and show() starts the countdown again).
 */
public class ViewController {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long delayMs;
	private final Runnable task;

	public ViewController(int intervalSeconds, final TaskCallback callback) {
		// The long multiply avoids int overflow: 3,000,000 seconds gives 3,000,000,000 ms, which
		// is past the int maximum.
		this.delayMs = intervalSeconds * 1000L;
		this.task = new Runnable() {
			@Override
			public void run() {
				callback.onComplete();
			}
		};
		start();
	}

	/** Starts the countdown again from now. */
	public void start() {
		// Removing first keeps at most one pending run, however often start is called.
		handler.removeCallbacks(task);
		handler.postDelayed(task, delayMs);
	}

	public void stop() {
		handler.removeCallbacks(task);
	}
}
