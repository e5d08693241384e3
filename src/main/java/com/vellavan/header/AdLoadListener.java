/*
 * success is false both when the request fails (the ad is null) and when the status is not 0 (the
 * ad is given).
 */
package com.vellavan.header;

import android.content.Context;

/**
 * Receives the answer of a DownloadWorker request.
 */
public interface AdLoadListener {
	void onAdLoaded(Context ctx, boolean success, AdResponse adResponse);
}
