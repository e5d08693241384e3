/*
 * Implemented by views that AdPreloader shows and hides; isExpanded keeps a view visible when the
 * app leaves.
 */
package com.vellavan.header;

import android.content.Context;

/**
 * A view that AdPreloader shows while the host app is in front.
 */
public interface AdStateListener {
	void requestVisibility(int state, Context ctx);

	boolean isExpanded();

	void release();
}
