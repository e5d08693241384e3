/*
 * A Handler on the constructing thread's Looper that forwards every message it receives to the
 * DownloadPanel's handleMessage.
 */
package com.vellavan.core.ui;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
	final DownloadPanel panel;

	MessageHandler(DownloadPanel downloadpanel)
	{
		super();
		panel = downloadpanel;
	}

	public void handleMessage(Message message)
	{
		panel.handleMessage(message);
	}
}
