/*
 * Runnable that runs MyBReceive's install handling for one package on the thread it is started on.
 */
package com.vellavan.banner;

class InstallCheckTask implements Runnable {

	final MyBReceive receiver;
	final String packageName;

	InstallCheckTask(MyBReceive receiver, String packageName) {
		this.receiver = receiver;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		receiver.handleInstalledPackage(this.receiver.context, this.packageName);
	}

}
