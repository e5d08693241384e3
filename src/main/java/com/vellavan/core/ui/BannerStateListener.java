/*
 * Callback that hands over an ad response once its floating ball has finished showing it.
 */
package com.vellavan.core.ui;

import com.vellavan.header.AdResponse;

/**
 * Told when a floating ball has shown its ad for its interval.
 */
public interface BannerStateListener {
	void onResourceReady(AdResponse response);
}
