/*
 * Runs on the BannerView's Handler for one timer tick. While the view is paused it only marks the
 * refresh as due. Otherwise it clears the mark and requests again.
 */
package com.vellavan.banner;

class TimeoutTask implements Runnable {

	final BannerTimerTask timerTask;

	TimeoutTask(BannerTimerTask timerTask) {
		this.timerTask = timerTask;
	}


	@Override
	public void run() {
		if (this.timerTask.bannerView.isPause) {
			this.timerTask.bannerView.isTimeOver = true;
		} else {
			this.timerTask.bannerView.isTimeOver = false;
			this.timerTask.bannerView.requst();
		}
	}

}
