/*
 * Handler task that restarts the controller's request at its saved position. It does nothing if
 * show never stored a context.
 */
package com.vellavan.banner;

class PendingShowTask implements Runnable {

	final BannerController controller;

	PendingShowTask(BannerController controller) {
		this.controller = controller;
	}


	@Override
	public void run() {
		if (controller.context != null) {
			controller.reRequest(controller.context, controller.position);
		}
	}

}
