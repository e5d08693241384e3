/*
 * Runs on the BannerView's Handler with one load result. On success it stores and shows the ad,
 * then schedules the next refresh. On failure it either stops for status 2 or schedules a retry.
 */
package com.vellavan.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.vellavan.banner.common.LogConfig;
import com.vellavan.header.AdResponse;
import com.vellavan.header.TaskStore;

import java.util.List;

class BannerLoadTask implements Runnable {

	final BannerRequestListener listener;
	final boolean success;
	final AdResponse adResponse;
	final Context context;

	BannerLoadTask(BannerRequestListener listener, boolean success,
			AdResponse adResponse, Context context) {
		this.listener = listener;
		this.success = success;
		this.adResponse = adResponse;
		this.context = context;
	}


	@Override
	public void run() {
		if (this.success == true) {
			// The response is stored first because startTimer below reads refreshInterval from
			// adResponsePackage.
			this.listener.bannerView.adResponsePackage = adResponse;
			this.listener.bannerView.baseVeiw.showAll();
			this.listener.bannerView.setVisibility(View.VISIBLE);

			// Stored tasks are looked up by the ad id in string form.
			List list = TaskStore.loadTasks(
					this.listener.bannerView.mCtx, adResponse.id + "");
			this.listener.bannerView.baseVeiw.showItem(this.context,
					adResponse, list);
			// refreshInterval is taken as seconds, so 30 gives 30000 ms; nothing is scheduled
			// unless autoRefresh is 1.
			this.listener.bannerView.startTimer(
					this.context,
					this.listener.bannerView.adResponsePackage.refreshInterval * 1000,
					adResponse.autoRefresh);
			return;
		}

		if (this.adResponse != null && this.adResponse.status == 2) {
			Log.d(LogConfig.TAG, "2");
			return;
		}
		//此处重新请求
		this.listener.bannerView.startTimer(this.context, 20000, 1);
	}
}
