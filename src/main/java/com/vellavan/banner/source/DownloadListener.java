/*
 * Receives one download's result codes and its running byte count.
 */
package com.vellavan.banner.source;

/**
 * Hears one AdSource: onStateChanged 4 done, 5 failed; onProgress the bytes downloaded so far.
 */
public interface DownloadListener {
	void onStateChanged(AdSource source, int state);

	void onProgress(AdSource source, long downloaded);
}
