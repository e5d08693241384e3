/*
 * TimerTask that hops from the Timer thread to the BannerView's Handler by posting a TimeoutTask.
 */
package com.vellavan.banner;

import java.util.TimerTask;

class BannerTimerTask extends TimerTask {

	final BannerView bannerView;

	BannerTimerTask(BannerView bannerView) {
		this.bannerView = bannerView;
	}


	@Override
	public void run() {
		if (this.bannerView.mHandler != null) {
			this.bannerView.mHandler.post(new TimeoutTask(this));
		}
	}

}
