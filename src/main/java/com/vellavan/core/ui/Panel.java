/*
 * Contract for a detail panel: build its views in init, report the ad it shows, and release what
 * it holds in destroy.
 */
package com.vellavan.core.ui;

import com.vellavan.header.AdResponse;

/**
 * A detail page panel made by ViewFactory and hosted by JsBridgeView.
 */
public interface Panel {
	void init();

	AdResponse getCurrentResponse();

	void destroy();
}
