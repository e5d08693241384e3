package com.vellavan.banner;

import java.util.TimerTask;

/**
 * Uses the context stored by the receiver's most recent onReceive.
 */
class InstallCheckTask extends TimerTask {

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
