/*
 * Callback for the closing of a mode 1 floating ball.
 */
package com.vellavan.core.ui;

/**
 * Told when a floating ball of mode 1 is closed.
 */
public interface BannerEventListener {
	void onComplete();
}
