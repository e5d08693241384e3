/*
 * Runs on the main thread, because ViewController posts it through a main-looper handler.
 */
package com.vellavan.header;

/**
 * Called by ViewController once its interval has passed.
 */
public interface TaskCallback {
	void onComplete();
}
