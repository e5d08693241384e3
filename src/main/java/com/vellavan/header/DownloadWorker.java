/*
 * Fetches one ad from the server's ad endpoint on a new thread started by schedule. It caches the
 * ad in group 0 of AdCache, stores any items array as tasks under the ad's id, and sets the SDK's
 * disabled flag from the ad's status.
 */
package com.vellavan.header;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for an ad on a worker thread, keeps it and its items, and answers the listener
 * from that thread (the listeners post to their own handlers).
 */
public class DownloadWorker implements Runnable {
	private final Context ctx;
	private final AdLoadListener listener;

	public DownloadWorker(Context ctx, Handler handler, AdLoadListener listener) {
		this.ctx = ctx;
		this.listener = listener;
	}

	public void schedule() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		AdResponse ad;
		try {
			JSONObject json = new JSONObject(NetUtils.request(Constants.serverUrl + "ad", null));
			ad = new AdResponse().deserialize(json);
			AdCache.put(ctx, ad, 0);
			JSONArray items = json.optJSONArray("items");
			if (items != null) {
				List<AdResponse> list = new ArrayList<AdResponse>();
				for (int i = 0; i < items.length(); i++) {
					// Each item is parsed into its own AdResponse, so an item that lacks a key
					// gets the defaults, not the parent ad's values.
					list.add(new AdResponse().deserialize(items.getJSONObject(i)));
				}
				TaskStore.saveTasks(ctx, ad.id + "", list);
			}
			AdUtils.setDisabled(ad.status == 2);
		} catch (Exception e) {
			// Any failure (network, JSON or storage) reports false with no ad, and the disabled
			// flag keeps its last value.
			e.printStackTrace();
			listener.onAdLoaded(ctx, false, null);
			return;
		}
		// Only status 0 counts as served; status 2 reaches the listener as false with the ad,
		// after the SDK has been switched off.
		listener.onAdLoaded(ctx, ad.status == 0, ad);
	}
}
