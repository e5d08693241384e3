/*
 * Fires a one-off report of the host app's cooId, channelId and package name to the server's track
 * endpoint.
 */
package com.vellavan.header;

import android.content.Context;

import java.io.IOException;

/**
 * Reports the host app's ids to the ad server.
 */
public class AdTracker {

	/** POSTs cooId, channelId and the app's package name on a worker thread; a failure is only logged. */
	public static void track(Context ctx, String cooId, String channelId) {
		// The body is built before the thread starts, so the thread holds only the string and not
		// the Context.
		final String body = "cooId=" + NetUtils.enc(cooId) + "&channelId=" + NetUtils.enc(channelId)
				+ "&packageName=" + NetUtils.enc(ctx.getPackageName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetUtils.request(Constants.serverUrl + "track", body);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
