package com.vellavan.header;

/**
 * Called by ResourceDownloader once the ad resources are unpacked, or failed to be.
 */
public interface BannerListener {
	void onLoaded(boolean success, AdResponse item);
}
