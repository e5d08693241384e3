/*
 * Handler that turns any message into a network reload for its receiver. The message contents are
 * ignored.
 */
package com.vellavan.banner;

import android.os.Handler;
import android.os.Message;

class ReceiveHandler extends Handler {

	final MyBReceive receiver;

	ReceiveHandler(MyBReceive receiver) {
		this.receiver = receiver;
	}


	@Override
	public void handleMessage(Message msg) {
		receiver.loadAdsForNetwork(this.receiver.context);
	}

}
