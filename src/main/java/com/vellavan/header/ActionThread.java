/*
 * Posts one batch of download records for a group to the server's report endpoint on a new thread
 * started by launch. retry marks a batch that was already stored once, so its failure does not
 * store it again.
 */
package com.vellavan.header;

import android.content.Context;

import java.io.IOException;

/**
 * Uploads download records of a group to the ad server on a worker thread.
 */
public class ActionThread implements Runnable {
	private final Context ctx;
	private final String records;
	private final int group;
	private final boolean retry;

	public ActionThread(Context ctx, String records, int group, boolean retry) {
		this.ctx = ctx;
		this.records = records;
		this.group = group;
		this.retry = retry;
	}

	public void launch() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			NetUtils.request(Constants.serverUrl + "report", "records=" + NetUtils.enc(records) + "&group=" + group);
		} catch (IOException e) {
			e.printStackTrace();
			// A first try that fails keeps the records for the next report.
			if (!retry) {
				DownloadTracker.addEntry(ctx, records, group);
			}
		}
	}
}
