/*
 * Turns download callbacks for one ad task into notifications and messages. onStateChanged either
 * posts the event to the given handler through ListenerRunnable or calls dispatchState directly.
 * In dispatchState, status 4 with a file records state 9, shows a done notification that opens an
 * install intent, starts the install and cleans up the task, while status 5 shows a failure
 * notification. onProgress refreshes a progress notification whenever the whole percent rises.
 * Each event is also sent as a Bundle to the static handler given to setHandler, which every
 * instance shares.
 */
package com.vellavan.header;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vellavan.banner.MyBActivity;
import com.vellavan.banner.source.AdSource;
import com.vellavan.banner.source.DownloadListener;

import java.io.File;

public class DownloadProgressListener implements DownloadListener {

	private Context context;
	private AdResponse task;
	/**
	 * Per-instance last percent shown; starting at 0 means the first progress notification appears
	 * at 1%.
	 */
	private int lastPercent = 0;
	private Handler handler;
	/**
	 * Shared by all listeners; while it is null, sendMessage drops every event.
	 */
	private static Handler sHandler;
	
	public DownloadProgressListener(Context context, AdResponse task, Handler handler) {
		this.context = context;
		this.task = task;
		this.handler = handler;
	}

	@Override
	public void onStateChanged(AdSource source, int status) {
		if(handler != null){
			handler.post(new ListenerRunnable(this, source, status));
		}else{
			dispatchState(source, status);
		}
	}
	public void dispatchState( AdSource source, int status ){
		Intent intent;
		switch (status) {
		case 4:
			File f = source.getFile();
			// With no file there is nothing to install, so neither the state change nor the
			// notification happens.
			if (f == null) {
				break;
			}
			// DownloadTracker only accepts state 9 when the stored state is -33, so a repeated
			// completion is not recorded twice.
			DownloadTracker.updateDownloadState(context, task.id, AdUtils.statusFlag(9, task.group), 9, task.group);
			int type = Notification.FLAG_NO_CLEAR;
			// A FlagStore entry for this id decides whether the user can dismiss the done
			// notification.
			if(FlagStore.isSet(context, task.id)){
				type = Notification.FLAG_AUTO_CANCEL;
			}else{
				type = Notification.FLAG_NO_CLEAR;
			}
			intent = AdUtils.installIntent(context, f);
			AdUtils.showNotification(context, android.R.drawable.stat_sys_download_done, Constants.downloadDoneText,
					task.id, type, intent, task.title, -1, false);
			sendMessage(2);
			AdUtils.installApk(context, f.getPath(), task.packageName, handler);
			TaskCleaner.clean(context, task.id, task.group);
			break;
		case 5:
			AdUtils.showNotification(context, android.R.drawable.stat_notify_error, Constants.downloadFailedText,
					task.id, Notification.FLAG_AUTO_CANCEL, new Intent(), task.title, -1, false);
			sendMessage(3);
			break;
		}
	}

	@Override
	public void onProgress(AdSource source, long downloaded) {
		File f = source.getFile();
		if (f == null) {
			return;
		}
		if (f.getName().endsWith(".apk")) {
			// The product is taken in long before dividing: 2,500,000 of 10,000,000 bytes gives
			// 250,000,000 / 10,000,000 = 25.
			int percent = (int) (source.getDownloadedSize() * 100L / source.getTotalSize());
			System.out.println("" + source.getDownloadedSize() + "," + source.getTotalSize());
			// If lastPercent is 25, a new 25 does nothing and 26 refreshes the notification, so
			// there are at most about 100 updates per download.
			if (percent - lastPercent >= 1) {
				lastPercent = percent;
				Intent intent = MyBActivity.createIntent(context, task.serialize());
				AdUtils.showNotification(context, android.R.drawable.stat_sys_download, Constants.downloadingText,
						task.id, Notification.FLAG_AUTO_CANCEL, intent, task.title, lastPercent, false);
				sendMessage(1);
			}
		}
	}
	/**
	 * Type 1 carries the progress, 2 the done flag and 3 the failed flag; any other type still
	 * sends a Bundle with no keys.
	 */
	private void sendMessage( int type ){
		if(sHandler != null){
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			switch(type){
			case 1:
				bundle.putInt(Constants.keyAdId, task.id);
				bundle.putInt(Constants.keyProgress, lastPercent);
				break;
			case 2:
				bundle.putInt(Constants.keyAdId, task.id);
				bundle.putBoolean(Constants.keyDone, true);
				break;
			case 3:
				bundle.putInt(Constants.keyAdId, task.id);
				bundle.putBoolean(Constants.keyFailed, true);
				break;
			default:
				break;
			}
			msg.setData(bundle);
			sHandler.sendMessage(msg);
		}
	}
	public static void setHandler( Handler handler ){
		sHandler = handler;
	}

}
