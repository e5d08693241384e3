/*
 * Gets or creates the shared AdManager and removes the source keyed by the ad id as text.
 */
package com.vellavan.header;

import android.content.Context;

import com.vellavan.banner.source.AdManager;

/**
 * Drops an ad's finished download from AdManager; its file stays for the install prompt.
 */
public class TaskCleaner {

	/** AdManager keeps downloads by ad id alone, so group picks nothing here. */
	public static void clean(Context ctx, int id, int group) {
		AdManager manager = AdManager.getInstance();
		if (manager == null) {
			manager = AdManager.createInstance(ctx);
		}
		// The key is built the same way NetUtils.startTask builds it for obtain, e.g. "101".
		manager.remove(id + "");
	}
}
