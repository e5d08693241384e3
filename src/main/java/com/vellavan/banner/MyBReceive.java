/*
 * The whole class is reacting to two broadcasts. On a package install it matches the package to a
 * cached ad that is still in the pending download list. It then updates download state, clears the
 * cache and flag entries, posts a notification and runs any queued records, and finally notifies
 * the developer and AdListener callbacks. On a connectivity change it waits 15 seconds through
 * ReceiveHandler and then reloads every enabled ad source. What it reloads depends on whether the
 * current network type matches Constants.preferredNetwork.
 */
package com.vellavan.banner;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.vellavan.header.ActionThread;
import com.vellavan.header.AdCache;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;
import com.vellavan.header.DownloadProgressListener;
import com.vellavan.header.DownloadTracker;
import com.vellavan.header.FlagStore;
import com.vellavan.header.NetUtils;
import com.vellavan.banner.source.AdManager;
import com.vellavan.banner.source.AdSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Reacts to package installs and connectivity changes. Install handling runs on a thread of its
 * own, which ends with it, and network reloads are delayed through the Handler.
 */
public class MyBReceive extends BroadcastReceiver {
	Context context;
	/**
	 * Created with the receiver, so its Looper is the one of the thread that constructs the
	 * receiver.
	 */
	private Handler handler = new ReceiveHandler(this);
	/**
	 * Static, so one listener is shared by every receiver instance.
	 */
	private static AdListener listener = null;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Stored so InstallCheckTask and ReceiveHandler can reach the context after onReceive
		// returns.
		this.context = ctx;
		String action = intent.getAction();
		if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
			Uri uri = intent.getData();
			String pkgName = uri.toString();
			// Strips the scheme prefix: for example "package:com.example.app" becomes
			// "com.example.app".
			pkgName = pkgName.substring("package:".length(), pkgName.length());
			new Thread(new InstallCheckTask(this, pkgName)).start();
		}
		else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
		{
			// Each connectivity broadcast queues its own message, so several quick changes lead to
			// several reloads.
			handler.sendEmptyMessageDelayed(0, 15 * 1000);
		}
	}

	public void handleInstalledPackage(Context ctx, final String pkgName) {
		// Cache types are tried in the order 0, 3, 1, 2. The first hit decides the type used for
		// every later call.
		int type = 0;
		AdResponse response = AdCache.peek(ctx, pkgName, type);
		if (response == null) {
			type = 3;
			response = AdCache.peek(ctx, pkgName, type);
		}
		if (response == null) {
			type = 1;
			response = AdCache.peek(ctx, pkgName, type);
		}
		if (response == null) {
			type = 2;
			response = AdCache.peek(ctx, pkgName, type);
		}
		if (response == null) {
			return;
		}

		ArrayList<Integer> dnIdList = DownloadTracker.getPendingIds(ctx);
		// Nothing changes unless the ad's id is in the pending download list.
		if(dnIdList==null || dnIdList.size() <= 0 ||!dnIdList.contains(response.id)) {
			return;
		}

		// State 12 and the status flag are recorded under the matched type before the cache entry
		// for that id and type is removed.
		DownloadTracker.updateDownloadState(ctx, response.id,
				AdUtils.statusFlag(12, type), 12, type);
		AdCache.remove(ctx, response.id + "", type);
		FlagStore.clearFlag(ctx, response.id);
		AdUtils.showNotification(ctx, android.R.drawable.stat_sys_download,
				Constants.installNotice, response.id,
				Notification.FLAG_AUTO_CANCEL, null, "", 0, true);

		//广告安装完成回调
		String pendingData = DownloadTracker.popRecords(ctx, type);
		if (pendingData != null) {
			new ActionThread(ctx, pendingData, type, false).launch();
		}

		//执行开发者安装完成回调
		if(BManager.getBMListner() != null){
			BManager.getBMListner().onInstall(response.id);
		}

		// Both callbacks run on the install thread, not on the main thread.
		if (listener != null) {
			listener.onInstalled(response);
		}
	}

	public void loadAdsForNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Without an active network nothing is loaded.
		if (activeNetwork == null) {
			return;
		}

		String networkType = NetUtils.getNetworkType(ctx);
		AdManager adm = AdManager.getInstance();
		if (adm == null)
			adm = AdManager.createInstance(ctx);

		List<AdSource> sources = adm.getSources();
		if (sources == null)
			return;

		// If the current network type matches preferredNetwork, every enabled source is loaded.
		// Otherwise sources whose channel equals preferredNetwork are skipped.
		if (Constants.preferredNetwork.equalsIgnoreCase(networkType)) {
			for (int i = 0, s = sources.size(); i < s; i++) {
				AdSource as = sources.get(i);
				if (as.getState() == 0) {
					continue;
				}

				// Sources whose ad code does not parse, giving -1, are skipped.
				int adId = AdUtils.parseId(as.getAdCode());
				if (adId == -1) {
					continue;
				}

				// Same type order as the install lookup, but using find instead of peek.
				AdResponse response = AdCache.find(ctx, adId + "", 0);
				if (response == null)
					response = AdCache.find(ctx, adId + "", 3);
				if (response == null)
					response = AdCache.find(ctx, adId + "", 1);
				if (response == null)
					response = AdCache.find(ctx, adId + "", 2);

				// A progress listener is attached only when the ad is cached and its download was
				// recorded; load still runs either way.
				if (response != null
						&& DownloadTracker.isRecorded(ctx, adId)) {
					as.addListener(new DownloadProgressListener(ctx, response,
							handler));
				}
				as.load();
			}

			return;
		}

		// Same as the loop above, except that sources on the preferred channel are left for when
		// that network is active.
		for (int i = 0, s = sources.size(); i < s; i++) {
			AdSource as = sources.get(i);
			if (as.getState() == 0) {
				continue;
			}

			String channel = as.getChannel();
			if (Constants.preferredNetwork.equalsIgnoreCase(channel)) {
				continue;
			}

			int adId = AdUtils.parseId(as.getAdCode());
			if (adId == -1) {
				continue;
			}

			AdResponse response = AdCache.find(ctx, adId + "", 0);
			if (response == null)
				response = AdCache.find(ctx, adId + "", 3);
			if (response == null)
				response = AdCache.find(ctx, adId + "", 1);
			if (response == null)
				response = AdCache.find(ctx, adId + "", 2);

			if (response != null && DownloadTracker.isRecorded(ctx, adId)) {
				as.addListener(new DownloadProgressListener(ctx,
						response, handler));
			}
			as.load();
		}
	}

	public static void setListener(AdListener l) {
		listener = l;
	}
}
