/*
 * Queues a shown chooser item as "id,type" in record group 3. When flush is set, it takes the
 * queued records and sends them on an ActionThread. When popRecords returns null, nothing is sent.
 */
package com.vellavan.core.header;

import android.content.Context;

import com.vellavan.header.ActionThread;
import com.vellavan.header.DownloadTracker;

/**
 * Records what the chooser shows, in group 3 (the group its clicks are downloaded in).
 */
public class ItemStats {
	private static final int GROUP = 3;

	public static void record(Context ctx, int id, int type, boolean flush) {
		DownloadTracker.addEntry(ctx, id + "," + type, GROUP);
		if (flush) {
			String records = DownloadTracker.popRecords(ctx, GROUP);
			if (records != null) {
				new ActionThread(ctx, records, GROUP, false).launch();
			}
		}
	}
}
