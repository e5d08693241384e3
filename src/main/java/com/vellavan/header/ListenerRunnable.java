/*
 * Freezes a source and a status in final fields, so the listener later receives them exactly as
 * they were when the runnable was built.
 */
package com.vellavan.header;

import com.vellavan.banner.source.AdSource;

/**
 * Hands a download's state to its listener on the handler's thread.
 */
class ListenerRunnable implements Runnable {
	private final DownloadProgressListener listener;
	private final AdSource source;
	private final int status;

	ListenerRunnable(DownloadProgressListener listener, AdSource source, int status) {
		this.listener = listener;
		this.source = source;
		this.status = status;
	}

	@Override
	public void run() {
		listener.dispatchState(source, status);
	}
}
