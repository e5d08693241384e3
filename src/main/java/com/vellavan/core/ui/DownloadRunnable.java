/*
 * Carries the arguments of a bridge download call and, when run, passes them to AdUtils.download
 * together with the bridge's context and handler.
 */
package com.vellavan.core.ui;

class DownloadRunnable implements Runnable
{
	final JsBridgeView bridge;

	final String url;

	final String appName;

	final String packageName;

	final int id;

	final String iconUrl;

	final int flag;

	final int group;

	/**
	 * The response the bridge's panel showed when download was called, taken then and not when
	 * this runs.
	 */
	final com.vellavan.header.AdResponse item;

	DownloadRunnable(JsBridgeView bridgeView, String url, String appName, String packageName, int id, String iconUrl, int flag, int group, com.vellavan.header.AdResponse item)
	{
		bridge = bridgeView;
		this.url = url;
		this.appName = appName;
		this.packageName = packageName;
		this.id = id;
		this.iconUrl = iconUrl;
		this.flag = flag;
		this.group = group;
		this.item = item;
	}

	@Override
	public void run()
	{
		com.vellavan.header.AdUtils.download(bridge.context, bridge.handler, url, appName, packageName, id, iconUrl, flag, group, item);
	}
}
