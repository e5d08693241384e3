/*
 * Runs on the controller's Handler with the outcome of one ad load. On failure it either stops the
 * controller or schedules another request. On success it builds the FloatingBallView from the
 * controller's saved position, offsets and alpha, then notifies the developer listener.
 */
package com.vellavan.banner;

import android.content.Context;
import android.util.Log;

import com.vellavan.banner.common.LogConfig;
import com.vellavan.header.AdResponse;
import com.vellavan.core.ui.FloatingBallView;

class AdResultTask implements Runnable {

	final BannerController controller;
	final boolean success;
	final AdResponse adResponse;
	final Context context;

	AdResultTask(BannerController controller, boolean success, AdResponse adResponse, Context context) {
		this.controller = controller;
		this.success = success;
		this.adResponse = adResponse;
		this.context = context;
	}


	@Override
	public void run() {
		if (this.success == false) {
			// A failure with status 2 never retries: mode 1 releases the controller and mode 0
			// just logs and stops.
			if (this.adResponse != null && this.adResponse.status == 2) {
				if (controller.mode == 1) {
					controller.release();
				}
				Log.d(LogConfig.TAG, "2");
			} else {
				if (controller.mode == 1) {
					controller.release();
				} else {
					// Any other failure in mode 0 asks again after 20000 ms through the
					// controller's timer and PendingShowTask.
					controller.onAdFailed(this.context, 20000, 1);
				}
			}
			return;
		}

            // The controller is passed twice, once for each listener role the view takes.
            controller.adView = new FloatingBallView(this.context, this.adResponse, controller.handler, controller.position, controller.mode, controller, controller.offsetX, controller.offsetY, controller);
            controller.adView.setContentAlpha(controller.alpha);

            if(BManager.getBMListner() != null){
                BManager.getBMListner().onShowBanner();
            }

            // In mode 0 the view is created hidden right after the developer's onShowBanner call.
            if (controller.mode == 0) {
                controller.adView.hide();
            }
	}

}
