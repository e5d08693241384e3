package com.vellavan.core.ui;

/**
 * Captures download arguments so AdUtils.download can run later on the thread that executes this.
 * Fields are forwarded in constructor order.
 */
class DownloadRunnable implements Runnable
{
	final JsBridgeView bridge;

	final String url;

	final String type;

	final String name;

	final int count;

	final String hash;

	final int size;

	final int flags;

	final com.vellavan.header.AdResponse item;

	DownloadRunnable(JsBridgeView bridgeView, String url, String type, String name, int count, String hash, int size, int flags, com.vellavan.header.AdResponse item)
	{
		bridge = bridgeView;
		this.url = url;
		this.type = type;
		this.name = name;
		this.count = count;
		this.hash = hash;
		this.size = size;
		this.flags = flags;
		this.item = item;
	}

	@Override
	public void run()
	{
		com.vellavan.header.AdUtils.download(bridge.context, bridge.handler, url, type, name, count, hash, size, flags, item);
	}
}
